package com.pelvinia.sportpartner.module.friend;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.ui.EaseConversationListFragment;
import com.pelvinia.sportpartner.R;
import com.pelvinia.sportpartner.base.BaseFragment;
import com.pelvinia.sportpartner.event.UserCachedEvent;
import com.pelvinia.sportpartner.util.DisplayUtils;
import com.pelvinia.sportpartner.util.RxBus;
import com.pelvinia.sportpartner.util.ToolbarUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The conversation list as a fragment, reusing the activity_conversation_list layout of
 * ConversationListActivity.
 */
public class FriendFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_conversation_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Top padding equal to the status bar height keeps the toolbar below the status bar.
        view.setPadding(0, DisplayUtils.getStatusBarHeight(requireContext()), 0, 0);
        ToolbarUtils.centerToolbarTitle((Toolbar) view.findViewById(R.id.toolbar));
        // The list fragment is nested in this fragment's layout, so it is found through the child
        // manager.
        EaseConversationListFragment conversationListFragment = (EaseConversationListFragment)
                getChildFragmentManager()
                        .findFragmentById(R.id.fragment_conversation);
        conversationListFragment.setConversationListItemClickListener(this::openChat);
        view.findViewById(R.id.btn_follow_list).setOnClickListener(this::openUsers);

        //用户资料缓存更新后刷新会话列表
        RxBus.observe(UserCachedEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindUntilDestroy())
                .subscribe(event -> refreshOnFriendsChanged(conversationListFragment, event));
    }

    private void openChat(EMConversation conversation) {
        // The conversation id must be a numeric user id, because ChatActivity parses it as a long.
        ChatActivity.start(requireContext(), conversation.conversationId());
    }

    private void openUsers(View view) {
        UsersActivity.start(requireContext(), 0);
    }

    /**
     * This runs once per UserCachedEvent, which FriendManager.cacheUser posts for every user it caches.
     */
    private static void refreshOnFriendsChanged(EaseConversationListFragment fragment, UserCachedEvent event) {
        fragment.refresh();
    }
}
