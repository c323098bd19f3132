// Stand-in for Hyphenate's HyphenateException (see com.hyphenate.chat.EMClient for why the chat SDK
// is replaced): a failed chat call, with the SDK's error code.
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {
    public HyphenateException(int errorCode, String description) {
        super(errorCode + ": " + description);
    }
}
