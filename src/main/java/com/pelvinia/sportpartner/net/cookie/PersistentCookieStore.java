/*
 * Keeps cookies in the private "cookies" SharedPreferences file, keyed by the request URL's host,
 * each host holding a set of cookie strings. add reads the host's current cookies through get, so
 * expired ones drop out on every write, then rewrites the whole set. get parses each string again
 * against the request URL and keeps only unexpired cookies that match it.
 */
package com.pelvinia.sportpartner.net.cookie;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Keeps cookies by host in SharedPreferences, one set of Set-Cookie strings per host, so they
 * survive a restart. A new cookie replaces the one with the same name, domain and path.
 */
public class PersistentCookieStore {
    private final SharedPreferences prefs;

    public PersistentCookieStore(Context context) {
        prefs = context.getSharedPreferences("cookies", Context.MODE_PRIVATE);
    }

    public void add(HttpUrl url, Cookie cookie) {
        // A stored cookie equal in name, domain and path to the new one is left out, so the new
        // one replaces it; a new cookie that is already expired is not added either, so it only
        // deletes the one it matches.
        List<Cookie> kept = new ArrayList<>();
        for (Cookie old : get(url)) {
            if (!(old.name().equals(cookie.name()) && old.domain().equals(cookie.domain())
                    && old.path().equals(cookie.path()))) {
                kept.add(old);
            }
        }
        if (cookie.expiresAt() > System.currentTimeMillis()) {
            kept.add(cookie);
        }
        Set<String> values = new HashSet<>();
        for (Cookie c : kept) {
            values.add(c.toString());
        }
        prefs.edit().putStringSet(url.host(), values).apply();
    }

    public List<Cookie> get(HttpUrl url) {
        List<Cookie> cookies = new ArrayList<>();
        for (String value : prefs.getStringSet(url.host(), new HashSet<>())) {
            Cookie cookie = Cookie.parse(url, value);
            if (cookie != null && cookie.expiresAt() > System.currentTimeMillis() && cookie.matches(url)) {
                cookies.add(cookie);
            }
        }
        return cookies;
    }
}
