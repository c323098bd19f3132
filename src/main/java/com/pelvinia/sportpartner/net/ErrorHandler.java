package com.pelvinia.sportpartner.net;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.pelvinia.sportpartner.App;
import com.pelvinia.sportpartner.module.launcher.LoginRegisterActivity;
import com.pelvinia.sportpartner.module.user.SettingsActivity;
import com.pelvinia.sportpartner.push.PushHelper;
import com.pelvinia.sportpartner.util.AppActivityManager;
import com.pelvinia.sportpartner.util.ToastUtils;

import java.net.SocketException;
import java.net.SocketTimeoutException;

import timber.log.Timber;

public class ErrorHandler {

    /**
     * A null context falls back to the application context, from which login opens in a new task.
     * Only ApiException and socket errors show a toast; any other throwable shows none.
     */
    public static void handleError(Context context, Throwable e) {

        if (context == null) {
            context = App.getAppContext();
        }

        if (e instanceof ApiException) {
            switch (((ApiException) e).getCode()) {
                case 101:
                    // login expired: clean up and go back to login
                    ToastUtils.showToast("登录失效，请重新登录");
                    SettingsActivity.logoutChat();
                    PushHelper.deleteAlias(context);
                    // Finishes the tracked activities before opening login, so pressing back can't
                    // return to screens from the expired session.
                    AppActivityManager.getInstance().finishAll();
                    Intent login = new Intent(context, LoginRegisterActivity.class);
                    if (!(context instanceof Activity)) login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(login);
                    break;
                case 232:
                    // no toast for this code
                    break;
                default:
                    // A null or empty message falls back to a generic text, so a toast is still
                    // shown.
                    String message = e.getMessage();
                    ToastUtils.showToast(TextUtils.isEmpty(message) ? "有点问题" : message);
                    break;
            }
        } else if (e instanceof SocketTimeoutException) {
            ToastUtils.showToast("连接超时");
        } else if (e instanceof SocketException) {
            ToastUtils.showToast("连接失败");
        }

        Timber.e(e);
    }
}
