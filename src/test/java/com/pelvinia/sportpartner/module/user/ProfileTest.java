/*
 * Checks a user's own profile and another user's profile. The own profile is opened after a second
 * user follows the first, and the token is set back to the first user. The test reads the counts,
 * follows each list row to UsersActivity, and picks a new background image. For another user's
 * profile, opened by key_user_id, the test follows, unfollows after a confirm dialog and opens the
 * chat, checking the server after each step.
 */
package com.pelvinia.sportpartner.module.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.pelvinia.sportpartner.R;
import com.pelvinia.sportpartner.entity.UserVo;
import com.pelvinia.sportpartner.module.friend.ChatActivity;
import com.pelvinia.sportpartner.module.friend.UsersActivity;
import com.pelvinia.sportpartner.net.ApiClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Profiles: one's own with its counts, editing and background; another's with follow and chat. */
public class ProfileTest extends UserModuleTest {

    @Test
    public void theOwnProfileShowsItsCountsOpensItsListsAndTakesANewBackground() throws Exception {
        UserVo me = freshUser();
        freshUser();
        // The second user, now the token holder, follows the first, so the owner sees one follower
        // and no followings.
        ApiClient.getCircleApi().toggleAttention(me.getUserid(), 1).blockingGet();
        ApiClient.setToken(store(me).getToken());
        ProfileActivity profile = open(ProfileActivity.class);
        await(() -> "1".equals(text(profile, R.id.tv_followers_count)));
        assertEquals(me.getUsername(), text(profile, R.id.tv_user_name));
        assertEquals("0", text(profile, R.id.tv_following_count));
        // The owner sees the private card and no follow or chat button.
        assertTrue(profile.findViewById(R.id.card_private).isShown());
        assertFalse(profile.findViewById(R.id.btn_follow).isShown());
        assertFalse(profile.findViewById(R.id.btn_chat).isShown());

        click(profile, R.id.btn_edit_profile);
        assertEquals(UserInfoActivity.class.getName(), next(profile).getComponent().getClassName());
        // The rows map to tabs in order: following is 0, friends is 1 and followers is 2.
        int[] rows = {R.id.ll_following, R.id.ll_friend, R.id.ll_follower};
        for (int i = 0; i < rows.length; i++) {
            click(profile, rows[i]);
            Intent users = next(profile);
            assertEquals(UsersActivity.class.getName(), users.getComponent().getClassName());
            assertEquals(i, users.getIntExtra("key_selected_tab", -1));
        }

        // Only the background changes: the avatar stays null, and the server's copy matches the
        // session's.
        pickImage(profile, 188);
        await(() -> sessionUser().getCircleBackgroundImage() != null);
        assertEquals(null, sessionUser().getHeadportraitimg());
        assertEquals(sessionUser().getCircleBackgroundImage(), ApiClient.getUserApi().getUserInfo().blockingGet().getCircleBackgroundImage());
    }

    @Test
    public void anotherUserIsFollowedUnfollowedAfterConfirmingAndChattedWith() {
        UserVo other = freshUser();
        UserVo me = freshUser();
        // The profile is opened as the user registered last, so the follow checks below ask about
        // me following other.
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class).putExtra("key_user_id", other.getUserid()))
                .setup().get();
        await(() -> other.getUsername().equals(text(profile, R.id.tv_user_name)));
        assertFalse(profile.findViewById(R.id.card_private).isShown());
        assertEquals("关注", text(profile, R.id.btn_follow));

        click(profile, R.id.btn_follow);
        await(() -> "已关注".equals(text(profile, R.id.btn_follow)));
        assertEquals(1, (int) ApiClient.getUserApi().checkIsFriend(me.getUserid(), other.getUserid()).blockingGet());

        // Unfollowing is not immediate. A confirm dialog shows first, and only its positive button
        // sets the state back to 0.
        click(profile, R.id.btn_follow);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> "关注".equals(text(profile, R.id.btn_follow)));
        assertEquals(0, (int) ApiClient.getUserApi().checkIsFriend(me.getUserid(), other.getUserid()).blockingGet());

        click(profile, R.id.btn_chat);
        Intent chat = next(profile);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(String.valueOf(other.getUserid()), chat.getStringExtra("userId"));
    }
}
