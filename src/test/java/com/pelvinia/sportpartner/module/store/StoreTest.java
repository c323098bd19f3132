/*
 * Drives the stores list fragment and the store detail activity under Robolectric, and gives other
 * tests the helpers they share. show puts a fragment into a bare Host activity. frame runs the
 * main looper for one frame. column reads one text from each row the list has laid out, and tap
 * sends a touch down and up to one row. The tests check the type filter, the two sort toggles,
 * opening a detail from a row, the call button with one number or several, and the coordinates
 * passed to a map app. column reads only laid-out rows, so the tall screen set by the qualifier is
 * what lets all five rows be counted.
 */
package com.pelvinia.sportpartner.module.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvinia.photoviewer.PhotoViewerActivity;
import com.pelvinia.sportpartner.AppTest;
import com.pelvinia.sportpartner.R;
import com.pelvinia.sportpartner.base.BaseActivity;
import com.pelvinia.sportpartner.entity.StoreVo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The stores tab: types, sort toggles and results; a store's detail with its cover, phone and map. */
@Config(qualifiers = "w360dp-h1200dp")
public class StoreTest extends AppTest {

    /** A plain host for the home tabs, which the lead's HomeActivity will hold. */
    public static class Host extends BaseActivity {
    }

    /**
     * Each call builds a new Host through setup, which creates, starts and resumes it. commitNow
     * adds the fragment at once, so its view exists when this method returns.
     */
    public static <F extends Fragment> F show(F fragment) {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** Lets a frame pass: views that asked for a layout get it. */
    public static void frame() {
        // 17 ms is about one frame at 60 Hz. Main-looper tasks due in that window run, including
        // pending layout passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
    }

    /** Taps a row of a list the way RecyclerItemClickListener hears it: a down and an up on it. */
    public static void tap(RecyclerView list, int position) {
        // The frame must come first: findViewHolderForAdapterPosition returns null for a row not
        // yet laid out, and the next line would then throw.
        frame();
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // getX and getY are relative to the list, so this is the row's centre in the list's own
        // coordinates. For example, a row at y 200 with height 100 is tapped at y 250.
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // The down and the up land on the same point 10 ms apart, with no movement between them.
        // The list therefore sees a tap, not a scroll.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The text of one view in each row of a list. */
    public static List<String> column(RecyclerView list, int id) {
        frame();
        List<String> texts = new ArrayList<>();
        // Only children currently attached are visited. A row without the id is skipped rather
        // than adding an empty string, so the result can be shorter than the child count.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(id);
            if (text != null) texts.add(text.getText().toString());
        }
        return texts;
    }

    private static RecyclerView results(StoreListFragment stores) {
        return stores.getView().findViewById(R.id.rv_fragment_list);
    }

    @Test
    public void theFirstTypeIsCheckedAndPickingAnotherReloadsTheResults() {
        StoreListFragment stores = show(new StoreListFragment());
        // The list loads five stores from the test server; each check on rows has to wait for
        // them.
        await(() -> column(results(stores), R.id.tv_store_name).size() == 5);
        TextView type = stores.getView().findViewById(R.id.tv_store_type);
        // With no pick made yet, the selector shows the first type.
        assertEquals("全部", type.getText().toString());
        View first = results(stores).getChildAt(0);
        assertEquals("超级猩猩(湖滨店)", ((TextView) first.findViewById(R.id.tv_store_name)).getText().toString());
        assertEquals("5.0分", ((TextView) first.findViewById(R.id.tv_store_rating)).getText().toString());
        // The fire count must be bare digits, and the distance text must carry its prefix.
        assertTrue(((TextView) first.findViewById(R.id.tv_store_fire)).getText().toString().matches("\\d+"));
        assertTrue(((TextView) first.findViewById(R.id.tv_store_distance)).getText().toString().startsWith("距您"));

        // Clicking the selector opens the types overlay, which holds a second list.
        stores.getView().findViewById(R.id.ll_select_store_type).performClick();
        assertEquals(View.VISIBLE, stores.getView().findViewById(R.id.fl_store_types_bg).getVisibility());
        RecyclerView types = stores.getView().findViewById(R.id.rv_store_types);
        // The label changes right after the tap, but the results reload asynchronously, so the
        // test waits for the one matching store.
        tap(types, 2);
        assertEquals("瑜伽馆", type.getText().toString());
        await(() -> column(results(stores), R.id.tv_store_name).equals(List.of("乐动瑜伽馆")));
        // An extra frame lets the types list rebind before its selection is read. Position 2 ends
        // up selected, and position 0 hides its check icon, so only one type shows as checked.
        frame();
        assertTrue(types.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_store_type_name).isSelected());
        assertEquals(View.GONE, types.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_checked_icon).getVisibility());
    }

    @Test
    public void aSortToggleOrdersTheResultsAndTappedAgainClearsTheOrder() {
        StoreListFragment stores = show(new StoreListFragment());
        await(() -> column(results(stores), R.id.tv_store_name).size() == 5);
        List<String> unsorted = column(results(stores), R.id.tv_store_name);
        View distance = stores.getView().findViewById(R.id.tv_sort_distance);
        View fire = stores.getView().findViewById(R.id.tv_sort_fire);
        distance.performClick();
        fire.performClick();
        // Clicking fire after distance deselects distance.
        assertFalse("one toggle at a time", distance.isSelected());
        // Fire values are compared as integers against a descending copy, because string order
        // would put "7" after "30". For example, [12, 30, 7] is not equal to [30, 12, 7], so the
        // wait goes on.
        await(() -> {
            List<String> fires = column(results(stores), R.id.tv_store_fire);
            return fires.size() == 5 && fires.stream().map(Integer::valueOf)
                    .sorted(java.util.Comparator.reverseOrder()).map(String::valueOf).toList().equals(fires);
        });

        // A second click on the active toggle sets the sort order to "0". The rows then return to
        // the order captured before any sort.
        fire.performClick();
        assertEquals("0", stores.getSortOrder());
        await(() -> column(results(stores), R.id.tv_store_name).equals(unsorted));
    }

    @Test
    public void aRowOpensTheDetailWithHoursAddressAndIntroduction() {
        StoreListFragment stores = show(new StoreListFragment());
        await(() -> column(results(stores), R.id.tv_store_name).size() == 5);
        // The second row opens the detail with key_id 2.
        results(stores).getChildAt(1).performClick();
        Intent next = shadowOf(stores.requireActivity()).getNextStartedActivity();
        assertEquals(2L, next.getLongExtra("key_id", 0));

        // Robolectric only records a started activity, so the detail is built by hand from the
        // recorded intent.
        StoreDetailActivity detail = Robolectric.buildActivity(StoreDetailActivity.class, next).setup().get();
        await(() -> ((TextView) detail.findViewById(R.id.tv_store_name)).length() > 0);
        assertEquals("乐动瑜伽馆", ((TextView) detail.findViewById(R.id.tv_store_name)).getText().toString());
        // The opening hours are two lines joined by a newline.
        assertEquals("周一至周五 09:00-22:00\n周六至周日 10:00-21:00", ((TextView) detail.findViewById(R.id.tv_store_time)).getText().toString());
        assertEquals("浙江省杭州市西湖区北山街8号", ((TextView) detail.findViewById(R.id.tv_store_address)).getText().toString());

        detail.findViewById(R.id.iv_store_cover).performClick();
        Intent photos = shadowOf(detail).getNextStartedActivity();
        assertEquals(PhotoViewerActivity.class.getName(), photos.getComponent().getClassName());
    }

    /**
     * Builds a detail straight from a store id. A non-empty name marks that the store has loaded.
     */
    private static StoreDetailActivity detail(long id) {
        StoreDetailActivity detail = Robolectric.buildActivity(StoreDetailActivity.class,
                new Intent().putExtra("key_id", id)).setup().get();
        await(() -> ((TextView) detail.findViewById(R.id.tv_store_name)).length() > 0);
        return detail;
    }

    @Test
    public void callDialsTheOnlyNumberOrOffersSeveral() {
        // Store 1 has a single number, so the call button fires ACTION_DIAL with a tel: URI and
        // shows no picker.
        StoreDetailActivity one = detail(1);
        one.findViewById(R.id.btn_store_call).performClick();
        Intent dial = shadowOf(one).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0571-86000001", dial.getDataString());
        ((StoreVo) ReflectionHelpers.getField(one, "store")).setPhone(" "); // separators alone: nothing to dial
        // The test writes the private field "store" by reflection, so renaming that field breaks
        // the test. getNextStartedActivity removes what it returns, so null here means no new
        // activity was started.
        one.findViewById(R.id.btn_store_call).performClick();
        assertNull(shadowOf(one).getNextStartedActivity());

        // Store 3 has two numbers, so a bottom sheet offers both plus a cancel item. Child 1 is
        // the second number.
        StoreDetailActivity two = detail(3);
        two.findViewById(R.id.btn_store_call).performClick();
        LinearLayout items = ShadowDialog.getLatestDialog().findViewById(R.id.ll_dialog_bottom_sheet);
        assertEquals("two numbers and cancel", 3, items.getChildCount());
        items.getChildAt(1).performClick();
        assertEquals("tel:0571-86000030", shadowOf(two).getNextStartedActivity().getDataString());
    }

    @Test
    public void navigationHandsTheMapAppGcj02CoordinatesOfTheStore() {
        // Installing the package in the shadow package manager makes that map app appear in the
        // navigation sheet. Here it is the first item.
        PackageInfo baidu = new PackageInfo();
        baidu.packageName = "com.baidu.BaiduMap";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(baidu);
        StoreDetailActivity detail = detail(1);
        detail.findViewById(R.id.tv_store_address).performClick();
        LinearLayout items = ShadowDialog.getLatestDialog().findViewById(R.id.ll_dialog_bottom_sheet);
        assertEquals("百度地图", ((TextView) items.getChildAt(0)).getText().toString());
        items.getChildAt(0).performClick();

        // Store 1 is at 30.2655, 120.1580 (Baidu's BD-09); GCJ-02 takes Baidu's offset off each axis.
        Uri uri = shadowOf(detail).getNextStartedActivity().getData();
        // location is "lat,lng". The expected values are 0.00598 below the stored 30.2655 and
        // 0.00652 below 120.1580, within 1e-5.
        String[] location = uri.getQueryParameter("location").split(",");
        assertEquals(30.25952, Double.parseDouble(location[0]), 1e-5);
        assertEquals(120.15148, Double.parseDouble(location[1]), 1e-5);
    }
}
