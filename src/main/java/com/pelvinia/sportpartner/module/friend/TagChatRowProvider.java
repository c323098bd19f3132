package com.pelvinia.sportpartner.module.friend;

import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;

public class TagChatRowProvider implements EaseCustomChatRowProvider {

    @Override
    public int getCustomChatRowType(EMMessage message) {
        // Type 1 marks tag messages and 0 everything else. The "tags" key must match TagGroupRow
        // and ChatActivity.onDestroy.
        return message.ext().containsKey("tags") ? 1 : 0;
    }

    @Override
    public EaseChatRowPresenter getCustomChatRow(EMMessage message, int position, BaseAdapter baseAdapter) {
        return message.ext().containsKey("tags") ? new TagChatRowPresenter() : null;
    }

    @Override
    public int getCustomChatRowTypeCount() {
        // The single custom type is the tag row.
        return 1;
    }
}
