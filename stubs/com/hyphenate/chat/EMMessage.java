// Stand-in for Hyphenate's EMMessage (see EMClient for why the chat SDK is replaced): a text
// message with its sender, recipient and extension attributes.
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import org.json.JSONArray;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class EMMessage {
    private static final int ATTRIBUTE_NOT_FOUND = 500;

    private final String msgId = UUID.randomUUID().toString();
    private final EMTextMessageBody body;
    private final String to;
    private final Map<String, Object> ext = new ConcurrentHashMap<>();
    private volatile String from;

    private EMMessage(EMTextMessageBody body, String to) {
        this.body = body;
        this.to = to;
    }

    public static EMMessage createTxtSendMessage(String content, String username) {
        return new EMMessage(new EMTextMessageBody(content), username);
    }

    public String getMsgId() {
        return msgId;
    }

    public EMTextMessageBody getBody() {
        return body;
    }

    public String getFrom() {
        return from;
    }

    void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public Map<String, Object> ext() {
        return ext;
    }

    /**
     * Only the JSONArray overload exists in this stub; the SDK's EMMessage also takes string, int,
     * long, boolean and JSONObject attributes.
     */
    public void setAttribute(String key, JSONArray value) {
        ext.put(key, value);
    }

    public JSONArray getJSONArrayAttribute(String key) throws HyphenateException {
        Object value = ext.get(key);
        if (!(value instanceof JSONArray)) {
            throw new HyphenateException(ATTRIBUTE_NOT_FOUND, "No JSON array attribute " + key);
        }
        return (JSONArray) value;
    }
}
