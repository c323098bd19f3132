// Stand-in for the JPush (Jiguang) Android push client, cn.jpush.android.api.JPushInterface. It is
// not served: io.github.jpush:jiguang-sdk:5.1.17 is JPush's server-side REST SDK (cn.jiguang.sdk.*),
// and the Android client is a push service that needs an app key and Jiguang's servers. Here no push
// ever arrives from a server. The alias is kept in memory (and logged). A local notification is shown
// through the NotificationManager at once; tapping it sends the app the broadcast JPush sends,
// cn.jpush.android.intent.NOTIFICATION_OPENED with the notification's id and extras.
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.jpush.android.data.JPushLocalNotification;

public class JPushInterface {
    private static final String TAG = "JPushInterface";
    private static final String CHANNEL = "jpush_local";
    private static volatile boolean debugMode;
    private static volatile String alias;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /**
     * Starts the push client afresh, as a new process would: no alias until one is set.
     */
    public static void init(Context context) {
        alias = null;
        if (debugMode) {
            Log.d(TAG, "init " + context.getPackageName());
        }
    }

    public static void setAlias(Context context, int sequence, String alias) {
        JPushInterface.alias = alias;
        Log.i(TAG, "alias set (" + sequence + "): " + alias);
    }

    public static void deleteAlias(Context context, int sequence) {
        Log.i(TAG, "alias deleted (" + sequence + "): " + alias);
        alias = null;
    }

    public static void addLocalNotification(Context context, JPushLocalNotification local) {
        int id = (int) local.getNotificationId();
        Intent opened = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .setPackage(context.getPackageName())
                .putExtra("cn.jpush.android.NOTIFICATION_ID", id)
                .putExtra("cn.jpush.android.EXTRA", local.getExtras());
        PendingIntent tap = PendingIntent.getBroadcast(context, id, opened,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        int icon = context.getApplicationInfo().icon;
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        manager.createNotificationChannel(
                new NotificationChannel(CHANNEL, "JPush", NotificationManager.IMPORTANCE_DEFAULT));
        manager.notify(id, new Notification.Builder(context, CHANNEL)
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(local.getTitle())
                .setContentText(local.getContent())
                .setContentIntent(tap)
                .setAutoCancel(true)
                .build());
        Log.i(TAG, "local notification " + id + ": " + local.getExtras());
    }
}
