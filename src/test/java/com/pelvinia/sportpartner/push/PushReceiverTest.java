/*
 * Sends JPush-style intents straight to PushReceiver. Received pushes post a PushNotificationEvent
 * on RxBus with the type as code, plus the data for type 13 only. A type 17 duet success opens its
 * screen at once, with a reward extra for one seeded user and not for the other. Tapped pushes
 * open the screen of their type with cleared-task flags, except type 12, which opens nothing, and
 * type 13, which opens a moment with only a new task flag.
 */
package com.pelvinia.sportpartner.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;

import com.pelvinia.sportpartner.event.PushNotificationEvent;
import com.pelvinia.sportpartner.module.friend.FriendTest;
import com.pelvinia.sportpartner.util.RxBus;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** A push that arrives posts its type to the app; a tapped one opens the screen of its type. */
public class PushReceiverTest extends FriendTest {
    /**
     * The flag set expected on screens opened by a tap or by a duet success: a new task whose
     * matching screen is brought to the top.
     */
    private static final int CLEARED = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
            | Intent.FLAG_ACTIVITY_SINGLE_TOP;

    /** Sends the receiver a push; returns the screen it opens, null if none, or waits for one. */
    private static Intent push(String action, String extras, boolean wait) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BroadcastReceiver receiver = new PushReceiver();
        // The receiver gets the full JPush action name and the extras as one JSON string.
        receiver.onReceive(app, new Intent("cn.jpush.android.intent." + action)
                .putExtra("cn.jpush.android.NOTIFICATION_ID", 1).putExtra("cn.jpush.android.EXTRA", extras));
        Intent[] next = new Intent[1];
        // With wait false the await ends at once and the result is whatever already started, or
        // null.
        await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null || !wait);
        return next[0];
    }

    @Test
    public void anArrivingPushPostsItsTypeWithItsDataForMomentsAndLikes() throws Exception {
        List<PushNotificationEvent> posted = new ArrayList<>();
        // Subscribing before the pushes lets both events land in posted.
        RxBus.observe(PushNotificationEvent.class).subscribe(posted::add);
        assertNull(push("NOTIFICATION_RECEIVED", "{\"type\":13,\"data\":42}", false));
        assertNull(push("NOTIFICATION_RECEIVED", "{\"type\":15,\"data\":42}", false));
        assertEquals(2, posted.size());
        assertEquals(13, posted.get(0).code);
        assertEquals(42, posted.get(0).value);
        assertEquals(15, posted.get(1).code);
        // A type 15 push posts value 0 even though its data is 42.
        assertEquals(0, posted.get(1).value);
    }

    @Test
    public void aDuetSuccessOpensAtOnceWithTheRewardOnlyForAFirstSuccess() throws Exception {
        // The data field is itself a JSON string, so its quotes are escaped twice.
        String extras = "{\"type\":17,\"data\":\"{\\\"isFirstDoubleSignSuccess\\\":\\\"2_1,1_0\\\",\\\"giftMoney\\\":\\\"5.00\\\"}\"}";
        signIn("13800000002");
        Intent success = push("NOTIFICATION_RECEIVED", extras, true);
        assertEquals("com.pelvinia.sportpartner.module.checkin.DuetCheckInSuccessActivity", success.getComponent().getClassName());
        assertEquals("5.00", success.getStringExtra("key_money"));
        assertEquals(CLEARED, success.getFlags());
        // The same payload for the other seeded user opens the screen with no reward.
        signIn("13800000001");
        assertFalse(push("NOTIFICATION_RECEIVED", extras, true).hasExtra("key_money"));
    }

    @Test
    public void aTappedPushOpensTheScreenOfItsType() throws Exception {
        String module = "com.pelvinia.sportpartner.module.";
        // Each case holds the push type, the screen under the module package, and the expected
        // key_selected_tab, or -1 when none is set.
        Object[][] cases = {{10, "user.SystemMessageActivity", -1}, {11, "checkin.DuetCheckInActivity", -1},
                {14, "user.PraiseMessageActivity", -1}, {15, "friend.UsersActivity", 2}, {16, "friend.UsersActivity", 1},
                {100, "friend.ConversationListActivity", -1}};
        for (Object[] c : cases) {
            Intent opened = push("NOTIFICATION_OPENED", "{\"type\":" + c[0] + "}", true);
            assertEquals(module + c[1], opened.getComponent().getClassName());
            assertEquals(c[2], opened.getIntExtra("key_selected_tab", -1));
            assertEquals(CLEARED, opened.getFlags());
        }
        // Type 12 opens no screen, so the push does not wait.
        assertNull(push("NOTIFICATION_OPENED", "{\"type\":12}", false));

        long me = signIn("13800000001").getUserid();
        Intent moment = push("NOTIFICATION_OPENED", "{\"type\":13,\"data\":42}", true);
        assertEquals(module + "moment.MomentDetailActivity", moment.getComponent().getClassName());
        assertEquals(42L, moment.getLongExtra("key_id", 0));
        assertEquals(me, moment.getLongExtra("key_user_id", 0));
        // The moment screen gets only the new task flag, not the cleared set the others use.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, moment.getFlags());
    }
}
