// Stand-in for ShareSDK's Platform (see com.mob.MobSDK for why ShareSDK is replaced): a sign-in
// platform such as WeChat or QQ. Signing in is an online service this app cannot reach here, so
// showUser reports an error to the listener and no user is ever signed in.
package cn.sharesdk.framework;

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
        if (listener != null) {
            listener.onError(this, ACTION_USER_INFOR,
                    new IllegalStateException(name + " sign-in is not available here"));
        }
    }
}
