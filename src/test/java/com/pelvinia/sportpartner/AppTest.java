package com.pelvinia.sportpartner;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pelvinia.sportpartner.entity.UserVo;
import com.pelvinia.sportpartner.net.ApiClient;
import com.pelvinia.sportpartner.util.DesEncryptor;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * Base of the app's tests: one stand-in server for the whole run, which ServerSwitcher's setting
 * points the app at before App starts, reset to its seeded data before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static StubServer server;

    @BeforeClass
    public static void startServer() {
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("serverswitcher.baseUrl", server.baseUrl());
        }
    }

    /** Each test starts from the seeded data. */
    @Before
    public void resetServer() {
        server.reset();
    }

    /** Runs the main looper until the condition holds; io threads work meanwhile. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Logs a seeded user in through the app's API and sets its token. */
    public static UserVo login(String mobile) {
        UserVo user = ApiClient.getUserApi()
                .login(mobile, DesEncryptor.encrypt("123456", "DES_KEY_PASSWORD")).blockingGet();
        ApiClient.setToken(user.getToken());
        return user;
    }
}
