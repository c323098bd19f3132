// Stand-in for Hyphenate's EMTextMessageBody (see EMClient for why the chat SDK is replaced): the
// text of a message. Text is the only kind of message the stand-in sends.
package com.hyphenate.chat;

public class EMTextMessageBody {
    private final String message;

    EMTextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
