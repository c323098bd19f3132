/*
 * Makes an OkHttp Cookie Java-serializable by writing its attributes field by field and rebuilding
 * it with Cookie.Builder on read. The instance created by the constructor serializes the cookie it
 * was given; a deserialized instance holds only the rebuilt copy.
 */
package com.pelvinia.sportpartner.net.cookie;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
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
     * fields are transient: writeObject writes the cookie's attributes, and readObject rebuilds
     * the cookie from them into cachedCookie.
     */
    public Cookie getCookie() {
        Cookie bestCookie = cookie;
        if (cachedCookie != null) {
            bestCookie = cachedCookie;
        }

        return bestCookie;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        Cookie c = getCookie();
        out.writeObject(c.name());
        out.writeObject(c.value());
        // Session cookies are written as -1, so readObject leaves the builder without an expiry
        // and the rebuilt cookie stays non-persistent.
        out.writeLong(c.persistent() ? c.expiresAt() : -1L);
        out.writeObject(c.domain());
        out.writeObject(c.path());
        out.writeBoolean(c.secure());
        out.writeBoolean(c.httpOnly());
        out.writeBoolean(c.hostOnly());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Reads must follow the exact order writeObject used: name, value, expiry, domain, path,
        // then the secure, httpOnly and hostOnly flags.
        Cookie.Builder builder = new Cookie.Builder()
                .name((String) in.readObject())
                .value((String) in.readObject());
        long expiresAt = in.readLong();
        if (expiresAt != -1L) builder.expiresAt(expiresAt);
        // The domain is read here but applied last, because the hostOnly flag comes after it in
        // the stream and decides between hostOnlyDomain and domain.
        String domain = (String) in.readObject();
        builder.path((String) in.readObject());
        if (in.readBoolean()) builder.secure();
        if (in.readBoolean()) builder.httpOnly();
        if (in.readBoolean()) builder.hostOnlyDomain(domain);
        else builder.domain(domain);
        cachedCookie = builder.build();
    }
}
