/*
 * Shows one moment in full. onCreate reads the moment id and user id from the intent and loads the
 * moment through a DataPageDelegate. bindMoment then fills the media area, the author header, the
 * counts and up to three latest comments, and it runs again on every reload. The media area is a
 * ViewStub that is inflated once, as an image pager or as a video player, depending on whether the
 * first bound moment has image content. Follow and like changes update the shared moment object
 * and the views first, then call the API, and undo both on error. Follow events for the same user
 * that this instance did not post, and pushes for this moment, trigger a reload. Deleting posts
 * MomentDeletedEvent and closes the screen.
 */
package com.pelvinia.sportpartner.module.moment;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.jzvd.JzvdStd;

import com.google.android.material.button.MaterialButton;
import com.pelvinia.photoviewer.PhotoViewerLauncher;
import com.pelvinia.sportpartner.R;
import com.pelvinia.sportpartner.base.ErrorToastObserver;
import com.pelvinia.sportpartner.base.LoadingObserver;
import com.pelvinia.sportpartner.base.ToolbarActivity;
import com.pelvinia.sportpartner.entity.CommentVo;
import com.pelvinia.sportpartner.entity.FollowStatus;
import com.pelvinia.sportpartner.entity.MomentVo;
import com.pelvinia.sportpartner.event.PushNotificationEvent;
import com.pelvinia.sportpartner.event.MomentDeletedEvent;
import com.pelvinia.sportpartner.event.FollowChangedEvent;
import com.pelvinia.sportpartner.glide.ImageLoader;
import com.pelvinia.sportpartner.module.user.ProfileActivity;
import com.pelvinia.sportpartner.net.ApiClient;
import com.pelvinia.sportpartner.util.DataPageDelegate;
import com.pelvinia.sportpartner.util.KeyboardUtil;
import com.pelvinia.sportpartner.util.RxBus;
import com.pelvinia.sportpartner.util.StyledStringBuilder;
import com.pelvinia.sportpartner.util.TextFormatter;
import com.pelvinia.sportpartner.widget.FollowButton;
import com.tmall.ultraviewpager.UltraViewPager;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import me.drakeet.multitype.MultiTypeAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class MomentDetailActivity extends ToolbarActivity implements View.OnClickListener {
    /**
     * Reloaded by follow events, by matching pushes and after a comment is sent; each load ends in
     * bindMoment.
     */
    public DataPageDelegate<MomentVo> pageDelegate;
    private long momentId;
    /**
     * Null until the first load completes, and onClick ignores every click until then.
     * toggleFollow and praise change this object in place, so the follow and like state shown
     * comes from it.
     */
    private MomentVo moment;
    /**
     * A ViewStub can inflate only once, so at most one of imagePager and videoPlayer is ever
     * non-null, and bindMoment checks them before inflating.
     */
    private ViewStub mediaStub;
    private UltraViewPager imagePager;
    private TextView bannerIndicator;
    private JzvdStd videoPlayer;
    private CircleImageView userAvatar;
    private TextView usernameView;
    private FollowButton followButton;
    private Button deleteButton;
    private TextView addressView;
    private TextView timeView;
    private TextView contentView;
    private LinearLayout praiseButton;
    private LinearLayout commentButton;
    private RecyclerView commentList;
    private MultiTypeAdapter commentAdapter;
    private TextView showMoreView;
    private ConstraintLayout commentContainer;
    private EditText commentInput;
    private ImageView praiseIcon;
    private TextView praiseCount;
    private ImageView commentIcon;
    private TextView commentCount;
    private TextView commentHint;
    private MaterialButton sendButton;
    /**
     * The follow request in flight; toggleFollow disposes it before starting a new one.
     */
    private Disposable disposable;

    /**
     * Both ids travel as the extras "key_id" and "key_user_id", which onCreate reads back.
     */
    public static void start(Context context, long momentId, long userId) {
        Intent intent = new Intent(context, MomentDetailActivity.class);
        intent.putExtra("key_id", momentId);
        intent.putExtra("key_user_id", userId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moment_detail);
        initViews();

        // A missing extra reads as 0.
        momentId = getIntent().getLongExtra("key_id", 0);
        long userId = getIntent().getLongExtra("key_user_id", 0);
        // The request is built once here from the intent ids; each successful load is handed to
        // bindMoment.
        pageDelegate = new DataPageDelegate<>(ApiClient.getCircleApi().getCircleDetail(momentId, userId), vo -> bindMoment(vo))
                .attachStatesView(findViewById(R.id.content));
        pageDelegate.bindActivity(this);

        // The filter keeps only events for the user from the intent and drops the ones this
        // instance posted itself in toggleFollow, which has already updated the button. Any other
        // match reloads the whole moment.
        RxBus.observe(FollowChangedEvent.class)
                .filter(event -> matchesFollowEvent(userId, event))
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindUntilDestroy())
                .subscribe(event -> onFollowChanged(event));

        // Only pushes with code 13 or 14 whose value equals momentId reload the moment.
        RxBus.observe(PushNotificationEvent.class)
                .filter(event -> isCommentChangeEvent(event))
                .filter(event -> isCurrentMomentEvent(event))
                .as(bindUntilDestroy())
                .subscribe(event -> onMomentUpdated(event));
    }

    /**
     * Runs on the first load and on every refresh, so views that may have been hidden or changed
     * before are set both ways each time.
     */
    private void bindMoment(MomentVo moment) {
        this.moment = moment;

        if (moment.getImageContent() != null) {
            // The image field is a comma-separated list: for example "a.jpg,b.jpg" gives two pages
            // and the indicator starts at "1/2".
            String[] images = moment.getImageContent().split(",");
            if (imagePager == null) {
                mediaStub.setLayoutResource(R.layout.moment_image);
                imagePager = (UltraViewPager) mediaStub.inflate();
                bannerIndicator = imagePager.findViewById(R.id.tv_moment_banner_indicator);
                // Looping is turned on only when there is more than one image.
                if (images.length > 1) {
                    imagePager.setInfiniteLoop(true);
                }
                // The page number is shown at full size and "/N" at 0.75 of the text size.
                bannerIndicator.setText(new StyledStringBuilder("1").appendRelativeSize("/" + images.length, 0.75F));

                imagePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // The label is built from getCurrentItem() + 1, so the third of three
                        // images shows "3/3".
                        bannerIndicator.setText(new StyledStringBuilder(String.valueOf(imagePager.getCurrentItem() + 1))
                                .appendRelativeSize("/" + images.length, 0.75F));
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
            }

            // A new adapter is set on every bind, so a refreshed image list replaces the pages
            // even though the pager is inflated only once.
            imagePager.setAdapter(new PagerAdapter() {
                // Views removed from the pager, reused for later pages
                LinkedList recycled = new LinkedList();

                @Override
                public int getCount() {
                    return images.length;
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    return view == object;
                }

                @Override
                public Object instantiateItem(ViewGroup container, final int position) {
                    ImageView imageView;
                    // A view that destroyItem has handed back is reused. Only new views get
                    // full-size layout params and center-crop scaling.
                    if (recycled.size() > 0) {
                        imageView = (ImageView) recycled.removeFirst();
                    } else {
                        imageView = new ImageView(container.getContext());
                        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }
                    ImageLoader.loadImage(images[position], imageView);
                    // The listener is set again every time because a reused view may have belonged
                    // to a different position.
                    imageView.setOnClickListener(v -> openPhotoViewer(images, position, v));
                    container.addView(imageView);
                    return imageView;
                }

                private void openPhotoViewer(String[] imageUrls, int position, View view) {
                    // The array is copied into an ArrayList before it is passed to the viewer.
                    ArrayList<String> list = new ArrayList<>(Arrays.asList(imageUrls));
                    PhotoViewerLauncher.startAt(view.getContext(), list, position);
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    View v = (View) object;
                    container.removeView(v);
                    // The view is queued here so that instantiateItem can reuse it.
                    recycled.add(v);
                }
            });
        } else {
            // This branch runs whenever the image field is null. FULLSCREEN_ORIENTATION is a
            // static field, so setting it affects every Jzvd player, not only this one.
            if (videoPlayer == null) {
                cn.jzvd.Jzvd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
                mediaStub.setLayoutResource(R.layout.moment_video);
                videoPlayer = (JzvdStd) mediaStub.inflate();
                // The video source is set only when the player is first inflated. Later binds only
                // reload the cover thumbnail.
                videoPlayer.setUp(moment.getVideoContent(), "", 0);
            }
            ImageLoader.loadImage(moment.getCoverPicture(), videoPlayer.thumbImageView);
        }

        // A sex value of 2 picks the women placeholder; any other value picks the men placeholder.
        ImageLoader.loadImage(moment.getHeadPhoto(), userAvatar,
                moment.getUserSex() == 2 ? R.drawable.ic_default_user_image_women : R.drawable.ic_default_user_image_men);
        usernameView.setText(moment.getUserName());

        // The server flags are strings, and only "1" counts as true. On the viewer's own moment
        // the delete button replaces the follow button.
        if ("1".equals(moment.getIsCircleMyself())) {
            followButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            deleteButton.setVisibility(View.GONE);
            followButton.setVisibility(View.VISIBLE);

            if ("1".equals(moment.getIsAttention())) {
                followButton.setFollowStatus(FollowStatus.Following);
            } else {
                followButton.setFollowStatus(FollowStatus.UnFollow);
            }
        }

        if (TextUtils.isEmpty(moment.getAddress())) {
            addressView.setVisibility(View.GONE);
        } else {
            addressView.setVisibility(View.VISIBLE);
            addressView.setText(moment.getAddress());
        }

        if (TextUtils.isEmpty(moment.getCreateTime())) {
            timeView.setVisibility(View.GONE);
        } else {
            timeView.setVisibility(View.VISIBLE);
            timeView.setText(TextFormatter.formatTimeAgo(moment.getCreateTime()));
        }
        contentView.setText(moment.getTextContent());

        // The praise click listener is attached only when the moment is not yet liked.
        if ("1".equals(moment.getIsLike())) {
            praiseIcon.setSelected(true);
        } else {
            praiseIcon.setSelected(false);
            praiseButton.setOnClickListener(this);
        }
        praiseCount.setText(String.valueOf(moment.getLikeNumber()));
        commentCount.setText(String.valueOf(moment.getCommentNumber()));

        List<CommentVo> comments = moment.getCircleCommentEntityList();
        if (comments == null || comments.isEmpty()) {
            showMoreView.setVisibility(View.GONE);
            commentList.setVisibility(View.GONE);
            commentHint.setText("暂无评论");
        } else {
            showMoreView.setVisibility(View.VISIBLE);
            commentList.setVisibility(View.VISIBLE);
            commentHint.setText("最新评论");

            // At most three comments are shown inline. The list passed is a subList view of the
            // first three; the rest are reached through showMoreView.
            if (comments.size() > 3) {
                commentAdapter.setItems(comments.subList(0, 3));
            } else {
                commentAdapter.setItems(comments);
            }
            commentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The user ids must match, and the event must not come from this instance, whose own posts
     * carry its hashCode.
     */
    private boolean matchesFollowEvent(long userId, FollowChangedEvent ev) {
        return ev.userId == userId && ev.senderHashCode != hashCode();
    }

    private void onFollowChanged(FollowChangedEvent event) {
        pageDelegate.refresh();
    }

    /**
     * These two codes are the only push codes that trigger a reload.
     */
    private static boolean isCommentChangeEvent(PushNotificationEvent event) {
        return event.code == 13
                || event.code == 14;
    }

    private boolean isCurrentMomentEvent(PushNotificationEvent event) {
        return event.value == momentId;
    }

    private void onMomentUpdated(PushNotificationEvent event) {
        pageDelegate.refresh();
    }

    private void initViews() {
        mediaStub = findViewById(R.id.view_stub_moment_media);
        // Giving the inflated view the stub's id keeps the same id after inflation.
        mediaStub.setInflatedId(R.id.view_stub_moment_media);
        userAvatar = findViewById(R.id.iv_user_image);
        userAvatar.setOnClickListener(this);
        usernameView = findViewById(R.id.tv_username);
        usernameView.setOnClickListener(this);
        followButton = findViewById(R.id.followButton);
        followButton.setOnClickListener(this);
        deleteButton = findViewById(R.id.deleteButton);
        deleteButton.setOnClickListener(this);
        addressView = findViewById(R.id.tv_moment_address);
        timeView = findViewById(R.id.tv_moment_time);
        contentView = findViewById(R.id.tv_moment_content);

        praiseButton = findViewById(R.id.btn_praise);
        commentButton = findViewById(R.id.btn_comment);
        commentButton.setOnClickListener(this);
        commentList = findViewById(R.id.rv_comment);
        commentList.setLayoutManager(new LinearLayoutManager(this));
        commentAdapter = new MultiTypeAdapter();
        commentAdapter.register(CommentVo.class, new CommentItemBinder());
        commentList.setAdapter(commentAdapter);
        showMoreView = findViewById(R.id.tv_show_more);
        showMoreView.setOnClickListener(this);
        commentInput = findViewById(R.id.et_comment);
        commentContainer = findViewById(R.id.cl_comment);
        praiseIcon = findViewById(R.id.iv_praise_icon);
        praiseCount = findViewById(R.id.tv_praise_count);
        commentIcon = findViewById(R.id.iv_comment_icon);
        commentCount = findViewById(R.id.tv_comment_count);
        commentHint = findViewById(R.id.hint_comment);
        sendButton = findViewById(R.id.btn_send_comment);
        sendButton.setOnClickListener(this);
        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text counts as empty and disables send, so "  " disables it and
                // " hi " enables it.
                if (s.toString().trim().isEmpty()) {
                    sendButton.setEnabled(false);
                } else {
                    sendButton.setEnabled(true);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // While the player exists and JzvdStd.backPress() returns true, back is consumed and the activity
        // stays open.
        if (videoPlayer != null && JzvdStd.backPress()) {
            return;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing every player on pause stops playback once the screen leaves the foreground.
        JzvdStd.releaseAllVideos();
    }

    @Override
    public void onClick(View v) {
        // Every branch below reads moment, so clicks before the first load do nothing.
        if (moment == null) return;

        switch (v.getId()) {
            case R.id.btn_comment:
                KeyboardUtil.showSoftInput(commentInput);
                break;
            case R.id.btn_praise:
                praise();
                break;
            case R.id.btn_send_comment:
                sendComment();
                break;
            case R.id.deleteButton:
                new androidx.appcompat.app.AlertDialog.Builder(this).setMessage("确认删除？")
                        .setPositiveButton("确认", (dialog, which) -> onDeleteConfirmed(dialog, which))
                        .setNegativeButton("取消", null)
                        .show();
                break;
            case R.id.followButton:
                if (moment != null) {
                    // Unfollowing asks for confirmation first, while following happens at once.
                    if ("1".equals(moment.getIsAttention())) {
                        new androidx.appcompat.app.AlertDialog.Builder(this).setMessage("确认取消关注？")
                                .setNegativeButton("取消", null)
                                .setPositiveButton("确认", (dialog, which) -> onUnfollowConfirmed(dialog, which))
                                .show();
                    } else {
                        toggleFollow();
                    }
                }
                break;
            case R.id.iv_user_image:
                ProfileActivity.openFor(this, moment.getUserId());
                break;
            case R.id.tv_show_more:
                // The full comment list opens for this moment id.
                CommentActivity.start(this, momentId);
                break;
            case R.id.tv_username:
                ProfileActivity.openFor(this, moment.getUserId());
                break;
        }
    }

    private void onUnfollowConfirmed(DialogInterface dialog, int which) {
        toggleFollow();
    }

    private void onDeleteConfirmed(DialogInterface dialog, int which) {
        deleteMoment();
    }

    private void deleteMoment() {
        ApiClient.getCircleApi().deleteCircle(momentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindUntilDestroy())
                .subscribe(new LoadingObserver<String>(this, "正在删除") {
                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        // Lists listening for MomentDeletedEvent drop the entry with this id before
                        // the screen closes.
                        RxBus.post(new MomentDeletedEvent(momentId));
                        // The delete event is posted before finish so that listening lists drop
                        // the item while this screen closes.
                        finish();
                    }
                });
    }

    private void sendComment() {
        // The trimmed text is what gets sent. An empty result returns without a request.
        String text = commentInput.getText().toString().trim();
        if (text.isEmpty()) {
            return;
        }
        ApiClient.getCircleApi().circleComment(momentId, text)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindUntilDestroy())
                .subscribe(new LoadingObserver<String>(this) {
                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        // Clearing the input disables send through the text watcher, and the
                        // refresh brings in the new comment and the updated count.
                        commentInput.setText("");
                        pageDelegate.refresh();
                    }
                });
    }

    private void toggleFollow() {
        // The state is flipped before any request: "1" becomes "0", and any other value becomes
        // "1".
        moment.setIsAttention("1".equals(moment.getIsAttention()) ? "0" : "1");

        if ("1".equals(moment.getIsAttention())) {
            followButton.setFollowStatus(FollowStatus.Following);
        } else {
            followButton.setFollowStatus(FollowStatus.UnFollow);
        }

        // Disposing the earlier request means rapid toggles leave only the latest call alive. The
        // disposed call's onError never runs, so it makes no rollback.
        if (disposable != null) {
            disposable.dispose();
        }
        // The action code comes from the new state: 1 when now following, 2 when now unfollowed.
        ApiClient.getCircleApi().toggleAttention(moment.getUserId(),
                "1".equals(moment.getIsAttention()) ? 1 : 2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindUntilDestroy())
                .subscribe(new ErrorToastObserver<String>(this) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Keeping the subscription lets the next toggle cancel this one.
                        disposable = d;
                    }

                    @Override
                    public void onSuccess(String s) {
                        // Tagging the event with this instance's hashCode lets its own filter
                        // ignore it, while other subscribers watching the same user reload.
                        FollowChangedEvent event = new FollowChangedEvent(moment.getUserId());
                        event.senderHashCode = MomentDetailActivity.this.hashCode();
                        RxBus.post(event);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // This flips the state back. For example, "0" was set to "1" before the
                        // call, so a failure restores "0" and the UnFollow button.
                        moment.setIsAttention("1".equals(moment.getIsAttention()) ? "0" : "1");

                        if ("1".equals(moment.getIsAttention())) {
                            followButton.setFollowStatus(FollowStatus.Following);
                        } else {
                            followButton.setFollowStatus(FollowStatus.UnFollow);
                        }
                    }

                });
    }

    private void praise() {
        // The button stays disabled while the like is pending and after a success. Only onError
        // enables it again, which prevents a second like.
        praiseButton.setEnabled(false);
        // The count is raised before the request, for example from 7 to 8, and goes back to 7 if
        // the call fails.
        moment.setLikeNumber(moment.getLikeNumber() + 1);
        praiseCount.setText(String.valueOf(moment.getLikeNumber()));
        praiseIcon.setSelected(true);

        //加个动画
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1F, 0.8F, 1F);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1F, 0.8F, 1F);
        ObjectAnimator.ofPropertyValuesHolder(praiseIcon, scaleX, scaleY).start();

        ApiClient.getCircleApi().circleLike(momentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindUntilDestroy())
                .subscribe(new ErrorToastObserver<String>(this) {
                    @Override
                    public void onError(Throwable e) {
                        // This rollback undoes every optimistic change made at the top of praise.
                        super.onError(e);
                        praiseButton.setEnabled(true);
                        moment.setLikeNumber(moment.getLikeNumber() - 1);
                        praiseCount.setText(String.valueOf(moment.getLikeNumber()));
                        praiseIcon.setSelected(false);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(String s) {

                    }
                });
    }
}
