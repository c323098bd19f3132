// Stand-in for ShareSDK's Platform (see com.mob.MobSDK for why ShareSDK is replaced): a sign-in
// platform such as WeChat or QQ. Signing in is an online service this app cannot reach here, so
// showUser signs in as if the user had agreed: on a background thread, as the service does, it fills
// the PlatformDb with the account the system properties sharesdk.userId, sharesdk.nickname,
// sharesdk.icon and sharesdk.gender ("m" or "f") name, and reports onComplete. By default the account
// is "openid-" and the platform's name, a man named after the platform, without an icon.
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
    private static final int ACTION_USER_INFOR = 8;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public boolean isAuthValid() {
        return db.getToken() != null;
    }

    public void removeAccount(boolean removeCookie) {
        db.removeAccount();
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void showUser(String account) {
        new Thread(() -> {
            db.signIn(System.getProperty("sharesdk.userId", "openid-" + name),
                    System.getProperty("sharesdk.nickname", name + "用户"), System.getProperty("sharesdk.icon"),
                    System.getProperty("sharesdk.gender", "m"));
            if (listener != null) {
                listener.onComplete(this, ACTION_USER_INFOR, new HashMap<>());
            }
        }, name + " sign-in").start();
    }
}
