/*
 * Static wrappers that bind or clear this device's JPush alias; the integer arguments are the
 * sequence numbers passed to the SDK calls.
 */
package com.pelvinia.sportpartner.push;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

public final class PushHelper {

    public static void setAlias(Context context, String alias) {
        JPushInterface.setAlias(context, 0, alias);
    }

    public static void deleteAlias(Context context) {
        JPushInterface.deleteAlias(context, 1);
    }
}
