/*
 * Checks the conversation list in two hosts: a FriendFragment added to a bare AppCompatActivity,
 * and ConversationListActivity on its own. One sent message to user 3 gives exactly one
 * conversation. openFirstConversation waits for that row to show the peer's name fetched from the
 * API, taps it, and returns the intent the host started. The follow-list button is checked in the
 * fragment host only.
 */
package com.pelvinia.sportpartner.module.friend;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.pelvinia.sportpartner.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J1: the conversations, as the friends tab of Home and as the screen a chat notification opens. */
public class FriendFragmentTest extends FriendTest {

    /** Waits for the peer's name to come from the server, then taps the conversation. */
    private static Intent openFirstConversation(Activity activity, View root) {
        // The list is the first ListView inside fragment_conversation; the row text must start
        // with the peer's name followed by a newline.
        ListView list = views(root.findViewById(R.id.fragment_conversation), ListView.class).get(0);
        await(() -> list.getChildCount() == 1 && texts(list).get(0).startsWith("Momo\n"));
        list.performItemClick(list.getChildAt(0), 0, 0);
        return started(activity);
    }

    @Test
    public void conversationsShowTheirPeersNamesAndOpenTheChatOrTheFollowList() throws Exception {
        signIn("13800000001");
        // Sending this message is what creates the conversation with user 3 that both hosts list.
        EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage("你好", "3"));

        AppCompatActivity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Fragment tab = new FriendFragment();
        // commitNow attaches the fragment synchronously, so requireView works straight after.
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        Intent chat = openFirstConversation(home, tab.requireView());
        assertEquals(ChatActivityTest.CHAT, chat.getComponent().getClassName());
        assertEquals("3", chat.getStringExtra("userId"));

        // The follow-list button opens UsersActivity with key_selected_tab 0.
        tab.requireView().findViewById(R.id.btn_follow_list).performClick();
        Intent users = started(home);
        assertEquals(UsersActivityTest.USERS, users.getComponent().getClassName());
        assertEquals(0, users.getIntExtra("key_selected_tab", -1));

        Activity screen = Robolectric.buildActivity(ConversationListActivity.class).setup().get();
        assertEquals("3", openFirstConversation(screen, screen.getWindow().getDecorView()).getStringExtra("userId"));
    }
}
