/*
 * Checks ErrorHandler.handleError. Server errors toast their message, a 500 with an empty message
 * toasts a fallback text, and code 232 and unknown IO errors toast nothing. Timeouts and refused
 * connections toast network texts. An expired session, code 101 from the server, finishes the
 * activity registered with AppActivityManager and starts login from it, or from the application
 * when no context is given.
 */
package com.pelvinia.sportpartner.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvinia.sportpartner.AppTest;
import com.pelvinia.sportpartner.module.launcher.LoginRegisterActivity;
import com.pelvinia.sportpartner.util.AppActivityManager;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ErrorHandlerTest extends AppTest {

    /**
     * Comparing toast counts returns null when no toast is shown, instead of the text of an
     * earlier one.
     */
    private String toastFor(Throwable e) {
        int before = ShadowToast.shownToastCount();
        ErrorHandler.handleError(null, e);
        return ShadowToast.shownToastCount() == before ? null : ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void codesAndNetworkErrorsPickTheToast() {
        assertEquals("密码错误", toastFor(new ApiException(400, "密码错误")));
        // An empty message on 500 is replaced by a fixed text.
        assertEquals("有点问题", toastFor(new ApiException(500, "")));
        assertEquals(null, toastFor(new ApiException(232, "静默")));
        assertEquals("连接超时", toastFor(new SocketTimeoutException()));
        assertEquals("连接失败", toastFor(new ConnectException()));
        assertEquals(null, toastFor(new IOException("other")));
    }

    @Test
    public void anExpiredSessionFromTheServerLeadsBackToLogin() {
        // Without a token the message count call fails with the server's 101 code.
        ApiClient.setToken(null);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Registered so that the handler can finish it when the session expires.
        AppActivityManager.getInstance().addActivity(activity);
        Throwable error = ApiClient.getConfigApi().getMessageCount().toObservable()
                .materialize().blockingFirst().getError();

        ErrorHandler.handleError(activity, error);

        assertEquals(101, ((ApiException) error).getCode());
        assertEquals("登录失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertEquals(LoginRegisterActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // without a context, login opens from the application, in a new task
        ErrorHandler.handleError(null, error);
        // The activity is not used here, so the start is read from the application's shadow.
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginRegisterActivity.class.getName(), login.getComponent().getClassName());
    }
}
