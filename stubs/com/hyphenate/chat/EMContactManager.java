// Stand-in for Hyphenate's EMContactManager (see EMClient for why the chat SDK is replaced): each
// user's blacklist, kept in memory. Calls that would reach the server fail when nobody is logged in.
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EMContactManager {
    private static final int USER_NOT_LOGIN = 201;
    private final Map<String, Set<String>> blacklists = new HashMap<>();

    public synchronized List<String> getBlackListFromServer() throws HyphenateException {
        return new ArrayList<>(blacklist(loggedInUser()));
    }

    public synchronized List<String> getBlackListUsernames() {
        String user = EMClient.getInstance().getCurrentUser();
        return user == null ? new ArrayList<>() : new ArrayList<>(blacklist(user));
    }

    /**
     * The both argument is ignored in this stub, which only adds the name to the logged-in user's
     * in-memory set; the Hyphenate SDK sends the request, flag included, to its server.
     */
    public synchronized void addUserToBlackList(String username, boolean both) throws HyphenateException {
        blacklist(loggedInUser()).add(username);
    }

    public synchronized void removeUserFromBlackList(String username) throws HyphenateException {
        blacklist(loggedInUser()).remove(username);
    }

    private Set<String> blacklist(String user) {
        Set<String> list = blacklists.get(user);
        if (list == null) {
            list = new LinkedHashSet<>();
            blacklists.put(user, list);
        }
        return list;
    }

    private static String loggedInUser() throws HyphenateException {
        String user = EMClient.getInstance().getCurrentUser();
        if (user == null) {
            throw new HyphenateException(USER_NOT_LOGIN, "User is not logged in");
        }
        return user;
    }
}
