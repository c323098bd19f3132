/*
 * Shows a full-screen, swipeable sequence of guide images and, when the last image is tapped,
 * records that the guide was seen and moves on to the login and register screen. onCreate builds
 * an anonymous PagerAdapter that creates one center-cropped ImageView per entry in guideImages,
 * and only the view for the last position gets a click listener. That listener calls finishGuide,
 * which writes the "guided" flag that LauncherActivity reads on later launches, then opens
 * LoginRegisterActivity and finishes this screen.
 */
package com.pelvinia.sportpartner.module.launcher;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pelvinia.sportpartner.R;
import com.pelvinia.sportpartner.base.BaseActivity;
import com.pelvinia.sportpartner.glide.ImageLoader;
import com.pacoworks.rxpaper2.RxPaperBook;

public class GuideActivity extends BaseActivity {

  /**
   * Array order is page order; the last entry is the page whose tap ends the guide.
   */
  private final int[] guideImages = new int[] {
      R.drawable.guide_1,
      R.drawable.guide_2,
      R.drawable.guide_3,
  };
  private ViewPager viewPager;
  /**
   * Set on the first finishGuide call, so repeated taps on the last page write the flag and open
   * the next screen just once.
   */
  private boolean finished = false;

  public static void open(Context packageContext) {
    packageContext.startActivity(new Intent(packageContext, GuideActivity.class));
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_guide);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);

    initViews();

    // With the limit equal to the page count, every page's view stays created, so each image is
    // loaded once rather than again after swiping away.
    viewPager.setOffscreenPageLimit(guideImages.length);
    viewPager.setAdapter(new PagerAdapter() {
      @Override public int getCount() {
        return guideImages.length;
      }

      @Override public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.loadImage(guideImages[position], imageView);
        container.addView(imageView);
        if (position == guideImages.length - 1) {
          imageView.setOnClickListener(this::onLastPageClick);
        }
        return imageView;
      }

      private void onLastPageClick(View view) {
        finishGuide();
      }

      @Override public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
      }

      @Override public boolean isViewFromObject(View view, Object object) {
        return view == object;
      }
    });
  }

  @SuppressLint("AutoDispose") private void finishGuide() {
    if (!finished) {
      finished = true;
      // Fire-and-forget write; the screen moves on without waiting for it to complete.
      RxPaperBook.with().write("guided", true).subscribe();
      LoginRegisterActivity.open(this);
      finish();
    }
  }

  private void initViews() {
    viewPager = findViewById(R.id.vp_guide_images);
  }
}
