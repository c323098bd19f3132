/*
 * Common base for the app's screens. On creation each activity registers with the shared
 * AppActivityManager instance, locks itself to portrait and, unless a subclass returns false from
 * isLightStatusBarEnabled, switches the status bar to light mode; on destruction it unregisters.
 * It also hands out AutoDispose converters that end RxJava streams at stop or destroy. Each
 * activity owns one lazily created LoadingDialog that the showLoading calls reuse and
 * dismissLoading hides, so fragments and observers that go through this activity share one dialog.
 */
package com.pelvinia.sportpartner.base;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import com.pelvinia.sportpartner.dialog.LoadingDialog;
import com.pelvinia.sportpartner.util.AppActivityManager;
import com.pelvinia.sportpartner.util.LifecycleAutoDispose;
import com.uber.autodispose.AutoDisposeConverter;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Null until the first showLoading call creates it through getLoadingDialog, and then kept for
     * the activity's life; dismissLoading relies on that null check.
     */
    protected LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with removeActivity in onDestroy, so the manager only holds activities that have
        // not yet been destroyed.
        AppActivityManager.getInstance().addActivity(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Runs after super.onCreate so that the window and decor view exist; subclasses opt out by
        // overriding isLightStatusBarEnabled.
        if (isLightStatusBarEnabled()) {
            setLightStatusBar(true);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppActivityManager.getInstance().removeActivity(this);
    }

    /**
     * Pass the result to an RxJava stream's as() so that the subscription is disposed when this
     * activity receives ON_STOP.
     */
    public <T> AutoDisposeConverter<T> bindUntilStop() {
        return LifecycleAutoDispose.autoDispose(this, Lifecycle.Event.ON_STOP);
    }

    public <T> AutoDisposeConverter<T> bindUntilDestroy() {
        return LifecycleAutoDispose.autoDispose(this, Lifecycle.Event.ON_DESTROY);
    }

    public void setLightStatusBar(boolean lightStatusBar) {
        // The light status bar flag only exists from API 23, so on older devices the call changes
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (lightStatusBar) {
                View decorView = getWindow().getDecorView();
                // OR sets only this bit and keeps the other system UI flags; the else branch
                // clears only this bit with AND NOT.
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                View decorView = getWindow().getDecorView();
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
    }

    public void showLoading() {
        showLoading("正在加载");
    }

    /**
     * The text is replaced even when the dialog is already open, so a second call just relabels it
     * instead of opening another dialog.
     */
    public void showLoading(String message) {
        LoadingDialog pd = getLoadingDialog();
        pd.setMessage(message);
        if (!pd.isShowing()) {
            pd.show();
        }
    }

    /**
     * Does nothing if showLoading was never called, because no dialog exists yet.
     */
    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    private LoadingDialog getLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        return loadingDialog;
    }

    protected boolean isLightStatusBarEnabled() {
        return true;
    }
}
