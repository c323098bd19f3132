// Stand-in for EaseUI's EaseCustomChatRowProvider (see com.hyphenate.easeui.EaseUI for why EaseUI is
// replaced): lets the app draw some messages with its own rows. Type 0 is a plain text row; types 1
// to getCustomChatRowTypeCount() are the app's.
package com.hyphenate.easeui.widget.chatrow;

import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;

public interface EaseCustomChatRowProvider {
    int getCustomChatRowTypeCount();

    int getCustomChatRowType(EMMessage message);

    EaseChatRowPresenter getCustomChatRow(EMMessage message, int position, BaseAdapter adapter);
}
