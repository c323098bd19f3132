/*
 * Hosts the login and register tabs over a slowly zooming background image. The two fragments are
 * created once, or recovered from the fragment manager after recreation. Switching tabs replaces
 * the container content with a fade while MotionLayout moves between its start state (login) and
 * end state (register). currentFragment records which tab is shown, so a tap on the active tab
 * does nothing. The background animator runs for the life of the activity and is canceled in
 * onDestroy.
 */
package com.pelvinia.sportpartner.module.launcher;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.pelvinia.sportpartner.R;
import com.pelvinia.sportpartner.base.BaseActivity;

public class LoginRegisterActivity extends BaseActivity {

  private ImageView backgroundView;
  /**
   * Created and started in initViews; onDestroy cancels it without a null check, so initViews must
   * run in onCreate.
   */
  private ObjectAnimator animator;
  private TextView loginTab;
  private TextView registerTab;
  private MotionLayout motionLayout;
  /**
   * Compared by identity with loginFragment and registerFragment to decide whether a tab tap needs
   * a transaction.
   */
  private Fragment currentFragment;

  private LoginFragment loginFragment;
  private RegisterFragment registerFragment;

  public static void open(Context packageContext) {
    packageContext.startActivity(new Intent(packageContext, LoginRegisterActivity.class));
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_login_register);
    getWindow().getDecorView()
        .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    getWindow().setStatusBarColor(Color.TRANSPARENT);
    getWindow().setNavigationBarColor(Color.BLACK);
    setLightStatusBar(false);

    initViews();

    // After recreation the manager already holds the fragments it restored; reusing them avoids
    // creating a second instance of either.
    if (savedInstanceState != null) {
      for (Fragment fragment : getSupportFragmentManager().getFragments()) {
        if (fragment instanceof LoginFragment) {
          loginFragment = (LoginFragment) fragment;
        } else if (fragment instanceof RegisterFragment) {
          registerFragment = (RegisterFragment) fragment;
        }
      }
    }

    // A restored register fragment means the register tab was shown: it stays shown.
    boolean registerShown = registerFragment != null;
    if (loginFragment == null) {
      loginFragment = new LoginFragment();
    }

    if (registerFragment == null) {
      registerFragment = new RegisterFragment();
    }

    loginTab.setOnClickListener(this::onLoginTabClick);
    registerTab.setOnClickListener(this::onRegisterTabClick);

    // The replace also runs after a restore, putting the chosen fragment into the container.
    getSupportFragmentManager().beginTransaction()
        .replace(R.id.login_register_container, registerShown ? registerFragment : loginFragment)
        .commit();
    currentFragment = registerShown ? registerFragment : loginFragment;
    // Only the register case needs a transition, because login matches the layout's start state
    // used by onLoginTabClick.
    if (registerShown) motionLayout.transitionToEnd();
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    animator.cancel();
  }

  private void onLoginTabClick(View view) {
    if (currentFragment == registerFragment) {
      motionLayout.transitionToStart();
      getSupportFragmentManager().beginTransaction()
          .replace(R.id.login_register_container, loginFragment)
          .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
          .commit();
      currentFragment = loginFragment;
    }
  }

  private void onRegisterTabClick(View view) {
    if (currentFragment == loginFragment) {
      motionLayout.transitionToEnd();
      getSupportFragmentManager().beginTransaction()
          .replace(R.id.login_register_container, registerFragment)
          .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
          .commit();
      currentFragment = registerFragment;
    }
  }

  private void initViews() {
    backgroundView = findViewById(R.id.iv_login_background);
    // Scales the background from 1 to 1.2 on both axes over 5000 ms, then back, forever, at
    // constant speed.
    animator = ObjectAnimator.ofPropertyValuesHolder(backgroundView,
        PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.2f),
        PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.2f));
    animator.setDuration(5000);
    animator.setInterpolator(new LinearInterpolator());
    animator.setRepeatMode(ObjectAnimator.REVERSE);
    animator.setRepeatCount(ObjectAnimator.INFINITE);
    animator.start();

    loginTab = findViewById(R.id.tv_login_tab);
    registerTab = findViewById(R.id.tv_register_tab);
    motionLayout = findViewById(R.id.motion_layout);
    // Runs on every global layout, so the pivots follow the tabs' current width and baseline.
    motionLayout.getViewTreeObserver().addOnGlobalLayoutListener(this::adjustTabPivots);
  }

  /**
   * Pins the login tab's pivot at its left baseline and the register tab's at its right baseline,
   * so scaling either tab keeps its text anchored toward its outer edge.
   */
  private void adjustTabPivots() {
    loginTab.setPivotX(0);
    loginTab.setPivotY(loginTab.getBaseline());
    registerTab.setPivotX(registerTab.getWidth());
    registerTab.setPivotY(registerTab.getBaseline());
  }

}
