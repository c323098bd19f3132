/*
 * Splash screen that plays a bundled video, then asks for storage and location permissions and,
 * once they are granted, routes to the guide, login or home screen. The video's completion
 * listener starts the permission request. A denial shows a dialog that either retries, opens
 * system settings (whose return in onActivityResult asks again) or finishes with a toast. After a
 * grant, checkGuided reads the stored "guided" flag, checks the saved session, optionally
 * refreshes the user from the server, and navigates. onResume restarts the video each time the
 * screen comes back.
 */
package com.pelvinia.sportpartner.module.launcher;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;

import com.pelvinia.sportpartner.R;
import com.pelvinia.sportpartner.base.BaseActivity;
import com.pelvinia.sportpartner.entity.UserVo;
import com.pelvinia.sportpartner.module.HomeActivity;
import com.pelvinia.sportpartner.net.ApiClient;
import com.pelvinia.sportpartner.util.ToastUtils;
import com.pelvinia.sportpartner.util.UserSession;
import com.pacoworks.rxpaper2.RxPaperBook;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class LauncherActivity extends BaseActivity {
  private static final int REQUEST_SETTING = 1;
  /**
   * Static, so it lasts for the whole process: only the first check in a process refreshes the
   * user from the server, and later checks reuse the locally saved login state.
   */
  private static boolean loginStarted;

  private VideoView videoView;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_launcher);
    getWindow().getDecorView()
        .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

    videoView = findViewById(R.id.video_view);
    videoView.setOnCompletionListener(this::onVideoCompleted);
    videoView.setVideoPath("android.resource://" + getPackageName() + "/" + R.raw.splash);
  }

  private void onVideoCompleted(MediaPlayer mp) {
    requestPermissions();
  }

  @Override protected void onResume() {
    super.onResume();
    videoView.start();
    videoView.setVisibility(View.VISIBLE);
  }

  /**
   * Any error in the chain goes to showGuide. autoLogin turns network errors into true, so
   * failures reaching showGuide come from the earlier steps, such as the read of the "guided" key.
   */
  private void checkGuided() {
    RxPaperBook.with()
        .<Boolean>read("guided")
        .map(LauncherActivity::readLoginState)
        .flatMap(LauncherActivity::autoLogin)
        .observeOn(AndroidSchedulers.mainThread())
        .as(bindUntilDestroy())
        .subscribe(this::navigateNext, this::showGuide);
  }

  /**
   * The stored guided value is ignored; reaching this map only means the read succeeded, and the
   * result is the current session state.
   */
  private static Boolean readLoginState(Boolean guided) {
    return UserSession.isLoggedIn();
  }

  /**
   * When the user is logged in and no refresh has started in this process, fetches fresh user info
   * on the io scheduler and saves it. A failed request still yields true, so a network error keeps
   * the user on the logged-in path. Otherwise the given state passes through unchanged.
   */
  private static SingleSource<Boolean> autoLogin(Boolean loggedIn) {
    if (loggedIn && !loginStarted) {
      loginStarted = true;
      return ApiClient.getUserApi()
          .getUserInfo()
          .map(LauncherActivity::saveUser)
          .onErrorReturnItem(true)
          .subscribeOn(Schedulers.io());
    } else {
      return Single.just(loggedIn);
    }
  }

  /**
   * Sets the API token before saving, so later requests carry the new token; the result is always
   * true.
   */
  private static Boolean saveUser(UserVo user) {
    ApiClient.setToken(user.getToken());
    UserSession.saveUser(user);
    return true;
  }

  private void navigateNext(Boolean loggedIn) {
    if (loggedIn) {
      startActivity(new Intent(this, HomeActivity.class));
    } else {
      startActivity(new Intent(this, LoginRegisterActivity.class));
    }
    finish();
  }

  private void showGuide(Throwable throwable) {
    GuideActivity.open(this);
    finish();
  }

  /**
   * Empty, so back cannot leave the splash while the video or permission flow is running.
   */
  @Override public void onBackPressed() {
    // do nothing
  }

  private void requestPermissions() {
    AndPermission.with(this).runtime()
        .permission(Permission.Group.STORAGE, Permission.Group.LOCATION)
        .onGranted(this::onPermissionsGranted)
        .onDenied(this::onPermissionsDenied)
        .start();
  }

  private void onPermissionsGranted(List<String> permissions) {
    checkGuided();
  }

  private void onPermissionsDenied(List<String> permissions) {
    // Separates permissions the user has blocked permanently, which can only be granted in system
    // settings, from ordinary denials, which can be requested again. Both dialogs are
    // non-cancelable, so the user must pick a button.
    if (AndPermission.hasAlwaysDeniedPermission(this, permissions)) {
      // 这些权限被用户总是拒绝。
      // 这里使用一个Dialog展示没有这些权限应用程序无法继续运行，询问用户是否去设置中授权。
      new AlertDialog.Builder(this).setTitle("权限申请失败")
          .setMessage("此应用需要 "
              + TextUtils.join("、", Permission.transformText(this, permissions))
              + " 权限才能正常运行，请您到设置页面手动授权。")
          .setCancelable(false)
          .setPositiveButton("好，去设置", this::openSettings)
          .setNegativeButton("取消", this::onSettingsCancel)
          .show();
    } else {
      // 这些权限被用户拒绝了。
      // 这里使用一个Dialog展示没有这些权限应用程序无法继续运行，询问用户是否重新授权。
      new AlertDialog.Builder(this).setTitle("权限申请失败")
          .setMessage("此应用需要 "
              + TextUtils.join("、", Permission.transformText(this, permissions))
              + " 权限才能正常运行，请您授予权限。")
          .setCancelable(false)
          .setPositiveButton("继续", this::retryPermissions)
          .setNegativeButton("取消", this::onContinueCancel)
          .show();
    }
  }

  private void openSettings(DialogInterface dialog, int which) {
    // AndPermission 2.0.1 opens the settings page for a result: coming back asks again.
    AndPermission.with(this).runtime().setting().start(REQUEST_SETTING);
  }

  /**
   * Only the settings request code re-runs the permission request; the result code is ignored, so
   * coming back from settings always asks again.
   */
  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == REQUEST_SETTING) {
      requestPermissions();
    }
  }

  /**
   * Without the permissions the launch flow stops here: a toast, then the activity finishes.
   */
  private void onSettingsCancel(DialogInterface dialog, int which) {
    ToastUtils.showToast("没有获取到权限");
    finish();
  }

  private void retryPermissions(DialogInterface dialog, int which) {
    requestPermissions();
  }

  /**
   * Same outcome as declining to open settings: a toast, then finish.
   */
  private void onContinueCancel(DialogInterface dialog, int which) {
    ToastUtils.showToast("没有获取到权限");
    finish();
  }
}
