package com.pelvinia.sportpartner.module.friend;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.util.Pair;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.hyphenate.exceptions.HyphenateException;
import com.pelvinia.sportpartner.R;
import com.pelvinia.sportpartner.base.ErrorToastObserver;
import com.pelvinia.sportpartner.base.LoadingObserver;
import com.pelvinia.sportpartner.base.ToolbarActivity;
import com.pelvinia.sportpartner.dialog.ListBottomSheetDialog;
import com.pelvinia.sportpartner.entity.UserVo;
import com.pelvinia.sportpartner.event.FollowChangedEvent;
import com.pelvinia.sportpartner.module.user.ProfileActivity;
import com.pelvinia.sportpartner.net.ApiClient;
import com.pelvinia.sportpartner.net.ErrorHandler;
import com.pelvinia.sportpartner.util.UserSession;
import com.pelvinia.sportpartner.util.RxBus;
import com.yanzhenjie.permission.AndPermission;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.SingleSource;

import java.util.List;

import timber.log.Timber;

/**
 * Chat with one user. The "userId" extra is both the chat id and a numeric account id, so it must
 * parse as a long: the toolbar, avatar and relation calls all run Long.parseLong on it.
 */
public class ChatActivity extends ToolbarActivity {

    public String userId;

    private EaseChatFragment chatFragment;
    private TextView floatHint;

    /**
     * onCreate reads this extra back and also hands all extras to the chat fragment.
     */
    public static void start(Context context, String userId) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("userId", userId);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        bindViews();
        userId = getIntent().getStringExtra("userId");
        // getUser returns null when the user is not cached and loads the profile in the
        // background, so an uncached user's title stays empty on this open.
        EaseUser user = FriendManager.INSTANCE.getUser(userId);
        if (user != null)
            setTitle(user.getNickname());
        else
            setTitle("");
        // A new fragment is built only on first launch. After recreation, the fragment already in
        // fragment_container is looked up, so no second chat fragment is stacked.
        if (savedInstanceState == null) {
            chatFragment = new EaseChatFragment();
            chatFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, chatFragment)
                    .commit();
        } else {
            chatFragment = (EaseChatFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        }

        // This is set on both paths because a restored fragment is a fresh object without the
        // helper.
        chatFragment.setChatFragmentHelper(new EaseChatFragment.EaseChatFragmentHelper() {
            @Override
            public void onSetMessageAttributes(EMMessage message) {

            }

            @Override
            public void onEnterToChatDetails() {

            }

            @Override
            public void onAvatarClick(String username) {
                // Avatar usernames are numeric ids here; a non-numeric one throws
                // NumberFormatException.
                ProfileActivity.openFor(ChatActivity.this, Long.parseLong(username));
            }

            @Override
            public void onAvatarLongClick(String username) {

            }

            @Override
            public boolean onMessageBubbleClick(EMMessage message) {
                return false;
            }

            @Override
            public void onMessageBubbleLongClick(EMMessage message) {

            }

            @Override
            public boolean onExtendMenuItemClick(int itemId, View view) {
                return false;
            }

            @Override
            public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
                // Messages whose ext has the "tags" key are drawn by TagGroupRow through this
                // provider.
                return new TagChatRowProvider();
            }
        });

        getToolbar().setOnClickListener(this::openProfile);
        AndPermission.with(this).runtime().permission(Manifest.permission.RECORD_AUDIO).start();
    }

    private void openProfile(View v) {
        ProfileActivity.openUser(this, Long.parseLong(userId));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_more, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_more) {
            // Both states are reloaded on every tap, so block and unblock need no local refresh
            // afterwards. The pair is (following, blacklisted) and feeds showMoreMenu.
            Single.zip(UserSession
                            .observeUser()
                            .flatMap(this::queryRelation),
                    Single.fromCallable(ChatActivity::loadBlacklistFromServer)
                            .onErrorReturn(ChatActivity::loadBlacklistLocal)
                            .map(this::isBlacklisted)
                            .onErrorReturnItem(false)
                            .subscribeOn(Schedulers.io()),
                    Pair::new)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(bindUntilDestroy())
                    .subscribe(this::showMoreMenu, e -> ErrorHandler.handleError(this, e));
        }
        return super.onOptionsItemSelected(item);
    }

    private SingleSource<Boolean> queryRelation(UserVo self) {
        return ApiClient.getUserApi()
                .checkIsFriend(self.getUserid(), Long.parseLong(userId))
                .map(ChatActivity::isFriendOrFollowing)
                .subscribeOn(Schedulers.io());
    }

    /**
     * Relation 1 or 2 shows the unfollow label, while isFollowed accepts only 2 for the hint. The
     * relation must be non-null, since == unboxes it.
     */
    private static Boolean isFriendOrFollowing(Integer relation) {
        return relation == 1 || relation == 2;
    }

    private static List loadBlacklistFromServer() throws HyphenateException {
        return EMClient.getInstance().contactManager().getBlackListFromServer();
    }

    /**
     * The Throwable is ignored; the locally held usernames stand in for the server blacklist.
     */
    private static List loadBlacklistLocal(Throwable e) {
        return EMClient.getInstance().contactManager().getBlackListUsernames();
    }

    /**
     * Matches by string equality against userId, so the list entries must be the same ids used as
     * chat ids.
     */
    private Boolean isBlacklisted(List list) {
        return list.contains(userId);
    }

    /**
     * The labels chosen here must equal the case strings in onMoreItemSelected, which matches by
     * text, not position.
     */
    private void showMoreMenu(Pair<Boolean, Boolean> p) {
        new ListBottomSheetDialog(this)
                .addItem(p.first ? "取消关注" : "关注")
                .addItem(p.second ? "移除黑名单" : "加入黑名单")
                .setOnItemClickListener(this::onMoreItemSelected)
                .show();
    }

    /**
     * The position p is ignored and an unknown label does nothing. Follow and unblock run at once;
     * only unfollow and block ask for confirmation first.
     */
    private void onMoreItemSelected(int p, String item) {
        switch (item) {
            case "关注":
                follow();
                break;
            case "取消关注":
                confirmUnfollow();
                break;
            case "加入黑名单":
                confirmBlock();
                break;
            case "移除黑名单":
                unblockUser();
                break;
        }
    }

    private void follow() {
        // Action 1 is sent for follow; onUnfollowConfirmed sends 2.
        updateRelation(1);
    }

    private void confirmUnfollow() {
        new AlertDialog.Builder(this)
                .setMessage("确认取消关注？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确认", this::onUnfollowConfirmed)
                .show();
    }

    private void onUnfollowConfirmed(DialogInterface dialog, int which) {
        updateRelation(2);
    }

    private void confirmBlock() {
        new AlertDialog.Builder(this)
                .setMessage("确认要将该用户加入黑名单？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确认", this::onBlockConfirmed)
                .show();
    }

    private void onBlockConfirmed(DialogInterface dialog, int which) {
        io.reactivex.Completable.fromAction(this::addToBlacklist)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindUntilDestroy())
                .subscribe(() -> { }, Timber::e);
    }

    private void addToBlacklist() throws HyphenateException {
        EMClient.getInstance().contactManager().addUserToBlackList(userId, false);
    }

    private void unblockUser() {
        io.reactivex.Completable.fromAction(this::removeFromBlacklist)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindUntilDestroy())
                .subscribe(() -> { }, Timber::e);
    }

    private void removeFromBlacklist() throws HyphenateException {
        EMClient.getInstance().contactManager().removeUserFromBlackList(userId);
    }


    /**
     * On success the hint is re-queried and a FollowChangedEvent for the followed id is posted;
     * FriendListFragment reloads its list on that event.
     */
    void updateRelation(int action) {
        long followed = Long.parseLong(userId);
        ApiClient.getCircleApi()
                .toggleAttention(followed, action)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindUntilDestroy())
                .subscribe(new LoadingObserver<String>(this) {
                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        refreshRelation();
                        RxBus.post(new FollowChangedEvent(followed));
                    }
                });
    }


    @Override
    protected void onStart() {
        super.onStart();
        // This runs each time the screen becomes visible, so a follow made on another screen is
        // reflected in the hint on return.
        refreshRelation();
    }

    private void refreshRelation() {
        UserSession
                .observeUser()
                .flatMap(this::queryFollowed)
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindUntilDestroy())
                .subscribe(new ErrorToastObserver<Boolean>(this) {

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(Boolean followed) {
                        // The hint shows unless the relation is exactly 2.
                        if (!followed) {
                            floatHint.setVisibility(View.VISIBLE);
                            floatHint.setSelected(true);
                        } else {
                            floatHint.setVisibility(View.GONE);
                        }
                    }
                });
    }

    private SingleSource<Boolean> queryFollowed(UserVo self) {
        return ApiClient.getUserApi()
                .checkIsFriend(self.getUserid(), Long.parseLong(userId))
                .map(ChatActivity::isFollowed)
                .subscribeOn(Schedulers.io());
    }

    private static Boolean isFollowed(Integer relation) {
        return relation == 2;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The activity's own back handling runs before the fragment is told.
        chatFragment.onBackPressed();
    }

    private void bindViews() {
        floatHint = findViewById(R.id.tv_float_hint);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //删除标签消息
        EMConversation conversation = chatFragment.getConversation();
        // A null conversation is skipped. The "tags" key must match TagChatRowProvider and
        // TagGroupRow, or tag messages are left in place.
        if (conversation != null) {
            for (EMMessage message : conversation.getAllMessages()) {
                if (message.ext().containsKey("tags")) {
                    conversation.removeMessage(message.getMsgId());
                }
            }
        }
    }
}
