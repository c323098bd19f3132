/*
 * Keeps one process-wide base URL; setBaseUrl takes it from the system property
 * serverswitcher.baseUrl, falling back to prod, and getBaseUrl returns null until setBaseUrl has
 * run.
 */
package com.pelvinia.serverswitcher;

import android.content.Context;

public final class ServerSwitcher {
    private static String baseUrl;

    public static void setBaseUrl(Context context, String prod, String dev) {
        baseUrl = System.getProperty("serverswitcher.baseUrl", prod);
    }

    public static String getBaseUrl(Context context) {
        return baseUrl;
    }
}
