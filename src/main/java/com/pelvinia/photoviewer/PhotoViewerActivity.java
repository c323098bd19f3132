/*
 * Shows a full-screen, swipeable pager of images. It takes the image sources from the intent extra
 * "photos" and the start index from "startPosition". Glide loads each page into a zoomable
 * PhotoView, and a "n / total" label follows the selected page. The inner adapter keeps views
 * removed from the pager and reuses them for new pages.
 */
package com.pelvinia.photoviewer;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Stack;

/**
 * 查看大图
 */
public class PhotoViewerActivity extends AppCompatActivity {
    private ArrayList<String> photos;
    private TextView positionText;
    private HackyViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_viewer);
        // 修改bottom navigation bar颜色
        getWindow().setNavigationBarColor(Color.BLACK);
        // 内容布局延伸到状态栏下方
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        // Must run before the pager and label are used below.
        initViews();

        // The list must be present, because getCount and both label updates call size() on it.
        photos = getIntent().getStringArrayListExtra("photos");
        viewPager.setAdapter(new PhotoPagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                positionText.setText((position + 1) + " / " + photos.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        int startPosition = getIntent().getIntExtra("startPosition", 0);
        // On a fresh pager, setCurrentItem(0) does not change the page and so fires no
        // onPageSelected, which is why the label is set directly; any other index fires the
        // listener, which writes the label.
        if (startPosition == 0) {
            positionText.setText(String.format(Locale.getDefault(), "1 / %d", photos.size()));
        } else {
            viewPager.setCurrentItem(startPosition);
        }
    }

    private void initViews() {
        viewPager = findViewById(R.id.vp_photo);
        viewPager.setPageMargin(dp2px(this, 10));
        positionText = findViewById(R.id.tv_photo_position);
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 2.75 gives 27.5 +
     * 0.5 = 28.
     */
    static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    class PhotoPagerAdapter extends PagerAdapter {
        /**
         * Views removed in destroyItem are pushed here and popped by instantiateItem, so only as
         * many PhotoViews are built as the pager holds at once.
         */
        private Stack<ImageView> recycledViews = new Stack<>();

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView;
            if (!recycledViews.empty()) {
                // A reused view gets the new position's image, and Glide's into replaces any
                // earlier load on that view.
                imageView = recycledViews.pop();
            } else {
                imageView = new PhotoView(container.getContext());
                imageView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            RequestOptions requestOptions = RequestOptions.fitCenterTransform();
            Glide.with(imageView).load(photos.get(position)).apply(requestOptions).into(imageView);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ImageView imageView = (ImageView) object;
            container.removeView(imageView);
            recycledViews.push(imageView);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough.
            return view == object;
        }
    }
}
