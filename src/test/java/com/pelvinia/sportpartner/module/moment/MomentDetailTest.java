/*
 * Exercises the moment detail screen. Each test opens MomentDetailActivity through open, which
 * passes the moment's id and author id and waits for the author's name to appear. Tests cover
 * image and video media, a like that shows at once and is rolled back when refused, following and
 * unfollowing, deleting one's own moment, and sending a comment. The page also reloads on a
 * comment push. Server state is checked afterwards through Moments.detail and Moments.list.
 * confirm presses the positive button of the latest dialog for the steps that ask first.
 */
package com.pelvinia.sportpartner.module.moment;

import static com.pelvinia.sportpartner.module.moment.Moments.detail;
import static com.pelvinia.sportpartner.module.moment.Moments.list;
import static com.pelvinia.sportpartner.module.moment.Moments.publishImages;
import static com.pelvinia.sportpartner.module.moment.Moments.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvinia.sportpartner.AppTest;
import com.pelvinia.sportpartner.R;
import com.pelvinia.sportpartner.entity.MomentVo;
import com.pelvinia.sportpartner.event.PushNotificationEvent;
import com.pelvinia.sportpartner.event.MomentDeletedEvent;
import com.pelvinia.sportpartner.module.user.ProfileActivity;
import com.pelvinia.sportpartner.net.ApiClient;
import com.pelvinia.sportpartner.util.RxBus;
import com.tmall.ultraviewpager.UltraViewPager;

import cn.jzvd.JzvdStd;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** One moment: media, author, likes, follow, delete and comments. */
public class MomentDetailTest extends AppTest {

    /**
     * The moment's id and author id are both passed as extras.
     */
    static MomentDetailActivity open(MomentVo moment) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MomentDetailActivity.class)
                .putExtra("key_id", moment.getId()).putExtra("key_user_id", moment.getUserId());
        MomentDetailActivity activity = Robolectric.buildActivity(MomentDetailActivity.class, intent).setup().get();
        // A non-empty username is taken as the sign that the detail request has returned and bound
        // the page.
        await(() -> text(activity, R.id.tv_username).length() > 0);
        return activity;
    }

    static String text(MomentDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Presses the positive button of the most recent dialog. It then idles the main looper so that
     * work posted by the click runs before the next assertion.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A fresh picture moment by the second user. */
    private static MomentVo freshMoment() {
        // The second user publishes a new moment, so each test that uses it starts with no likes
        // or comments, unlike the seeded moments. The second user stays signed in afterwards.
        signIn("13800000002");
        return publishImages("新动态", server.baseUrl() + "a.png");
    }

    @Test
    public void showsTheMediaAuthorCountsAndLatestCommentsAndOpensTheAuthor() {
        signIn("13800000001");
        // Picks a seeded moment from everyone's feed by its text. get throws if no moment matches.
        MomentVo legDay = list(0).stream().filter(m -> m.getTextContent().startsWith("今天练腿")).findFirst().get();
        MomentDetailActivity activity = open(legDay);

        // For a picture moment, the media stub is inflated as an image pager.
        assertTrue(activity.findViewById(R.id.view_stub_moment_media) instanceof UltraViewPager);
        // The banner indicator reads current/total, and this moment has one image.
        assertEquals("1/1", text(activity, R.id.tv_moment_banner_indicator));
        assertEquals("阿强", text(activity, R.id.tv_username));
        assertEquals("今天练腿，明天走路靠扶墙", text(activity, R.id.tv_moment_content));
        assertEquals("上城区·超级猩猩(湖滨店)", text(activity, R.id.tv_moment_address));
        // In the seeded data the viewer already follows the author. The delete button is hidden
        // because the moment is not the viewer's own.
        assertEquals("已关注", text(activity, R.id.followButton));
        assertEquals(View.GONE, activity.findViewById(R.id.deleteButton).getVisibility());
        // The seeded moment is already liked by the viewer and has two likes and one comment.
        assertTrue(activity.findViewById(R.id.iv_praise_icon).isSelected());
        assertEquals("2", text(activity, R.id.tv_praise_count));
        assertEquals("1", text(activity, R.id.tv_comment_count));
        assertEquals("最新评论", text(activity, R.id.hint_comment));
        // The latest-comments list shows that single comment.
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.rv_comment)).getAdapter().getItemCount());

        activity.findViewById(R.id.iv_user_image).performClick();
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(2, profile.getLongExtra("key_user_id", 0));
        // Show more opens the full comment screen, passing the id under the momentId extra.
        activity.findViewById(R.id.tv_show_more).performClick();
        assertEquals(legDay.getId(), shadowOf(activity).getNextStartedActivity().getLongExtra("momentId", 0));
    }

    @Test
    public void aVideoMomentShowsThePlayer() {
        signIn("13800000002");
        String video = server.baseUrl() + "clip.mp4";
        // Type 2 publishes a video moment with a cover image and a video URL. list(1).get(0) then
        // returns it as the author's newest moment.
        ApiClient.getCircleApi().publishCircle(null, 2, server.baseUrl() + "cover.png", null, 30.26, 120.15, "视频", video)
                .blockingGet();
        MomentDetailActivity activity = open(list(1).get(0));
        JzvdStd player = activity.findViewById(R.id.view_stub_moment_media);
        // For a video moment the media stub becomes a player whose data source is the video URL.
        assertEquals(video, player.jzDataSource.getCurrentUrl());
    }

    @Test
    public void aLikeCountsAtOnceAndIsKeptByTheServer() {
        MomentVo moment = freshMoment();
        signIn("13800000001");
        MomentDetailActivity activity = open(moment);
        assertFalse(activity.findViewById(R.id.iv_praise_icon).isSelected());

        activity.findViewById(R.id.btn_praise).performClick();
        // The count and icon change before the server answers. The await below then confirms that
        // the like was stored.
        assertEquals("1", text(activity, R.id.tv_praise_count));
        assertTrue(activity.findViewById(R.id.iv_praise_icon).isSelected());
        await(() -> "1".equals(detail(moment.getId()).getIsLike()));
    }

    @Test
    public void aRefusedLikeIsTakenBack() {
        MomentVo moment = freshMoment();
        signIn("13800000001");
        MomentDetailActivity activity = open(moment);
        // The like is stored through the API after the page loaded, so the page still shows it as
        // not liked, and the server refuses the tap.
        ApiClient.getCircleApi().circleLike(moment.getId()).blockingGet();

        activity.findViewById(R.id.btn_praise).performClick();
        // The button is re-enabled once the like request finishes. Only then can the rollback be
        // checked.
        await(() -> activity.findViewById(R.id.btn_praise).isEnabled());
        // The optimistic increment is undone: the count goes from 1 back to 0, the icon is
        // deselected and a toast is shown.
        assertEquals("0", text(activity, R.id.tv_praise_count));
        assertFalse(activity.findViewById(R.id.iv_praise_icon).isSelected());
        assertEquals("已经赞过了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void followingIsImmediateAndUnfollowingAsksFirst() {
        signIn("13800000003");
        // A third user views the first moment by user 2 in everyone's feed, and does not follow
        // user 2 yet.
        MomentVo byTheSecond = list(0).stream().filter(m -> m.getUserId() == 2).findFirst().get();
        MomentDetailActivity activity = open(byTheSecond);
        assertEquals("关注", text(activity, R.id.followButton));

        activity.findViewById(R.id.followButton).performClick();
        // Following changes the label at once, without a dialog. The server is polled to confirm
        // it.
        assertEquals("已关注", text(activity, R.id.followButton));
        await(() -> "1".equals(detail(byTheSecond.getId()).getIsAttention()));

        activity.findViewById(R.id.followButton).performClick();
        // Tapping again while following opens a dialog and leaves the label unchanged until the
        // user confirms.
        assertEquals("已关注", text(activity, R.id.followButton));
        confirm();
        assertEquals("关注", text(activity, R.id.followButton));
        await(() -> "0".equals(detail(byTheSecond.getId()).getIsAttention()));
    }

    @Test
    public void anOwnMomentIsDeletedAfterAsking() {
        MomentVo moment = freshMoment();
        MomentDetailActivity activity = open(moment);
        // freshMoment leaves the author signed in, so this is the viewer's own moment and the
        // follow button is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.followButton).getVisibility());
        List<Long> deleted = new ArrayList<>();
        // The subscription must exist before the delete, or the event would be missed.
        RxBus.observe(MomentDeletedEvent.class).subscribe(e -> deleted.add(e.momentId));

        activity.findViewById(R.id.deleteButton).performClick();
        confirm();
        await(activity::isFinishing);
        // Exactly one deletion event is posted, carrying this moment's id. The moment is also gone
        // from the author's own list on the server.
        assertEquals(List.of(moment.getId()), deleted);
        assertTrue(list(1).stream().noneMatch(m -> m.getId() == moment.getId()));
    }

    @Test
    public void aCommentIsSentAndThePageReloadsOnItAndOnACommentPush() {
        MomentVo moment = freshMoment();
        signIn("13800000001");
        MomentDetailActivity activity = open(moment);
        assertEquals("暂无评论", text(activity, R.id.hint_comment));
        EditText input = activity.findViewById(R.id.et_comment);
        View send = activity.findViewById(R.id.btn_send_comment);
        input.setText("   ");
        // A blank or whitespace-only comment keeps the send button disabled.
        assertFalse(send.isEnabled());

        input.setText(" 一起练 ");
        send.performClick();
        // After sending, the page reloads: the count becomes 1, the input is cleared and the hint
        // switches from the empty-state text.
        await(() -> "1".equals(text(activity, R.id.tv_comment_count)));
        assertEquals("", input.getText().toString());
        assertEquals("最新评论", text(activity, R.id.hint_comment));

        // This comment is added behind the page's back. The page only learns of it through the
        // push event with code 13 posted for this moment, which triggers a reload.
        ApiClient.getCircleApi().circleComment(moment.getId(), "再来").blockingGet();
        RxBus.post(new PushNotificationEvent(13).setValue(moment.getId()));
        await(() -> "2".equals(text(activity, R.id.tv_comment_count)));
        // The stored text is trimmed. The earlier comment sits at index 1, so the server lists the
        // newest comment first.
        assertEquals("一起练", detail(moment.getId()).getCircleCommentEntityList().get(1).getContent());
    }
}
