// Stand-in for the Hyphenate (Easemob) chat client, com.hyphenate.chat.EMClient. The served
// io.hyphenate:hyphenate-chat:3.9.2 loads native libraries in init() (libhyphenate.so, libcipherdb.so,
// built against Android's libc and liblog), which a JVM cannot load, and its chat is a cloud service
// reached with an app key. This client keeps everything in memory, in this process: the accounts
// created, the conversations and each user's blacklist. Nothing is sent anywhere. A login always
// succeeds (there is no cloud to check a password against) and, like the SDK's automatic login, is
// remembered in the app's preferences until logout, so a restarted app is still logged in.
package com.hyphenate.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.hyphenate.EMCallBack;
import com.hyphenate.exceptions.HyphenateException;

import java.util.HashSet;
import java.util.Set;

public class EMClient {
    private static final int USER_ALREADY_EXIST = 203;
    private static final EMClient instance = new EMClient();

    private final Set<String> accounts = new HashSet<>();
    private SharedPreferences preferences;
    private EMChatManager chatManager = new EMChatManager();
    private EMContactManager contactManager = new EMContactManager();
    private volatile String currentUser;
    private volatile boolean debugMode;

    public static EMClient getInstance() {
        return instance;
    }

    /**
     * Starts the client afresh, as a new process would: no accounts, no conversations, no listeners,
     * and the user of the last login still logged in.
     */
    public synchronized void init(Context context, EMOptions options) {
        accounts.clear();
        chatManager = new EMChatManager();
        contactManager = new EMContactManager();
        preferences = context.getSharedPreferences("em_client", Context.MODE_PRIVATE);
        currentUser = preferences.getString("current_user", null);
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public synchronized void createAccount(String username, String password) throws HyphenateException {
        if (!accounts.add(username)) {
            throw new HyphenateException(USER_ALREADY_EXIST, "User " + username + " already exists");
        }
        debug("account created: " + username);
    }

    public void login(String username, String password, EMCallBack callback) {
        currentUser = username;
        preferences.edit().putString("current_user", username).apply();
        debug("logged in: " + username);
        callback.onSuccess();
    }

    public void logout(boolean unbindToken, EMCallBack callback) {
        debug("logged out: " + currentUser);
        currentUser = null;
        preferences.edit().remove("current_user").apply();
        callback.onSuccess();
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMContactManager contactManager() {
        return contactManager;
    }

    void debug(String message) {
        if (debugMode) {
            Log.d("EMClient", message);
        }
    }
}
