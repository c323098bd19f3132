/*
 * OkHttp cookie jar that stores each cookie from a response in a PersistentCookieStore keyed by
 * URL and returns that store's cookies for every request.
 */
package com.pelvinia.sportpartner.net.cookie;

import com.pelvinia.sportpartner.App;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class PersistentCookieJar implements CookieJar {

    /**
     * The store is built from the application context when the jar is constructed.
     */
    private final PersistentCookieStore cookieStore = new PersistentCookieStore(App.getAppContext());

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        if (cookies.size() > 0) {
            for (Cookie item : cookies) {
                cookieStore.add(url, item);
            }
        }
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        return cookieStore.get(url);
    }
}
