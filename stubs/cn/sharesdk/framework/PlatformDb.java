// Stand-in for ShareSDK's PlatformDb (see com.mob.MobSDK for why ShareSDK is replaced): the user
// data a platform holds after a sign-in.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public class PlatformDb {
    private final Map<String, String> data = new HashMap<>();

    public String getUserId() {
        return data.get("userID");
    }

    public String getUserName() {
        return data.get("nickname");
    }

    public String getUserIcon() {
        return data.get("icon");
    }

    public String getUserGender() {
        return data.get("gender");
    }

    public String getToken() {
        return data.get("token");
    }

    void signIn(String userId, String nickname, String icon, String gender) {
        data.put("userID", userId);
        data.put("nickname", nickname);
        data.put("icon", icon);
        data.put("gender", gender);
        data.put("token", "token-" + userId);
    }

    void removeAccount() {
        data.clear();
    }
}
