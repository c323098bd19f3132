package com.pelvinia.sportpartner.module.friend;

import android.os.Bundle;
import android.view.View;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.ui.EaseConversationListFragment;
import com.pelvinia.sportpartner.R;
import com.pelvinia.sportpartner.base.ToolbarActivity;
import com.pelvinia.sportpartner.event.UserCachedEvent;
import com.pelvinia.sportpartner.util.RxBus;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class ConversationListActivity extends ToolbarActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation_list);
        EaseConversationListFragment conversationListFragment = (EaseConversationListFragment)
                getSupportFragmentManager()
                        .findFragmentById(R.id.fragment_conversation);
        if (conversationListFragment != null) {
            // The conversation id doubles as the user id that ChatActivity parses as a long.
            conversationListFragment.setConversationListItemClickListener(this::openChat);
        }
        findViewById(R.id.btn_follow_list).setOnClickListener(this::openUsers);

        //用户资料缓存更新后刷新会话列表
        RxBus.observe(UserCachedEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindUntilDestroy())
                .subscribe(event -> refreshOnFriendsChanged(conversationListFragment, event));
    }

    private void openChat(EMConversation conversation) {
        ChatActivity.start(this, conversation.conversationId());
    }

    private void openUsers(View view) {
        // Index 0 opens the first tab, 关注, which is relation type 1.
        UsersActivity.start(this, 0);
    }

    /**
     * This runs once per UserCachedEvent. FriendManager.cacheUser posts one for each user it writes, so
     * caching a page of users refreshes the list once per user.
     */
    private static void refreshOnFriendsChanged(EaseConversationListFragment fragment, UserCachedEvent event) {
        fragment.refresh();
    }
}
