/*
 * Asks the server for the newest version info when the attached activity is created. If the
 * server's version code is higher, it shows a dialog whose button starts a download with a
 * notification. attachAutoCheck stays silent when the app is current, while attachManualCheck also
 * shows a toast in that case. The delegate is a lifecycle observer: ON_CREATE starts the request,
 * and ON_DESTROY disposes it and drops the activity.
 */
package com.pelvinia.sportpartner.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.builder.UIData;
import com.pelvinia.sportpartner.entity.VersionVo;
import com.pelvinia.sportpartner.net.ApiClient;

import timber.log.Timber;

/**
 * 检查更新等
 */
public class UpdateDelegate implements LifecycleObserver {

  /**
   * Set only by attachManualCheck, before the observer is added, so its value is fixed by the time
   * ON_CREATE runs.
   */
  private boolean manualCheck = false;

  private io.reactivex.disposables.Disposable disposable;

  public static <Owner extends Activity & LifecycleOwner> void attachAutoCheck(Owner activity) {
    UpdateDelegate delegate = new UpdateDelegate(activity);
    // Adding the observer is what starts the check: ON_CREATE is delivered on add even to an
    // already created activity.
    activity.getLifecycle().addObserver(delegate);
  }

  public static <Owner extends Activity & LifecycleOwner> void attachManualCheck(Owner activity) {
    UpdateDelegate delegate = new UpdateDelegate(activity);
    delegate.manualCheck = true;
    activity.getLifecycle().addObserver(delegate);
  }

  private UpdateDelegate(Activity activity) {
    this.activity = activity;
  }

  private Activity activity;


  @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
  public void onCreate() {
    checkVersion();
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
  public void onDestroy() {
    // Disposing keeps a pending response from reaching handleVersion after the activity reference
    // is cleared below.
    if (disposable != null) {
      disposable.dispose();
    }
    activity = null;
  }

  private void checkVersion() {
    // Errors are only logged, so a failed request shows nothing to the user even for a manual
    // check.
    disposable = ApiClient.getConfigApi()
            .getNewVersionInfo()
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(this::handleVersion, Timber::e);
  }

  private void handleVersion(VersionVo versionVo) {
    compareVersion(versionVo, manualCheck);
  }

  private void compareVersion(VersionVo versionVo, boolean manualCheck) {
    // Compares integer version codes. With server 12 and installed 11, both modes show the dialog.
    // With 11 against 11, neither shows it, and only manual mode shows the toast.
    int newVersion = versionVo.getVersioncode();

    PackageManager pm = activity.getPackageManager();
    try {
      PackageInfo packageInfo = pm.getPackageInfo(activity.getPackageName(), 0);
      int localVersion = packageInfo.versionCode;

      if (manualCheck) {
        if (newVersion > localVersion) {
          showUpdateDialog(versionVo); // 有新版本
        } else {
          ToastUtils.showToast("当前已是最新版本");
        }
      } else {
        if (newVersion > localVersion) {
          showUpdateDialog(versionVo);
        }
      }
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
  }

  private void showUpdateDialog(VersionVo versionVo) {
    AlertDialog.Builder builder = new AlertDialog.Builder(activity)
            .setTitle("版本升级")
            .setMessage(versionVo.getUpdatecontent())
            .setPositiveButton("升级", (dialog, which) -> startDownload(versionVo, dialog, which));
    // Isforceupdate 0 adds a cancel button and allows dismissal. Any other value leaves only the
    // upgrade button and blocks back and outside taps.
    if (versionVo.getIsforceupdate() == 0) { // 非强制更新
      builder.setCancelable(true).setNegativeButton("取消", null);
    } else { // 强制更新
      builder.setCancelable(false);
    }
    builder.show();
  }

  private void startDownload(VersionVo versionVo, DialogInterface dialog, int which) {
    // Downloads from the server-supplied URL with a notification instead of a progress dialog,
    // starting directly, and runs against the activity.
    AllenVersionChecker
            .getInstance()
            .downloadOnly(UIData.create().setDownloadUrl(versionVo.getDownloadurl()))
            .setShowDownloadingDialog(false)
            .setShowNotification(true)
            .setDirectDownload(true)
            .setForceRedownload(true)
            .excuteMission(activity);
  }
}
