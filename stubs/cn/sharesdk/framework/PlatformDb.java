// Stand-in for ShareSDK's PlatformDb (see com.mob.MobSDK for why ShareSDK is replaced): the user
// data a platform holds after a sign-in. No sign-in takes place here, so it stays empty.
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

    void removeAccount() {
        data.clear();
    }
}
