/*
 * Drives the match tab fragment for a newly registered user who is written into Paper's default
 * book under "user" before the tab is shown. text reads a view's text, bubbles counts the
 * nearby-user views that show a name, and awaitStarted waits for the next activity the tab starts.
 * The tests cover the daily count and the push alias, the count falling after a pairing, a normal
 * match through the sex sheet, and an accurate match opened from the tab.
 */
package com.pelvinia.sportpartner.module.tagfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.pelvinia.sportpartner.AppTest;
import com.pelvinia.sportpartner.R;
import com.pelvinia.sportpartner.entity.UserVo;
import com.pelvinia.sportpartner.event.RefreshMatchCountEvent;
import com.pelvinia.sportpartner.module.store.StoreTest;
import com.pelvinia.sportpartner.net.ApiClient;
import com.pelvinia.sportpartner.util.RxBus;
import com.pelvinia.sportpartner.util.UserSession;

import io.paperdb.Paper;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** The match tab: nearby users, today's count, the check-in entry, and normal and accurate matches. */
@Config(qualifiers = "w360dp-h1200dp")
public class MatchTabTest extends AppTest {

    private static Fragment matchTab(String mobile) {
        UserVo me = AccurateMatchTest.newUser(mobile, "104", "201", "301");
        // The user is written before the fragment is created, so the tab starts with this user in
        // the book.
        Paper.book().write("user", me);
        return StoreTest.show(new MatchFragment());
    }

    private static String text(Fragment tab, int id) {
        return ((TextView) tab.getView().findViewById(id)).getText().toString();
    }

    /**
     * Only children that are visible and have a non-empty name count. Placeholder views left blank
     * are ignored.
     */
    private static int bubbles(Fragment tab) {
        ViewGroup content = tab.getView().findViewById(R.id.content);
        int shown = 0;
        for (int i = 0; i < content.getChildCount(); i++) {
            TextView name = content.getChildAt(i).findViewById(R.id.random_username);
            if (name != null && content.getChildAt(i).getVisibility() == View.VISIBLE && name.length() > 0) shown++;
        }
        return shown;
    }

    private static Intent nextStarted(Fragment tab) {
        return shadowOf(tab.requireActivity()).getNextStartedActivity();
    }

    @Test
    public void theTabShowsEightNearbyUsersTodaysCountAndBindsPushToTheMobile() {
        Fragment tab = matchTab("13900000061");
        await(() -> text(tab, R.id.tv_match_count).equals("今日还剩5次") && bubbles(tab) == 8);
        // The push alias is checked through a log line under the JPushInterface tag that ends with
        // the mobile.
        assertTrue(ShadowLog.getLogsForTag("JPushInterface").stream().anyMatch(log -> log.msg.endsWith(": 13900000061")));

        // A pairing made straight through the API uses up one match. The posted event makes the
        // tab fetch its count again, taking it from 5 to 4.
        ApiClient.getUserApi().generalPairPartner("2").blockingGet();
        RxBus.post(new RefreshMatchCountEvent());
        await(() -> text(tab, R.id.tv_match_count).equals("今日还剩4次"));

        tab.getView().findViewById(R.id.ll_check_in).performClick();
        assertEquals("com.pelvinia.sportpartner.module.checkin.CheckInActivity", nextStarted(tab).getComponent().getClassName());
    }

    @Test
    public void aNormalMatchForTheSexPickedOpensTheChatAndCountsDown() {
        Fragment tab = matchTab("13900000062");
        await(() -> text(tab, R.id.tv_match_count).equals("今日还剩5次"));
        tab.getView().findViewById(R.id.btn_normal_match).performClick();
        StoreTest.frame();
        // The sex sheet is a child fragment of the tab, found by its tag. Pressing ok without
        // picking man asks for women, which the next lines confirm as sex 2.
        DialogFragment sex = (DialogFragment) tab.getChildFragmentManager().findFragmentByTag("SexFilterDialog");
        sex.getView().findViewById(R.id.btn_ok).performClick();

        Intent chat = awaitStarted(tab);
        String userId = chat.getStringExtra("userId");
        long id = Long.parseLong(userId);
        assertEquals("a woman", 2, (int) ApiClient.getUserApi().findUserDetail(id, id).blockingGet().getSex());
        // The partner is stored in the "ease_user" book under its user id.
        assertTrue("the chat partner is cached for the chat screen", Paper.book("ease_user").contains(userId));
        await(() -> text(tab, R.id.tv_match_count).equals("今日还剩4次"));
        assertEquals(View.GONE, tab.getView().findViewById(R.id.tv_matching_hint).getVisibility());
    }

    @Test
    public void anAccurateMatchFromTheTabOpensTheChat() {
        Fragment tab = matchTab("13900000063");
        tab.getView().findViewById(R.id.btn_accurate_match).performClick();
        StoreTest.frame();
        DialogFragment sheet = (DialogFragment) tab.getChildFragmentManager().findFragmentByTag("AccurateMatchDialog");
        // The test waits until the match button is on screen before clicking it.
        await(() -> sheet.getView() != null && sheet.getView().findViewById(R.id.btn_match).isShown());
        sheet.getView().findViewById(R.id.btn_match).performClick();
        assertTrue(awaitStarted(tab).getComponent().getClassName().endsWith("ChatActivity"));
    }

    private static Intent awaitStarted(Fragment tab) {
        // A lambda cannot assign a local, so a one-element array holds the result. The intent has
        // to be kept, because getNextStartedActivity removes it from the queue while polling.
        Intent[] next = new Intent[1];
        await(() -> (next[0] = nextStarted(tab)) != null);
        return next[0];
    }
}
