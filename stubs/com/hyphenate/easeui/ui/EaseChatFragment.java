// Stand-in for EaseUI's EaseChatFragment (see com.hyphenate.easeui.EaseUI for why EaseUI is
// replaced): a plain chat with the user named by the "userId" argument. A list of the conversation's
// messages (the app's custom rows where its provider claims them, else "name: text"; tapping the name
// is an avatar click, tapping the text a bubble click), a text field and a send button. Text only: no
// voice, pictures or extend menu.
package com.hyphenate.easeui.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;

import java.util.ArrayList;
import java.util.List;

public class EaseChatFragment extends Fragment {
    private EaseChatFragmentHelper helper;
    private String toChatUsername;
    private MessageAdapter adapter;
    private EditText input;

    public void setChatFragmentHelper(EaseChatFragmentHelper helper) {
        this.helper = helper;
    }

    /**
     * Null until a message has been exchanged with the user.
     */
    public EMConversation getConversation() {
        return EMClient.getInstance().chatManager().getConversation(toChatUsername);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the userId argument is read in this stub, so every chat is one-to-one; the EaseUI
        // fragment also reads the chatType argument for group and chat-room chats.
        toChatUsername = requireArguments().getString("userId");
        Context context = inflater.getContext();
        adapter = new MessageAdapter(helper == null ? null : helper.onSetCustomChatRowProvider());
        ListView list = new ListView(context);
        list.setAdapter(adapter);
        input = new EditText(context);
        Button send = new Button(context);
        send.setText("发送");
        send.setOnClickListener(this::onSendClick);
        LinearLayout bar = new LinearLayout(context);
        bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(send);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(bar);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    private void onSendClick(View view) {
        String text = input.getText().toString();
        if (text.trim().isEmpty()) {
            return;
        }
        EMMessage message = EMMessage.createTxtSendMessage(text, toChatUsername);
        if (helper != null) {
            helper.onSetMessageAttributes(message);
        }
        EMClient.getInstance().chatManager().sendMessage(message);
        input.setText("");
        refresh();
    }

    private void refresh() {
        EMConversation conversation = getConversation();
        adapter.messages = conversation == null ? new ArrayList<>() : conversation.getAllMessages();
        adapter.notifyDataSetChanged();
    }

    /**
     * There are no input panels to close, so back leaves the chat.
     */
    public void onBackPressed() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().finish();
        }
    }

    private static String displayName(String username) {
        EaseUI.EaseUserProfileProvider provider = EaseUI.getInstance().getUserProfileProvider();
        EaseUser user = provider == null ? null : provider.getUser(username);
        return user == null ? username : user.getNickname();
    }

    private class MessageAdapter extends BaseAdapter {
        private final EaseCustomChatRowProvider provider;
        private List<EMMessage> messages = new ArrayList<>();

        MessageAdapter(EaseCustomChatRowProvider provider) {
            this.provider = provider;
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public EMMessage getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 1 + (provider == null ? 0 : provider.getCustomChatRowTypeCount());
        }

        @Override
        public int getItemViewType(int position) {
            return provider == null ? 0 : provider.getCustomChatRowType(getItem(position));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EMMessage message = getItem(position);
            if (getItemViewType(position) > 0) {
                EaseChatRowPresenter presenter = provider.getCustomChatRow(message, position, this);
                if (presenter != null) {
                    return presenter.createChatRow(parent.getContext(), message, position, this);
                }
            }
            String from = message.getFrom();
            TextView name = new TextView(parent.getContext());
            name.setText(from == null ? "" : displayName(from) + ": ");
            TextView text = new TextView(parent.getContext());
            text.setText(message.getBody().getMessage());
            if (helper != null) {
                name.setOnClickListener(v -> helper.onAvatarClick(from));
                // The boolean returned by onMessageBubbleClick is ignored in this stub; in EaseUI
                // a false result lets the fragment run its own handling of the tapped message.
                text.setOnClickListener(v -> helper.onMessageBubbleClick(message));
                text.setOnLongClickListener(v -> {
                    helper.onMessageBubbleLongClick(message);
                    return true;
                });
            }
            LinearLayout row = new LinearLayout(parent.getContext());
            row.addView(name);
            row.addView(text);
            return row;
        }
    }

    /**
     * This stub never calls onAvatarLongClick, onEnterToChatDetails or onExtendMenuItemClick,
     * since it has no long press on the name, no title bar and no extend menu; EaseUI calls them
     * from those.
     */
    public interface EaseChatFragmentHelper {
        void onSetMessageAttributes(EMMessage message);

        void onEnterToChatDetails();

        void onAvatarClick(String username);

        void onAvatarLongClick(String username);

        boolean onMessageBubbleClick(EMMessage message);

        void onMessageBubbleLongClick(EMMessage message);

        boolean onExtendMenuItemClick(int itemId, View view);

        EaseCustomChatRowProvider onSetCustomChatRowProvider();
    }
}
