/*
 * Exercises LoginRegisterActivity, BindPhoneActivity and ForgetPasswordActivity through their
 * views, against AppTest's server, which records the SMS codes it sends. Each flow types into
 * fields by id, clicks a button and then awaits either the next started intent or a toast. For SMS
 * flows the test reads the last code the server recorded for the phone and types it back. Results
 * are also checked through UserSession, Paper and direct API calls.
 */
package com.pelvinia.sportpartner.module.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.pelvinia.sportpartner.AppTest;
import com.pelvinia.sportpartner.R;
import com.pelvinia.sportpartner.module.HomeActivity;
import com.pelvinia.sportpartner.module.user.CompleteInfoActivity;
import com.pelvinia.sportpartner.net.ApiClient;
import com.pelvinia.sportpartner.util.DesEncryptor;
import com.pelvinia.sportpartner.util.UserSession;

import io.paperdb.Paper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Login, register and forgotten password against the stand-in server. */
public class LoginRegisterTest extends AppTest {

    /**
     * Fills a field by its id; every field typed into is a TextView or a subclass of it.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Consumes the next started intent once one exists; the one-element array carries it out of
     * the lambda.
     */
    private static Intent awaitStarted(Activity activity) {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    private static String toastAfterClick(Activity activity, int id) {
        activity.findViewById(id).performClick();
        await(() -> true);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aCompleteUserLogsInAndGoesHome() {
        Activity activity = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
        // Seeded user 2 with password 123456 has a complete profile, so login lands on Home and
        // the phone is stored under "phone" in Paper.
        type(activity, R.id.et_phone, "13800000002");
        type(activity, R.id.et_password, "123456");
        activity.findViewById(R.id.btn_login).performClick();

        assertEquals(HomeActivity.class.getName(), awaitStarted(activity).getComponent().getClassName());
        await(UserSession::isLoggedIn);
        assertEquals("13800000002", Paper.book().read("phone"));
    }

    @Test
    public void loginChecksThePhoneAndPasswordFirst() {
        Activity activity = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
        // The checks come in order: empty phone, a phone that fails the format check, then an
        // empty password; each click leaves one toast to read.
        assertEquals("请输入手机号", toastAfterClick(activity, R.id.btn_login));
        type(activity, R.id.et_phone, "23800000002");
        assertEquals("手机号码格式不正确", toastAfterClick(activity, R.id.btn_login));
        type(activity, R.id.et_phone, "13800000002");
        assertEquals("请输入密码", toastAfterClick(activity, R.id.btn_login));
    }

    @Test
    public void registeringWithTheSmsCodeLeadsToCompleteInfo() throws Exception {
        // the chat service fails to create the new user's account (it has one of each id here)
        for (int id = 1000; id < 2000; id++) EMClient.getInstance().createAccount(String.valueOf(id), "x");
        Activity activity = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
        activity.findViewById(R.id.tv_register_tab).performClick();
        // btn_register only appears after the register tab is chosen, so the test waits for it
        // before typing.
        await(() -> activity.findViewById(R.id.btn_register) != null);
        type(activity, R.id.et_phone, "13900000001");
        activity.findViewById(R.id.tv_get_verification_code).performClick();
        // The code is read from server.lastCode for this phone and typed back in.
        await(() -> server.lastCode("13900000001") != null);
        type(activity, R.id.et_verification_code, server.lastCode("13900000001"));
        type(activity, R.id.et_password, "abc123");
        activity.findViewById(R.id.btn_register).performClick();

        // Registering still leads to CompleteInfoActivity even though the chat account cannot be
        // created.
        assertEquals(CompleteInfoActivity.class.getName(), awaitStarted(activity).getComponent().getClassName());
    }

    @Test
    public void qqSignInBindsANewAccountToAPhoneAndThenKnowsIt() {
        Activity activity = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
        // A QQ account with no phone goes to BindPhoneActivity first.
        activity.findViewById(R.id.btn_qq_login).performClick();
        Intent bind = awaitStarted(activity);
        assertEquals(BindPhoneActivity.class.getName(), bind.getComponent().getClassName());
        Activity binding = Robolectric.buildActivity(BindPhoneActivity.class, bind).setup().get();
        type(binding, R.id.et_phone, "13900000003");
        binding.findViewById(R.id.tv_get_verification_code).performClick();
        await(() -> server.lastCode("13900000003") != null);
        type(binding, R.id.et_verification_code, server.lastCode("13900000003"));
        binding.findViewById(R.id.btn_bind_phone).performClick();
        assertEquals(CompleteInfoActivity.class.getName(), awaitStarted(binding).getComponent().getClassName());

        // After binding, the same QQ sign-in goes straight to CompleteInfoActivity.
        activity.findViewById(R.id.btn_qq_login).performClick(); // now bound: no binding again
        assertEquals(CompleteInfoActivity.class.getName(), awaitStarted(activity).getComponent().getClassName());
    }

    @Test
    public void aForgottenPasswordIsReplacedWithTheSmsCode() {
        // The account is created directly through the API: getMobileCode with type 1 sends a code,
        // and register takes that code and the password encrypted by DesEncryptor with the key
        // string shown.
        ApiClient.getUserApi().getMobileCode(1, "13900000002", "").blockingGet();
        ApiClient.getUserApi().register("13900000002", server.lastCode("13900000002"),
                DesEncryptor.encrypt("first1", "DES_KEY_PASSWORD")).blockingGet();

        Activity activity = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        type(activity, R.id.et_phone, "13900000002");
        activity.findViewById(R.id.tv_get_verification_code).performClick();
        await(() -> !activity.findViewById(R.id.tv_get_verification_code).isEnabled()); // the code was sent
        type(activity, R.id.et_verification_code, server.lastCode("13900000002"));
        type(activity, R.id.et_password, "second2");
        activity.findViewById(R.id.btn_save_new_password).performClick();

        // Success finishes the screen with the shown toast; after that, logging in with the new
        // password through the API must return a token.
        await(activity::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(ApiClient.getUserApi().login("13900000002", DesEncryptor.encrypt("second2", "DES_KEY_PASSWORD"))
                .blockingGet().getToken() != null);
    }
}
