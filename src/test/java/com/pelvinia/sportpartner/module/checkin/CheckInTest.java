/*
 * Drives CheckInActivity and DuetCheckInActivity against the server with newly created users. The
 * solo test checks in at the nearest store, sees the button switch to a checked-in look and a
 * RefreshMatchCountEvent posted, then picks another store through the address picker's result and
 * is refused for the rest of the day. The other tests open the rules page, run a pair check-in
 * from invite to signing to its end on a push event, and load a pair session the friend signed
 * first.
 */
package com.pelvinia.sportpartner.module.checkin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pelvinia.sportpartner.AppTest;
import com.pelvinia.sportpartner.R;
import com.pelvinia.sportpartner.entity.StoreVo;
import com.pelvinia.sportpartner.entity.UserVo;
import com.pelvinia.sportpartner.event.PushNotificationEvent;
import com.pelvinia.sportpartner.event.RefreshMatchCountEvent;
import com.pelvinia.sportpartner.net.ApiClient;
import com.pelvinia.sportpartner.util.RxBus;
import com.pelvinia.sportpartner.webview.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Checking in alone at a nearby store, and in pairs with a friend. */
public class CheckInTest extends AppTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Answers the screen's last request for a result. */
    private static void answer(Activity activity, Intent data) {
        // Takes the latest intent started for a result and feeds it back with RESULT_OK and the
        // given data, as if the picker had returned.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, data);
    }

    @Test
    public void aCheckInAtTheNearestStoreCountsOnceADayAnotherStoreMayBeTried() {
        com.pelvinia.sportpartner.module.tagfilter.AccurateMatchTest.newUser("13900000071", "104", "201", "301");
        List<Object> events = new ArrayList<>();
        // Subscribed before the screen opens, so the event posted by a successful check-in is
        // caught.
        RxBus.observe(RefreshMatchCountEvent.class).subscribe(events::add);
        CheckInActivity checkIn = Robolectric.buildActivity(CheckInActivity.class).setup().get();
        await(() -> text(checkIn, R.id.tv_check_in_address).equals("超级猩猩(湖滨店)"));

        checkIn.findViewById(R.id.btn_check_in).performClick();
        await(() -> events.size() == 1);
        // Once checked in, the button loses its label, dims to 30% alpha and the arrow shows.
        assertEquals("", text(checkIn, R.id.btn_check_in));
        assertEquals(0.3f, checkIn.findViewById(R.id.btn_check_in).getAlpha(), 0.001);
        assertEquals(View.VISIBLE, checkIn.findViewById(R.id.iv_checked_in_arrow).getVisibility());

        checkIn.findViewById(R.id.btn_check_in_address_more).performClick();
        // Fetches gym 2 straight from the API to serve as the store picker's answer.
        StoreVo other = ApiClient.getGymApi().getGymDetail(2L).blockingGet();
        answer(checkIn, new Intent().putExtra("key_store", other));
        assertEquals("乐动瑜伽馆", text(checkIn, R.id.tv_check_in_address));
        // Choosing a different store resets the button label, but the server still allows one
        // check-in a day, so the second press ends in a refusal toast.
        assertEquals("签到", text(checkIn, R.id.btn_check_in));
        checkIn.findViewById(R.id.btn_check_in).performClick();
        await(() -> "今天已经签到过了".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theRulesOpenInAPage() {
        CheckInActivity checkIn = Robolectric.buildActivity(CheckInActivity.class).setup().get();
        checkIn.findViewById(R.id.tv_check_in_rule).performClick();
        Intent[] rules = new Intent[1];
        // The started intent is polled inside await; the array holds it because a lambda cannot
        // assign a local variable.
        await(() -> (rules[0] = shadowOf(checkIn).getNextStartedActivity()) != null);
        assertEquals(WebViewActivity.class.getName(), rules[0].getComponent().getClassName());
        assertEquals("单人签到规则", rules[0].getStringExtra("title"));
        assertTrue(rules[0].getStringExtra("html").contains("每天限签到一次"));

        checkIn.findViewById(R.id.cl_diet_check_in).performClick();
        assertEquals(DuetCheckInActivity.class.getName(), shadowOf(checkIn).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPairCheckInInvitesAFriendSignsAndEndsWhenBothSigned() {
        UserVo[] pair = CheckInPickersTest.friends("13900000072", "13900000073");
        DuetCheckInActivity duet = Robolectric.buildActivity(DuetCheckInActivity.class).setup().get();
        await(() -> text(duet, R.id.tv_check_in_store).equals("超级猩猩(湖滨店)"));
        // With no friend invited, the friend card is hidden and pressing check-in only shows a
        // toast asking for a friend first.
        assertEquals(View.GONE, duet.findViewById(R.id.card_friend).getVisibility());
        duet.findViewById(R.id.btn_check_in).performClick();
        assertEquals("请先添加好友", ShadowToast.getTextOfLatestToast());

        duet.findViewById(R.id.tv_invite_friend_check_in).performClick();
        Intent invite = shadowOf(duet).getNextStartedActivityForResult().intent;
        assertEquals(1L, invite.getLongExtra("key_id", 0));
        // Once the friend picker answers with the friend's id, the screen shows the friend's card
        // and a countdown that starts just under two hours (01:59:).
        shadowOf(duet).receiveResult(invite, Activity.RESULT_OK, new Intent().putExtra("key_user_id", pair[1].getUserid()));
        await(() -> duet.findViewById(R.id.card_friend).getVisibility() == View.VISIBLE
                && text(duet, R.id.btn_check_in).startsWith("剩余时间\n01:59:"));
        assertEquals("新人73", text(duet, R.id.tv_friend_username));

        duet.findViewById(R.id.btn_check_in).performClick();
        await(() -> duet.findViewById(R.id.iv_duet_check_in_my_status).isSelected()
                && text(duet, R.id.tv_friend_check_in_timer).startsWith("剩余时间："));
        assertEquals("", text(duet, R.id.btn_check_in));

        // The friend signs through the API under their own token; the screen learns of it only
        // from the posted PushNotificationEvent, then ends the session: the card hides and the
        // invite link returns.
        ApiClient.setToken(pair[1].getToken());
        ApiClient.getCircleApi().clickDoubleSignBtn(pair[0].getUserid(), 1L, 30.2635, 120.1560).blockingGet();
        RxBus.post(new PushNotificationEvent(11));
        await(() -> duet.findViewById(R.id.card_friend).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, duet.findViewById(R.id.tv_invite_friend_check_in).getVisibility());
    }

    @Test
    public void theFriendSigningFirstShowsOnTheFriendsCard() {
        UserVo[] pair = CheckInPickersTest.friends("13900000074", "13900000075");
        // The invite and the friend's signing happen before the screen opens, so it loads a
        // session where only the friend has signed.
        ApiClient.getCircleApi().inviteFriend(pair[1].getUserid(), 1L).blockingGet();
        ApiClient.setToken(pair[1].getToken());
        ApiClient.getCircleApi().clickDoubleSignBtn(pair[0].getUserid(), 1L, 30.2635, 120.1560).blockingGet();
        ApiClient.setToken(pair[0].getToken());

        DuetCheckInActivity duet = Robolectric.buildActivity(DuetCheckInActivity.class).setup().get();
        await(() -> duet.findViewById(R.id.iv_duet_check_in_friend_status).isSelected()
                && text(duet, R.id.btn_check_in).startsWith("剩余时间\n"));
        assertEquals(View.VISIBLE, duet.findViewById(R.id.tv_friend_check_in_status).getVisibility());
        assertEquals(View.GONE, duet.findViewById(R.id.btn_refresh_friend_check_in).getVisibility());

        duet.findViewById(R.id.iv_friend_image).performClick();
        // Tapping the friend's avatar opens a ProfileActivity.
        assertTrue(shadowOf(duet).getNextStartedActivity().getComponent().getClassName().endsWith("ProfileActivity"));
    }
}
