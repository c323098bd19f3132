/*
 * Dispatches JPush SDK broadcasts to one abstract callback per action, taking the registration id,
 * message, notification id or extras string out of the intent's Bundle. Subclasses implement all
 * six callbacks, and onReceive picks one by comparing the intent action with the SDK's action
 * strings. Intents without extras and unrecognized actions are only logged. An exception thrown
 * while reading the intent or inside a callback is caught and logged through Timber instead of
 * leaving onReceive.
 */
package com.pelvinia.sportpartner.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import timber.log.Timber;

public abstract class JPushBroadcastReceiver extends BroadcastReceiver {

    public abstract void onRegistration(Context context, String registrationId);

    public abstract void onMessageReceived(Context context, String message);

    public abstract void onNotificationReceived(Context context, int notificationId, String extras);

    public abstract void onNotificationOpened(Context context, int notificationId, String extras);

    public abstract void onRichPushCallback(Context context, String extras);

    public abstract void onConnectionChanged(Context context, boolean isConnected);

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            // Every branch reads from the Bundle or sits behind this check, so an intent without
            // extras reaches no callback, including the connection callback.
            if (bundle == null) {
                Log.w("JPushBroadcastReceiver", "JPushBroadcastReceiver.onReceive(): bundle == null");
                return;
            }

            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                onRegistration(context, bundle.getString("cn.jpush.android.REGISTRATION_ID"));
            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                onMessageReceived(context, bundle.getString("cn.jpush.android.MESSAGE"));
            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                // getInt yields 0 when the notification id key is missing, so callbacks may see 0
                // as an id.
                onNotificationReceived(context, bundle.getInt("cn.jpush.android.NOTIFICATION_ID"), bundle.getString("cn.jpush.android.EXTRA"));
            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                onNotificationOpened(context, bundle.getInt("cn.jpush.android.NOTIFICATION_ID"), bundle.getString("cn.jpush.android.EXTRA"));
            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                onRichPushCallback(context, bundle.getString("cn.jpush.android.EXTRA"));
            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // The connection flag is read from the intent itself rather than the Bundle and
                // defaults to false when absent.
                onConnectionChanged(context, intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false));
            } else {
                Log.w("JPushBroadcastReceiver", "JPushBroadcastReceiver.onReceive(): Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {
            Timber.e(e);
        }
    }
}
