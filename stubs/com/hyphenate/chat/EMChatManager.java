// Stand-in for Hyphenate's EMChatManager (see EMClient for why the chat SDK is replaced). A sent
// message is kept in the conversation with its recipient. Only a message addressed to the
// logged-in user itself comes back as received, since no other client exists.
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    private final Map<String, EMConversation> conversations = new LinkedHashMap<>();
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();

    public void addMessageListener(EMMessageListener listener) {
        listeners.add(listener);
    }

    /**
     * Returns null when no message has been exchanged with this user yet.
     */
    public synchronized EMConversation getConversation(String username) {
        return conversations.get(username);
    }

    public synchronized Map<String, EMConversation> getAllConversations() {
        return new LinkedHashMap<>(conversations);
    }

    public void sendMessage(EMMessage message) {
        String self = EMClient.getInstance().getCurrentUser();
        message.setFrom(self);
        synchronized (this) {
            EMConversation conversation = conversations.get(message.getTo());
            if (conversation == null) {
                conversation = new EMConversation(message.getTo());
                conversations.put(message.getTo(), conversation);
            }
            conversation.appendMessage(message);
        }
        EMClient.getInstance().debug("message sent to " + message.getTo());
        if (message.getTo().equals(self)) {
            for (EMMessageListener listener : listeners) {
                listener.onMessageReceived(Collections.singletonList(message));
            }
        }
    }
}
