/*
 * Opens the settings screen for a new user and follows its entries. Password and about-us start
 * activities, and about-us passes its title and HTML as extras. Feedback rejects blank text and
 * finishes once a submit succeeds. The version check either toasts or shows an upgrade dialog,
 * depending on the version the test server reports. Logging out asks for confirmation, opens login
 * and removes the stored user.
 */
package com.pelvinia.sportpartner.module.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.pelvinia.sportpartner.R;
import com.pelvinia.sportpartner.module.launcher.EditPasswordActivity;
import com.pelvinia.sportpartner.module.launcher.LoginRegisterActivity;
import com.pelvinia.sportpartner.webview.WebViewActivity;

import io.paperdb.Paper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Settings: change password, feedback, about us, the version check and logging out. */
public class SettingsTest extends UserModuleTest {

    private static AlertDialog awaitDialog() {
        // The latest dialog may be null or of another type while the wait runs. The instanceof
        // check covers both before the cast.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void settingsOpenPasswordFeedbackAndAboutUs() {
        freshUser();
        SettingsActivity settings = open(SettingsActivity.class);
        click(settings, R.id.ll_modify_password);
        assertEquals(EditPasswordActivity.class.getName(), next(settings).getComponent().getClassName());

        click(settings, R.id.ll_about_us);
        Intent about = next(settings);
        assertEquals(WebViewActivity.class.getName(), about.getComponent().getClassName());
        assertEquals("关于我们", about.getStringExtra("title"));
        assertTrue(about.getStringExtra("html").contains("健身交友圈"));

        click(settings, R.id.ll_feedback);
        FeedbackActivity feedback = follow(settings, FeedbackActivity.class);
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("   ");
        click(feedback, R.id.tv_submit_feedback);
        assertEquals("请输入反馈内容", toast());
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("希望多些门店");
        click(feedback, R.id.tv_submit_feedback);
        await(feedback::isFinishing);
        assertEquals("提交成功", toast());
    }

    @Test
    public void theVersionCheckSaysUpToDateOrOffersTheUpgrade() {
        freshUser();
        SettingsActivity settings = open(SettingsActivity.class);
        click(settings, R.id.ll_version);
        await(() -> "当前已是最新版本".equals(toast()));
        // With the server reporting version 2, the upgrade dialog shows its negative button. The
        // finally block restores version 1 even if the assertion fails, so later tests still see
        // the app as up to date.
        server.setVersion(2, false);
        try {
            click(settings, R.id.ll_version);
            assertTrue(awaitDialog().getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
        } finally {
            server.setVersion(1, false);
        }
    }

    @Test
    public void loggingOutClearsTheSessionAndOpensLogin() {
        freshUser();
        SettingsActivity settings = open(SettingsActivity.class);
        click(settings, R.id.tv_logout);
        // Confirming starts login and finishes settings. The stored user is removed
        // asynchronously, so the test waits for it.
        awaitDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(LoginRegisterActivity.class.getName(), next(settings).getComponent().getClassName());
        assertTrue(settings.isFinishing());
        await(() -> !Paper.book().contains("user"));
    }
}
