/*
 * Drives ChatActivity under Robolectric for one peer at a time, using the FriendTest helpers to
 * sign in, search view trees, tap bottom-sheet items and confirm alerts. Each test first signs in
 * a seeded user, because the chat, the relation check and the blacklist all act as that user. It
 * then opens a chat by the peer's id and checks what the screen, the chat client and the user API
 * show afterwards. Results that arrive asynchronously are awaited rather than asserted at once.
 */
package com.pelvinia.sportpartner.module.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.pelvinia.sportpartner.R;
import com.pelvinia.sportpartner.event.FollowChangedEvent;
import com.pelvinia.sportpartner.net.ApiClient;
import com.pelvinia.sportpartner.util.RxBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** J2-J4: the chat with one user, its more menu and its follow hint. */
public class ChatActivityTest extends FriendTest {
    /**
     * Fully qualified class name that started intents are compared against; FriendFragmentTest
     * uses it too, so both tests check the same target.
     */
    static final String CHAT = "com.pelvinia.sportpartner.module.friend.ChatActivity";

    /**
     * RECORD_AUDIO is granted on the application before the activity is built, so setup already
     * runs with the permission held; the peer id goes in as the string extra "userId".
     */
    private static ActivityController<? extends Activity> chat(String userId) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Intent intent = new Intent().putExtra("userId", userId);
        return Robolectric.buildActivity(ChatActivity.class, intent).setup();
    }

    /**
     * Blocking call to the user API for the relation of from to to; in these tests it reads 1
     * after user 2 follows user 3 and 0 after the unfollow.
     */
    private static int relation(long from, long to) {
        return ApiClient.getUserApi().checkIsFriend(from, to).blockingGet();
    }

    @Test
    public void aChatWithAFriendShowsItsNameSendsTextAndOpensProfiles() {
        // User 1 is signed in, and the peer's detail is cached with FriendManager before the chat
        // opens, so the title shows that cached name.
        signIn("13800000001");
        FriendManager.cacheUser(ApiClient.getUserApi().findUserDetail(2L, 2L).blockingGet());
        AppCompatActivity chat = (AppCompatActivity) chat("2").get();
        assertEquals("阿强", chat.getTitle().toString());
        // In a chat with a friend the floating hint ends up gone, unlike the non-friend chat
        // below, where it is selected.
        await(() -> chat.findViewById(R.id.tv_float_hint).getVisibility() == View.GONE);

        // The first EditText and the first Button under fragment_container act as the input and
        // the send button; sending stores the text as the last message of conversation "2".
        views(chat.findViewById(R.id.fragment_container), EditText.class).get(0).setText("周六一起跑步？");
        views(chat.findViewById(R.id.fragment_container), Button.class).get(0).performClick();
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation("2");
        assertEquals("周六一起跑步？", conversation.getLastMessage().getBody().getMessage());

        // Tapping the toolbar opens the peer's profile, with the peer id passed as a long extra.
        chat.findViewById(R.id.toolbar).performClick();
        Intent profile = started(chat);
        assertEquals("com.pelvinia.sportpartner.module.user.ProfileActivity", profile.getComponent().getClassName());
        assertEquals(2L, profile.getLongExtra("key_user_id", -1));
        // The own name (the avatar of the stand-in chat) opens the own profile, with no id.
        ListView messages = views(chat.findViewById(R.id.fragment_container), ListView.class).get(0);
        // One sent message gives one row in the list; the first TextView in that row is the one
        // tapped.
        await(() -> messages.getChildCount() == 1);
        views(messages.getChildAt(0), android.widget.TextView.class).get(0).performClick();
        assertFalse(started(chat).hasExtra("key_user_id"));
    }

    @Test
    public void leavingTheChatDeletesTheTagCardButKeepsTheText() throws Exception {
        signIn("13800000001");
        // A blank text message that carries a "tags" JSON attribute is what the chat draws as the
        // tag card; a plain text to the same peer follows it.
        EMMessage tags = EMMessage.createTxtSendMessage(" ", "3");
        tags.setAttribute("tags", new JSONArray("[{\"id\":101,\"name\":\"跑步\"}]"));
        EMClient.getInstance().chatManager().sendMessage(tags);
        EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage("你好", "3"));
        ActivityController<? extends Activity> chat = chat("3");
        // rv_tags only exists once the card row has been created, so the test waits for it before
        // reading the tag names.
        await(() -> chat.get().findViewById(R.id.rv_tags) != null);
        assertTrue(texts(chat.get().findViewById(R.id.rv_tags)).contains("跑步"));

        // Taking the activity through pause, stop and destroy is what removes the tag message;
        // exactly one message must remain, and it must be the plain text.
        chat.pause().stop().destroy();
        List<EMMessage> left = EMClient.getInstance().chatManager().getConversation("3").getAllMessages();
        assertEquals(1, left.size());
        assertEquals("你好", left.get(0).getBody().getMessage());
    }

    @Test
    public void theMoreMenuFollowsAndUnfollowsAfterConfirming() {
        signIn("13800000002");
        List<FollowChangedEvent> posted = new ArrayList<>();
        // Collects every FollowChangedEvent so the toggles can be counted: one event after
        // following, two after unfollowing.
        RxBus.observe(FollowChangedEvent.class).subscribe(posted::add);
        Activity chat = chat("3").get();
        // Not friends: the hint is shown and scrolls.
        await(() -> chat.findViewById(R.id.tv_float_hint).isSelected());

        // User 2 does not follow user 3 here, so the sheet offers follow, blacklist and cancel;
        // after following, the sheet offers the unfollow item instead.
        shadowOf(chat).clickMenuItem(R.id.action_more);
        assertEquals(List.of("关注", "加入黑名单", "取消"), sheetItems());
        tapSheetItem("关注");
        await(() -> relation(2, 3) == 1 && posted.size() == 1);
        assertEquals(3L, posted.get(0).userId);

        shadowOf(chat).clickMenuItem(R.id.action_more);
        // Unfollowing needs the alert confirmed; confirm checks the alert's message and also
        // presses its positive button.
        tapSheetItem("取消关注");
        assertEquals("确认取消关注？", confirm());
        await(() -> relation(2, 3) == 0 && posted.size() == 2);

        ApiClient.setToken(null); // the relation can't be read: the menu says why
        shadowOf(chat).clickMenuItem(R.id.action_more);
        await(() -> "登录失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theMoreMenuBlacklistsAfterConfirmingAndUnblocksAtOnce() {
        signIn("13800000002");
        Activity chat = chat("3").get();
        // Blacklisting needs a confirmation and then shows up as "3" in the chat client's
        // blacklist; removing from the blacklist asks nothing, so the test only awaits an empty
        // list.
        shadowOf(chat).clickMenuItem(R.id.action_more);
        tapSheetItem("加入黑名单");
        assertEquals("确认要将该用户加入黑名单？", confirm());
        await(() -> EMClient.getInstance().contactManager().getBlackListUsernames().contains("3"));

        shadowOf(chat).clickMenuItem(R.id.action_more);
        tapSheetItem("移除黑名单");
        await(() -> EMClient.getInstance().contactManager().getBlackListUsernames().isEmpty());
    }
}
