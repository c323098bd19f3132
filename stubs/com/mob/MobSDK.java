// Stand-in for MobSDK (com.mob), the base of Mob's ShareSDK. Neither is served (they come from Mob's
// own repository and Gradle plugin), and WeChat/QQ sign-in and sharing are online services that need
// app keys and the other apps installed. Here it only records that the app started it; see
// cn.sharesdk.framework.Platform for what sign-in and sharing do instead.
package com.mob;

import android.content.Context;

public class MobSDK {
    private static volatile Context context;

    public static void init(Context context) {
        MobSDK.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
