// Stand-in for Hyphenate's EMConversation (see EMClient for why the chat SDK is replaced): the
// messages exchanged with one user, oldest first, in memory.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMConversation {
    private final String id;
    private final List<EMMessage> messages = new CopyOnWriteArrayList<>();

    EMConversation(String id) {
        this.id = id;
    }

    public String conversationId() {
        return id;
    }

    public List<EMMessage> getAllMessages() {
        return new ArrayList<>(messages);
    }

    public EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public void removeMessage(String msgId) {
        messages.removeIf(message -> message.getMsgId().equals(msgId));
    }

    void appendMessage(EMMessage message) {
        messages.add(message);
    }
}
