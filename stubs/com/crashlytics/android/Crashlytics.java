// Stand-in for Crashlytics (com.crashlytics is not served; its service is shut down): nothing is sent
// anywhere. Once started through Fabric and not disabled, a logged exception goes to android.util.Log
// with the keys set so far.
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Kit;

import java.util.Map;
import java.util.TreeMap;

public class Crashlytics extends Kit {
    private static final Map<String, Object> keys = new TreeMap<>();
    private static volatile boolean enabled;
    private final CrashlyticsCore core;

    private Crashlytics(CrashlyticsCore core) {
        this.core = core;
    }

    @Override
    protected void onStart(Context context) {
        enabled = core == null || !core.isDisabled();
    }

    public static synchronized void setInt(String key, int value) {
        keys.put(key, value);
    }

    public static synchronized void setString(String key, String value) {
        keys.put(key, value);
    }

    public static synchronized void logException(Throwable throwable) {
        if (enabled) {
            Log.w("Crashlytics", "non-fatal " + keys, throwable);
        }
    }

    public static class Builder {
        private CrashlyticsCore core;

        public Builder core(CrashlyticsCore core) {
            this.core = core;
            return this;
        }

        public Crashlytics build() {
            return new Crashlytics(core);
        }
    }
}
