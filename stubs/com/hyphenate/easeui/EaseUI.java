// Stand-in for EaseUI (com.hyphenate.easeui), Hyphenate's chat UI kit, which is not served and sits
// on the chat SDK that cannot load on a JVM (see com.hyphenate.chat.EMClient). It holds the profile
// provider that the stand-in chat screens ask for names.
package com.hyphenate.easeui;

import android.content.Context;

import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.domain.EaseUser;

public class EaseUI {
    private static final EaseUI instance = new EaseUI();
    private volatile EaseUserProfileProvider userProvider;

    public static EaseUI getInstance() {
        return instance;
    }

    /**
     * Starts afresh, as a new process would: no profile provider until one is set.
     */
    public void init(Context context, EMOptions options) {
        userProvider = null;
    }

    public void setUserProfileProvider(EaseUserProfileProvider userProvider) {
        this.userProvider = userProvider;
    }

    public EaseUserProfileProvider getUserProfileProvider() {
        return userProvider;
    }

    public interface EaseUserProfileProvider {
        EaseUser getUser(String username);
    }
}
