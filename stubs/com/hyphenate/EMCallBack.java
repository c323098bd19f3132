// Stand-in for Hyphenate's EMCallBack (see com.hyphenate.chat.EMClient for why the chat SDK is
// replaced): the result of a login or logout.
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
