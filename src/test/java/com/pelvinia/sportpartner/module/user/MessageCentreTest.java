/*
 * Checks the message centre after one user likes another's moment. The moment is published as the
 * first user, the like is sent as the second, and then the token is set back to the first user
 * before the centre opens. The centre's counts and latest notice are read, then the system, like
 * and comment lists it opens are followed. Each like row leads to the moment and to the fan's
 * profile.
 */
package com.pelvinia.sportpartner.module.user;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvinia.sportpartner.R;
import com.pelvinia.sportpartner.entity.UserVo;
import com.pelvinia.sportpartner.module.moment.MomentDetailActivity;
import com.pelvinia.sportpartner.net.ApiClient;

import org.junit.Test;

/** The message centre: unread counts, the latest notice, and likes of one's moments. */
public class MessageCentreTest extends UserModuleTest {

    @Test
    public void theCentreCountsUnreadAndListsWhoLikedAMoment() {
        UserVo me = freshUser();
        ApiClient.getCircleApi().publishCircle("西湖", 1, null, "http://example.com/a.png", null, null, "第一次打卡", null).blockingGet();
        // The moment's id is read from the first entry of the author's circle list, fetched after
        // publishing.
        long moment = ApiClient.getUserApi().findUserDetail(me.getUserid(), me.getUserid()).blockingGet()
                .getSportCircleEntityList().get(0).getId();
        UserVo fan = freshUser();
        ApiClient.getCircleApi().circleLike(moment).blockingGet();
        ApiClient.setToken(store(me).getToken());

        MessageGroupActivity centre = open(MessageGroupActivity.class);
        // The system notice loads asynchronously, so the counts are read only after it appears.
        await(() -> "欢迎加入健身伴侣".equals(text(centre, R.id.tv_system_last_message)));
        assertEquals("1", text(centre, R.id.tv_system_message_count));
        assertEquals("1", text(centre, R.id.tv_praise_message_count));

        click(centre, R.id.system_message_button);
        assertEquals(SystemMessageActivity.class.getName(), next(centre).getComponent().getClassName());
        click(centre, R.id.ll_praise_message);
        PraiseMessageActivity likes = follow(centre, PraiseMessageActivity.class);
        RecyclerView list = listOf(likes);
        assertEquals(fan.getUsername(), text(list, 0, R.id.tv_username));
        // Clicking the row opens the moment detail with the moment's id. Clicking the avatar
        // instead opens the profile with the fan's user id.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = next(likes);
        assertEquals(MomentDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(moment, detail.getLongExtra("key_id", 0));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_user_image).performClick();
        assertEquals(fan.getUserid(), next(likes).getLongExtra("key_user_id", 0));

        click(centre, R.id.ll_comment_message);
        RecyclerView comments = listOf(follow(centre, CommentMessageActivity.class));
        // The first row of the comment list also names the fan, though the only action taken was
        // the like.
        assertEquals("the likes code, 10002", fan.getUsername(), text(comments, 0, R.id.tv_username));
    }
}
