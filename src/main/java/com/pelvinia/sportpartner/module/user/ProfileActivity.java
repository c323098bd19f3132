/*
 * Shows a user's profile: a header with avatar, blurred background, name, city and three counters,
 * and below it that user's moments, which are kept in a list shared with
 * ProfileMomentListDelegate. The key_user_id extra picks the mode. When it is absent (-1), the
 * screen shows the signed-in user with edit and background-picker controls, and it also follows
 * session and follow-change events. When it is present, the screen shows another user with follow
 * and chat buttons. loadUser fetches the detail off the main thread and bindUser writes it into
 * the views; the follow toggle and pull-to-refresh both end in loadUser again, and a background
 * upload saves the returned user to UserSession. The app bar's collapse offset drives both the
 * toolbar title and whether pull-to-refresh is allowed.
 */
package com.pelvinia.sportpartner.module.user;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.card.MaterialCardView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.pelvinia.sportpartner.R;
import com.pelvinia.sportpartner.base.ErrorToastObserver;
import com.pelvinia.sportpartner.base.LoadingObserver;
import com.pelvinia.sportpartner.base.ToolbarActivity;
import com.pelvinia.sportpartner.dialog.SelectImageDialog;
import com.pelvinia.sportpartner.entity.FollowStatus;
import com.pelvinia.sportpartner.entity.MomentVo;
import com.pelvinia.sportpartner.entity.UserVo;
import com.pelvinia.sportpartner.event.FollowChangedEvent;
import com.pelvinia.sportpartner.glide.GlideManagers;
import com.pelvinia.sportpartner.glide.GlideImageEngine;
import com.pelvinia.sportpartner.glide.ImageLoader;
import com.pelvinia.sportpartner.module.friend.ChatActivity;
import com.pelvinia.sportpartner.module.friend.FriendManager;
import com.pelvinia.sportpartner.module.friend.UsersActivity;
import com.pelvinia.sportpartner.module.moment.ProfileMomentListDelegate;
import com.pelvinia.sportpartner.net.ApiClient;
import com.pelvinia.sportpartner.util.DisplayUtils;
import com.pelvinia.sportpartner.util.FileUploader;
import com.pelvinia.sportpartner.util.RxBus;
import com.pelvinia.sportpartner.util.UserSession;
import com.pelvinia.sportpartner.widget.FollowButton;
import com.yanzhenjie.permission.AndPermission;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Single;
import io.reactivex.SingleSource;

import jp.wasabeef.blurry.Blurry;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ProfileActivity extends ToolbarActivity {

    private AppBarLayout appBar;
    /**
     * Kept as a field so every bind passes the same listener instance to
     * addOnOffsetChangedListener, rather than a new lambda each time.
     */
    private final AppBarLayout.OnOffsetChangedListener titleUpdater = this::updateTitle;
    private CollapsingToolbarLayout collapsingToolbar;
    private AppCompatImageView backgroundImage;
    private CircleImageView avatarImage;
    private TextView nameText;
    private ImageButton editButton;
    private TextView cityText;
    private TextView followingCountText;
    private TextView friendsCountText;
    private TextView followersCountText;
    private MaterialCardView privateCard;
    private FollowButton followButton;
    private RecyclerView momentsList;
    private LinearLayout followingLayout;
    private LinearLayout friendLayout;
    private LinearLayout followerLayout;
    private ImageButton chatButton;
    private SwipeRefreshLayout refreshLayout;
    /**
     * The same list object is handed to momentDelegate, so bindUser clears and refills it in place
     * rather than replacing it.
     */
    private ArrayList<MomentVo> moments;
    private ProfileMomentListDelegate momentDelegate;

    /**
     * -1 means the signed-in user's own profile; it is set from the intent in onCreate and every
     * mode check compares against it.
     */
    private long userId = -1;

    /**
     * If the id is the signed-in user's, the own-profile form (no extra) is opened instead, so the
     * user gets the edit view rather than the follow and chat view. A user must be present in
     * UserSession.
     */
    public static void openFor(Context context, long userid) {
        if (userid != UserSession.getUser().getUserid()) {
            openUser(context, userid);
        } else {
            openSelf(context);
        }
    }

    /**
     * No id extra is added, so onCreate reads the default -1 and shows own mode.
     */
    public static void openSelf(Context context) {
        Intent intent = new Intent(context, ProfileActivity.class);
        context.startActivity(intent);
    }

    public static void openUser(Context context, long userid) {
        Intent intent = new Intent(context, ProfileActivity.class);
        // Same key that onCreate reads back with getLongExtra.
        intent.putExtra("key_user_id", userid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        // Must come first, because the show*View methods and loadUser below use the views that
        // initViews looks up.
        initViews();
        setTitle("");
        // Falls back to -1 when the extra is missing, as with openSelf.
        userId = getIntent().getLongExtra("key_user_id", -1);
        if (userId != -1) {
            showOtherUserView();
        } else {
            showOwnUserView();
            // The own profile also follows session changes and follow changes. Another user's
            // profile only reloads on refresh or after a follow change.
            UserSession.observeUserChanges()
                    .as(bindUntilDestroy())
                    .subscribe(this::bindUser);
            //自己的信息要监听更新
            RxBus.observe(FollowChangedEvent.class)
                    .filter(event -> isSelfUpdate(event))
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(bindUntilDestroy())
                    .subscribe(event -> {
                        onProfileUpdated(event);
                    });
        }
        // The result is delivered through the main thread after onCreate has returned, so moments
        // and momentDelegate, created just below, are set by the time bindUser runs.
        loadUser();
        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        moments = new ArrayList<>();
        momentDelegate = new ProfileMomentListDelegate(this, momentsList, refreshLayout, moments);
        refreshLayout.setOnRefreshListener(this::refresh);
    }

    /**
     * The event's contents are not read; the result depends only on whether this screen is in own
     * mode.
     */
    private boolean isSelfUpdate(FollowChangedEvent event) {
        return userId == -1;
    }

    private void onProfileUpdated(FollowChangedEvent event) {
        loadUser();
    }

    /**
     * Pull-to-refresh handler: reloads the header data and asks the delegate to reload the moment
     * list.
     */
    private void refresh() {
        loadUser();
        momentDelegate.refresh();
    }

    /**
     * The id pair is built inside fromCallable, so the ids are read when the chain runs on the IO
     * thread. Errors reach ErrorToastObserver, and a success binds the user on the main thread.
     */
    private void loadUser() {
        Single.fromCallable(() -> userIdPair())
                .flatMap(pair -> fetchProfile(pair))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindUntilDestroy())
                .subscribe(new ErrorToastObserver<UserVo>(this) {
                    @Override
                    public void onSuccess(UserVo value) {
                        bindUser(value);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                });
    }

    /**
     * Builds (profile id, viewer id). For example, signed in as 42 on your own profile gives (42,
     * 42), and viewing user 7 gives (7, 42). It is a raw Pair, so fetchProfile casts both parts
     * back to Long.
     */
    private Pair userIdPair() {
        long userId = UserSession.getUser().getUserid();
        if (this.userId == -1) {
            return new Pair(userId, userId);
        } else {
            return new Pair(this.userId, userId);
        }
    }

    /**
     * Passes the two ids to findUserDetail in the order userIdPair built them.
     */
    private static SingleSource<UserVo> fetchProfile(Pair pair) {
        return ApiClient.getUserApi().findUserDetail((Long) pair.first, (Long) pair.second);
    }

    /**
     * Other-user mode: hides the private card and the edit button, and shows follow and chat. The
     * header is 270dp here, against 306dp in own mode. requestLayout is needed because the layout
     * params are changed in place.
     */
    private void showOtherUserView() {
        privateCard.setVisibility(View.GONE);
        followButton.setVisibility(View.VISIBLE);
        editButton.setVisibility(View.GONE);
        backgroundImage.getLayoutParams().height = DisplayUtils.dp2px(this, 270);
        backgroundImage.requestLayout();
        chatButton.setVisibility(View.VISIBLE);
        chatButton.setOnClickListener(this::onChatClick);
        followButton.setOnClickListener(this::onFollowClick);
    }

    /**
     * Caches the last bound user, if any, with FriendManager before opening chat. The chat is
     * keyed by the string form of userId.
     */
    private void onChatClick(View v) {
        if (this.user != null) {
            FriendManager.cacheUser(this.user);
        }
        ChatActivity.start(this, String.valueOf(userId));
    }

    /**
     * Ignored until a first load has bound a user. A status of "1" or "2" counts as following, the
     * same test used in bindUser and toggleFollow. Unfollowing asks for confirmation first;
     * following goes ahead directly.
     */
    private void onFollowClick(View view) {
        if (this.user == null) {
            return;
        }
        if ("1".equals(this.user.getRelationStatus()) || "2".equals(this.user.getRelationStatus())) {
            new AlertDialog.Builder(this)
                    .setMessage("确认取消关注？")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确认", this::onConfirmUnfollow)
                    .show();
        } else {
            toggleFollow();
        }
    }

    private void onConfirmUnfollow(DialogInterface dialog, int which) {
        toggleFollow();
    }

    /**
     * Own mode: the follow button is INVISIBLE, so it keeps its space, while chat is GONE. The
     * background image becomes a tap target for picking a new image.
     */
    private void showOwnUserView() {
        privateCard.setVisibility(View.VISIBLE);
        followButton.setVisibility(View.INVISIBLE);
        editButton.setVisibility(View.VISIBLE);
        backgroundImage.getLayoutParams().height = DisplayUtils.dp2px(this, 306);
        backgroundImage.requestLayout();
        backgroundImage.setOnClickListener(this::showBackgroundPicker);
        chatButton.setVisibility(View.GONE);
    }

    /**
     * Both picker paths use CHOOSE_REQUEST and enable compression. onActivityResult checks that
     * code and reads the compressed path.
     */
    private void showBackgroundPicker(View view) {
        new SelectImageDialog(this, new SelectImageDialog.ImageActionListener() {
            @Override
            public void onCameraSelected() {
                AndPermission.with(ProfileActivity.this)
                        .runtime()
                        .permission(Manifest.permission.CAMERA)
                        .onGranted(list -> {
                            PictureSelector
                                    .create(ProfileActivity.this)
                                    .openCamera(PictureMimeType.ofImage())
                                    .compress(true)
                                    .forResult(PictureConfig.CHOOSE_REQUEST);
                        })
                        .start();
            }

            @Override
            public void onGallerySelected() {
                PictureSelector.create(ProfileActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .imageEngine(new GlideImageEngine())
                        .maxSelectNum(1)
                        .compress(true)
                        .isCamera(false)
                        .forResult(PictureConfig.CHOOSE_REQUEST);
            }
        }).show();
    }

    /**
     * Only handles results that are RESULT_OK and carry CHOOSE_REQUEST. An empty selection does
     * nothing, and only the first item's compressed path is uploaded.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                if (selectList != null && !selectList.isEmpty()) {
                    uploadBackground(selectList.get(0).getCompressPath());
                }
            }
        }
    }

    /**
     * Uploads the file, turns the returned path into a partial UserVo, and sends that through
     * UserInfoActivity.updateUserInfo. The user returned by the server is then saved to
     * UserSession, behind a loading indicator.
     */
    private void uploadBackground(String path) {
        FileUploader.uploadImage(new File(path))
                .map(p -> buildBackgroundVo(p))
                .flatMap(UserInfoActivity::updateUserInfo)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindUntilDestroy())
                .subscribe(new LoadingObserver<UserVo>(this, "正在上传") {
                    @Override
                    public void onSuccess(UserVo value) {
                        super.onSuccess(value);
                        UserSession.saveUser(value);
                    }
                });
    }

    /**
     * Only the background image field is set; every other field keeps the UserVo default.
     */
    private static UserVo buildBackgroundVo(String path) {
        UserVo vo = new UserVo();
        vo.setCircleBackgroundImage(path);
        return vo;
    }

    /**
     * Called from loadUser and, in own mode, from the session observer. It stores the user for the
     * click handlers, refills the shared moments list and refreshes the delegate before filling
     * the header.
     */
    private void bindUser(UserVo user) {
        this.user = user;
        moments.clear();
        moments.addAll(user.getSportCircleEntityList());
        momentDelegate.refresh();
        // The default image is used as the fallback argument when an avatar URL exists, and loaded
        // directly when it does not.
        if (user.getHeadportraitimg() != null) {
            ImageLoader.loadImage(user.getHeadportraitimg(), avatarImage, user.getDefaultImage());
        } else {
            ImageLoader.loadImage(user.getDefaultImage(), avatarImage);
        }
        // Declared as Object so the same Glide load accepts either the stored value or a drawable
        // resource id.
        Object image = user.getCircleBackgroundImage();
        if (image == null) {
            image = R.drawable.bg_default_profile_top;
        }
        // Loaded as a bitmap with submit() and no view target, so the image reaches
        // backgroundImage only through onResourceReady, where Blurry blurs it asynchronously.
        // Returning false from both callbacks leaves Glide's own handling in place.
        GlideManagers.with(this)
                .asBitmap()
                .load(image)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        Blurry.with(ProfileActivity.this).async().from(resource).into(backgroundImage);
                        return false;
                    }
                })
                .submit();
        nameText.setText(user.getUsername());
        cityText.setText(user.getSportAreaName());
        followingCountText.setText(String.valueOf(user.getAttentionNumber()));
        friendsCountText.setText(String.valueOf(user.getFriendNumber()));
        followersCountText.setText(String.valueOf(user.getFanNumber()));
        // Follow state is only set for another user's profile, since the button is hidden in own
        // mode.
        if (userId != -1) {
            if ("1".equals(user.getRelationStatus()) || "2".equals(user.getRelationStatus())) {
                followButton.setFollowStatus(FollowStatus.Following);
            } else {
                followButton.setFollowStatus(FollowStatus.UnFollow);
            }
        }
        // One listener for all binds: the app bar keeps a listener once.
        appBar.addOnOffsetChangedListener(titleUpdater);
    }

    /**
     * The offset runs from 0 when expanded to minus the total scroll range when fully collapsed,
     * so the ratio runs from 0 to 1. With a range of 400, an offset of -400 gives 1.0 and shows
     * the title, while -399 gives about 0.9975 and hides it.
     */
    private void updateTitle(AppBarLayout layout, int offset) {
        float offsetPercent = Math.abs((float) offset) / (float) layout.getTotalScrollRange();
        if (offsetPercent == 1) {
            showTitle();
        } else {
            hideTitle();
        }
        timber.log.Timber.d("showUser offsetPercent: %s, title: %s", offsetPercent, collapsingToolbar.getTitle());
    }

    /**
     * Sets the title only when it is empty and a user is bound, so repeated offset callbacks do
     * not reset it each time.
     */
    private void showTitle() {
        if (user != null) {
            if (TextUtils.isEmpty(collapsingToolbar.getTitle())) {
                collapsingToolbar.setTitle(user.getUsername());
            }
        }
    }

    /**
     * Clears the title only if one is set, with the same user-bound guard as showTitle.
     */
    private void hideTitle() {
        if (user != null) {
            if (!TextUtils.isEmpty(collapsingToolbar.getTitle())) {
                collapsingToolbar.setTitle("");
            }
        }
    }

    private UserVo user;

    /**
     * Needs a bound user; onFollowClick checks this before calling. Status "1" or "2" means the
     * request sends 2, and any other status sends 1. On success the profile is reloaded and a
     * FollowChangedEvent is posted, which own-profile screens filter for and reload on.
     */
    void toggleFollow() {
        boolean willFollow = !"1".equals(user.getRelationStatus()) && !"2".equals(this.user.getRelationStatus());
        ApiClient.getCircleApi()
                .toggleAttention(user.getUserid(), willFollow ? 1 : 2)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindUntilDestroy())
                .subscribe(new LoadingObserver<String>(this) {
                    @Override
                    public void onSuccess(String value) {
                        super.onSuccess(value);
                        loadUser();
                        RxBus.post(new FollowChangedEvent(userId));
                    }
                });
    }

    private void initViews() {
        // Lets content draw under the transparent status bar. The toolbar's top margin is then
        // pushed down by the status bar height so it stays below the status bar.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        Toolbar toolbar = getToolbar();
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) toolbar.getLayoutParams();
        lp.topMargin = DisplayUtils.getStatusBarHeight(this);
        toolbar.requestLayout();
        appBar = findViewById(R.id.appbar);
        collapsingToolbar = findViewById(R.id.collapsing_toolbar);
        refreshLayout = findViewById(R.id.refresh_profile);
        // A second offset listener, separate from titleUpdater, that gates pull-to-refresh.
        appBar.addOnOffsetChangedListener((AppBarLayout appBarLayout, int offset) -> {
            updateRefreshEnabled(appBarLayout, offset);
        });
        // Reapplies the spinner's own start and end offsets with scaling off.
        refreshLayout.setProgressViewOffset(false,
                refreshLayout.getProgressViewStartOffset(),
                refreshLayout.getProgressViewEndOffset());
        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        backgroundImage = findViewById(R.id.iv_user_background);
        avatarImage = findViewById(R.id.iv_user_image);
        nameText = findViewById(R.id.tv_user_name);
        editButton = findViewById(R.id.btn_edit_profile);
        editButton.setOnClickListener(this::onEditProfileClick);
        cityText = findViewById(R.id.tv_user_city);
        followingCountText = findViewById(R.id.tv_following_count);
        friendsCountText = findViewById(R.id.tv_friends_count);
        followersCountText = findViewById(R.id.tv_followers_count);
        privateCard = findViewById(R.id.card_private);
        followButton = findViewById(R.id.btn_follow);
        momentsList = findViewById(R.id.rv_moments);
        avatarImage.setOnClickListener(this::onUserImageClick);
        followingLayout = findViewById(R.id.ll_following);
        followingLayout.setOnClickListener(this::onFollowingClick);
        friendLayout = findViewById(R.id.ll_friend);
        friendLayout.setOnClickListener(this::onFriendsClick);
        followerLayout = findViewById(R.id.ll_follower);
        followerLayout.setOnClickListener(this::onFollowerClick);
        chatButton = findViewById(R.id.btn_chat);
    }

    /**
     * Pull-to-refresh is allowed only when the app bar is fully expanded, where the ratio is
     * exactly 0; an offset of -1 already disables it.
     */
    private void updateRefreshEnabled(AppBarLayout appBarLayout, int offset) {
        float offsetPercent = Math.abs(1.0f * offset) / (float) appBarLayout.getTotalScrollRange();
        // Enablement is left unchanged while refreshLayout.isRefreshing() is true.
        if (!refreshLayout.isRefreshing()) {
            refreshLayout.setEnabled(offsetPercent == 0);
        }
    }

    private void onEditProfileClick(View view) {
        UserInfoActivity.start(this);
    }

    private void onUserImageClick(View view) {
        // Tapping the avatar opens the editor only on your own profile; on another user's profile
        // it does nothing.
        if (userId == -1) {
            UserInfoActivity.start(this);
        }
    }

    /**
     * Each counter opens UsersActivity with its own number: 0 for following, 1 for friends, 2 for
     * followers.
     */
    private void onFollowingClick(View view) {
        UsersActivity.start(this, 0);
    }

    private void onFriendsClick(View view) {
        UsersActivity.start(this, 1);
    }

    private void onFollowerClick(View view) {
        UsersActivity.start(this, 2);
    }

}
