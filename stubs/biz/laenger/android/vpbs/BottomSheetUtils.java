// Stand-in for vpbs' BottomSheetUtils (biz.laenger.android.vpbs is not served). The real one lets the
// sheet scroll the current page of a ViewPager. Material's behavior, under the stand-in sheet, looks for
// a scrolling child on each layout, so a page change lays the pager out again.
package biz.laenger.android.vpbs;

import androidx.viewpager.widget.ViewPager;

public final class BottomSheetUtils {

    public static void setupViewPager(ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                viewPager.requestLayout();
            }
        });
    }
}
