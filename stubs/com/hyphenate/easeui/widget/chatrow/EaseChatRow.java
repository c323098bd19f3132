// Stand-in for EaseUI's EaseChatRow (see com.hyphenate.easeui.EaseUI for why EaseUI is replaced): a
// row of the chat list for one message. The constructor inflates the row, finds its views and sets
// them up from the message.
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.hyphenate.chat.EMMessage;

public abstract class EaseChatRow extends LinearLayout {
    protected final LayoutInflater inflater;
    protected final EMMessage message;

    public EaseChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context);
        this.inflater = LayoutInflater.from(context);
        this.message = message;
        onInflateView();
        onFindViewById();
        onSetUpView();
    }

    protected abstract void onInflateView();

    protected abstract void onFindViewById();

    protected abstract void onSetUpView();

    /**
     * Would follow a change of the message's state; stand-in messages never change once shown.
     */
    protected abstract void onViewUpdate(EMMessage msg);
}
