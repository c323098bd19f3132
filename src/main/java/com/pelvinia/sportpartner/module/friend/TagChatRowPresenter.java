/*
 * Plugs a custom row into EaseUI's chat list: for each message routed to this presenter it builds
 * a TagGroupRow.
 */
package com.pelvinia.sportpartner.module.friend;

import android.content.Context;
import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;

/**
 * Presents the shared-tags message that TagChatRowProvider picks out, as a TagGroupRow.
 */
public class TagChatRowPresenter extends EaseChatRowPresenter {

    @Override
    protected EaseChatRow onCreateChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        // Builds a new TagGroupRow from the same arguments EaseUI passed in.
        return new TagGroupRow(context, message, position, adapter);
    }
}
