// Stand-in for ShareSDK's entry point (see com.mob.MobSDK for why ShareSDK is replaced): hands out
// the sign-in platforms the app names, WeChat and QQ; null for any other name.
package cn.sharesdk.framework;

import com.mob.MobSDK;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {
    public static Platform getPlatform(String name) {
        if (MobSDK.getContext() == null) {
            throw new IllegalStateException("MobSDK.init(context) was not called");
        }
        if (QQ.NAME.equals(name)) {
            return new QQ();
        }
        if (Wechat.NAME.equals(name)) {
            return new Wechat();
        }
        return null;
    }
}
