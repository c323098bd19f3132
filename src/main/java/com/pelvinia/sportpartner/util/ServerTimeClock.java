/*
 * Estimates how far the device clock is from a server's clock and applies that offset to
 * timestamps. setServerUrl must run before syncTime. syncTime makes a background request, reads
 * the response's Date header and stores server time minus local time, which
 * currentServerTimeMillis then adds to the local clock. Until a sync succeeds the offset is 0, so
 * server time equals local time.
 */
package com.pelvinia.sportpartner.util;

import android.annotation.SuppressLint;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

public class ServerTimeClock {

    private static String serverUrl;
    /**
     * volatile because it is written on an io thread and read from any thread.
     */
    private static volatile long offsetMillis;

    public static void setServerUrl(String serverUrl) {
        ServerTimeClock.serverUrl = serverUrl;
    }

    @SuppressLint("CheckResult")
    public static void syncTime() {
        Single.create(ServerTimeClock::fetchServerTime)
                .subscribeOn(Schedulers.io())
                .subscribe(ServerTimeClock::saveOffset, Timber::e);
    }

    // Emits the difference between the server's Date header and the local clock
    private static void fetchServerTime(SingleEmitter<Long> emitter) throws IOException {
        URL url = new URL(serverUrl);
        URLConnection url_c = url.openConnection();
        url_c.connect();
        // Local time is taken after the connection completes, and the Date header has one-second
        // resolution. The offset is therefore only accurate to about a second plus the round trip.
        long localMillis = System.currentTimeMillis();
        // For example, a Date header of 1,000,005,000 against a local time of 1,000,000,000 gives
        // an offset of +5,000 ms.
        emitter.onSuccess(url_c.getDate() - localMillis);
        if (url_c instanceof HttpURLConnection) ((HttpURLConnection) url_c).disconnect();
    }

    private static void saveOffset(Long offsetMillis) {
        ServerTimeClock.offsetMillis = offsetMillis;
        Timber.d("calibration: %d", ServerTimeClock.offsetMillis);
    }

    public static long currentServerTimeMillis() {
        return System.currentTimeMillis() + offsetMillis;
    }
}
