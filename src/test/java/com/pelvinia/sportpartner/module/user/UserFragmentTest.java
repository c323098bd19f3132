/*
 * Hosts UserFragment in a bare AppCompatActivity and checks it against the stored session user.
 * The first test checks the nickname, the area and the unread dot. It checks that each of five
 * entries starts its screen with no user id extra. It checks sharing through the OnekeyShare log
 * lines, whose first message must hold the download page and share image URLs, and then through
 * the session user gaining one remaining accurate match. The second test shows a user with no sex
 * and, with the token cleared, expects the share to report an expired login.
 */
package com.pelvinia.sportpartner.module.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvinia.sportpartner.R;
import com.pelvinia.sportpartner.entity.UserVo;
import com.pelvinia.sportpartner.module.user.tag.MyTagActivity;
import com.pelvinia.sportpartner.net.ApiClient;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** The "me" tab on its own: the session user, the unread dot, its entries and sharing the app. */
public class UserFragmentTest extends UserModuleTest {

    @Test
    public void theMeTabShowsTheUserAndOpensItsScreens() {
        freshUser();
        // Setting area 111 gives the user a city to show; storing the returned user makes it the
        // session user the tab reads.
        UserVo me = store(ApiClient.getUserApi().updateUserInfo(null, null, null, 111L, null).blockingGet());
        AppCompatActivity host = open(AppCompatActivity.class);
        // commitNow attaches the fragment at once, so its views exist before the lookups below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new UserFragment()).commitNow();
        View tab = host.findViewById(android.R.id.content);
        await(() -> me.getUsername().equals(((TextView) tab.findViewById(R.id.tv_username)).getText().toString()));
        assertEquals("浙江省杭州市西湖区", ((TextView) tab.findViewById(R.id.tv_user_city)).getText().toString());
        // The dot is shown only after the screen's data arrives, so it is awaited and not
        // asserted.
        await(() -> tab.findViewById(R.id.message_red_point).isShown());

        // entries and screens are parallel arrays: the click on entries[i] must start screens[i].
        int[] entries = {R.id.btn_settings, R.id.ll_my_tags, R.id.ll_my_account, R.id.iv_user_background, R.id.btn_message};
        Class<?>[] screens = {SettingsActivity.class, MyTagActivity.class, BalanceActivity.class, ProfileActivity.class,
                MessageGroupActivity.class};
        for (int i = 0; i < entries.length; i++) {
            tab.findViewById(entries[i]).performClick();
            Intent next = next(host);
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertFalse("the own profile", next.hasExtra("key_user_id"));
        }

        // Clearing the log first means only this share's lines are read below.
        ShadowLog.clear();
        tab.findViewById(R.id.ll_share).performClick();
        String site = server.baseUrl().replace("api/", "");
        await(() -> ShadowLog.getLogsForTag("OnekeyShare").size() > 0);
        String shared = ShadowLog.getLogsForTag("OnekeyShare").get(0).msg;
        assertTrue(shared, shared.contains(site + "public/download/download.html") && shared.contains(site + "files/share.png"));
        // the share completes: cfg/shareSuccess's user, with the day's extra match, is stored
        await(() -> sessionUser().getRemainAccuratePairNum() == me.getRemainAccuratePairNum() + 1);
    }

    @Test
    public void aUserWithoutASexIsShownAndARefusedShareIsReported() {
        UserVo me = signIn("13800000002");
        // The null sex is set only on the stored copy, which the tab reads.
        me.setSex(null);
        store(me);
        AppCompatActivity host = open(AppCompatActivity.class);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new UserFragment()).commitNow();
        View tab = host.findViewById(android.R.id.content);
        await(() -> me.getUsername().equals(((TextView) tab.findViewById(R.id.tv_username)).getText().toString()));

        // Without a token the share's server call fails, and that failure shows the
        // expired-session toast.
        ApiClient.setToken(null);
        tab.findViewById(R.id.ll_share).performClick();
        await(() -> "登录失效，请重新登录".equals(toast()));
    }
}
