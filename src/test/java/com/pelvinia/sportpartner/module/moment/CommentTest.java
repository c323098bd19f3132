/*
 * Exercises the comment screen against the test server. Two users set up a moment with one comment
 * and one reply through the API, and a third user then opens CommentActivity for that moment. The
 * test replies first to the comment and then to a reply, and checks each stored reply's type and
 * target user. Tapping a name or an avatar must open the matching profile. The helper replies
 * reads the server's state, and send drives the input box.
 */
package com.pelvinia.sportpartner.module.moment;

import static com.pelvinia.sportpartner.module.moment.Moments.count;
import static com.pelvinia.sportpartner.module.moment.Moments.publishImages;
import static com.pelvinia.sportpartner.module.moment.Moments.settle;
import static com.pelvinia.sportpartner.module.moment.Moments.signIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvinia.sportpartner.AppTest;
import com.pelvinia.sportpartner.R;
import com.pelvinia.sportpartner.entity.CommentVo;
import com.pelvinia.sportpartner.entity.MomentVo;
import com.pelvinia.sportpartner.entity.ReplyVo;
import com.pelvinia.sportpartner.net.ApiClient;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** All comments of a moment, and replies to a comment or to a reply. */
public class CommentTest extends AppTest {

    private static List<ReplyVo> replies(long momentId) {
        // Reads page 1 (up to 20 comments) and returns the reply list of the first comment. The
        // test moment has exactly one comment, so index 0 is that comment.
        return ApiClient.getCircleApi().getCommentList(momentId, 1, 20).blockingGet().get(0).getSportReplyVoList();
    }

    private static void send(CommentActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.et_comment)).setText(text);
        // The send button reads whatever text is in the input at click time, so the text must be
        // set first, as on the line above.
        activity.findViewById(R.id.btn_send_comment).performClick();
    }

    @Test
    public void repliesGoToTheCommentOrTheReplyTappedAndProfilesOpenFromNames() {
        // The setup order matters: the second user publishes, the first user comments, and the
        // second user answers that comment with reply type 1.
        signIn("13800000002");
        MomentVo moment = publishImages("求带练", server.baseUrl() + "b.png");
        signIn("13800000001");
        ApiClient.getCircleApi().circleComment(moment.getId(), "加油").blockingGet();
        CommentVo comment = ApiClient.getCircleApi().getCommentList(moment.getId(), 1, 20).blockingGet().get(0);
        signIn("13800000002");
        ApiClient.getCircleApi().circleReply(moment.getId(), comment.getId(), "好呀", null, 1, null).blockingGet();

        // A third user views the page, so none of the seeded entries are theirs.
        signIn("13800000003");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class)
                .putExtra("momentId", moment.getId());
        CommentActivity activity = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        assertEquals("全部评论", activity.getTitle().toString());
        // The comment bar stays hidden until a reply button or a reply is tapped.
        assertEquals(View.GONE, activity.findViewById(R.id.cl_comment).getVisibility());
        RecyclerView list = ((CommentListFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container)).getRecyclerView();
        // The adapter is expected to hold two items even though the moment has a single comment.
        await(() -> count(list) == 2);
        // Without idling the looper, findViewByPosition can return null because no rows are laid
        // out yet.
        settle();
        View row = list.getLayoutManager().findViewByPosition(0);
        assertEquals("小林", ((TextView) row.findViewById(R.id.tv_username)).getText().toString());
        // The shown time is characters 5 to 15 of the server's createTime string, which cuts a
        // fixed-width prefix and suffix.
        assertEquals(comment.getCreateTime().substring(5, 16), ((TextView) row.findViewById(R.id.tv_comment_time)).getText().toString());

        row.findViewById(R.id.btn_reply).performClick();
        EditText input = activity.findViewById(R.id.et_comment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cl_comment).getVisibility());
        assertEquals("回复 小林", input.getHint().toString());
        send(activity, "我也来");
        // Sending is asynchronous, so the test polls the server until the seeded reply and the new
        // one are both stored.
        await(() -> replies(moment.getId()).size() == 2);
        ReplyVo toComment = replies(moment.getId()).get(1);
        // A reply to the comment itself is stored with type 1 and targets the commenter, user 1.
        assertEquals(1, toComment.getReplyType());
        assertEquals(1, toComment.getTargetUserId());

        RecyclerView replyList = row.findViewById(R.id.rv_reply);
        // The nested reply list under the comment row now holds both replies.
        await(() -> count(replyList) == 2);
        settle();
        TextView firstReply = (TextView) replyList.getLayoutManager().findViewByPosition(0);
        assertEquals("阿强：好呀", firstReply.getText().toString());
        // Tapping a reply, rather than the comment's reply button, retargets the input hint at
        // that reply's author.
        firstReply.performClick();
        assertEquals("回复 阿强", input.getHint().toString());
        send(activity, "带我");
        await(() -> replies(moment.getId()).size() == 3);
        ReplyVo toReply = replies(moment.getId()).get(2);
        // A reply to a reply is stored with type 2 and targets that reply's author, user 2.
        assertEquals(2, toReply.getReplyType());
        assertEquals(2, toReply.getTargetUserId());

        ((Spanned) firstReply.getText()).getSpans(0, 2, ClickableSpan.class)[0].onClick(firstReply);
        // The clickable span over the first two characters covers the replier's name and opens
        // user 2's profile. The row's avatar below opens the commenter's profile, user 1.
        assertEquals(2, shadowOf(activity).getNextStartedActivity().getLongExtra("key_user_id", 0));
        row.findViewById(R.id.iv_user_image).performClick();
        assertEquals(1, shadowOf(activity).getNextStartedActivity().getLongExtra("key_user_id", 0));
    }
}
