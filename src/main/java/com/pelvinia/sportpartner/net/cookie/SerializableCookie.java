package com.pelvinia.sportpartner.net.cookie;

import java.io.Serializable;

import okhttp3.Cookie;

/**
 * Desc: 序列化cookie
 */
public class SerializableCookie implements Serializable {
    private final transient Cookie cookie;
    private transient Cookie cachedCookie;

    public SerializableCookie(Cookie cookie) {
        this.cookie = cookie;
    }

    /**
     * Returns cachedCookie when it is set, otherwise the cookie given to the constructor. Both
     * fields are transient, so default serialization writes neither.
     */
    public Cookie getCookie() {
        Cookie bestCookie = cookie;
        if (cachedCookie != null) {
            bestCookie = cachedCookie;
        }

        return bestCookie;
    }
}
