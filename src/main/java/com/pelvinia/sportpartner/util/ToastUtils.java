/*
 * Shows toasts through the Application context stored by init, which must run before any toast is
 * shown. showToast drops a repeat of the same text shown less than 2000 ms earlier.
 * showCustomToast shows a caller-supplied view centered on screen, with no repeat check.
 */
package com.pelvinia.sportpartner.util;

import android.app.Application;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

public class ToastUtils {

    private static Application app;

    private static CharSequence lastMessage;
    private static long lastShowTime;

    public static void init(Application application) {
        app = application;
    }

    public static void showToast(CharSequence message) {
        // TextUtils.equals compares content, so equal text from a different object still counts as
        // a repeat.
        if (TextUtils.equals(lastMessage, message)
                && (System.currentTimeMillis() - lastShowTime < 2000)) {
            return;
        }
        Toast.makeText(app, message, Toast.LENGTH_SHORT).show();
        lastMessage = message;
        lastShowTime = System.currentTimeMillis();
    }

    public static void showCustomToast(View view) {
        // The placeholder text is never seen, because setView replaces the content before show.
        Toast toast = Toast.makeText(app, "Customize view", Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
