// Stand-in for ShareSDK's OnekeyShare, its ready-made share screen (see com.mob.MobSDK for why
// ShareSDK is replaced). No sharing platform can be reached here, so show() shares nothing anywhere:
// it logs what would have been shared and reports onComplete to the callback, on a background thread
// as the service does.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

import cn.sharesdk.framework.PlatformActionListener;

public class OnekeyShare {
    private static final int ACTION_SHARE = 9;

    private String title;
    private String titleUrl;
    private String text;
    private String imageUrl;
    private String url;
    private PlatformActionListener callback;

    /**
     * Nothing is authorised here, so there is no single sign-on to turn off.
     */
    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        Log.i("OnekeyShare", "not shared: " + title + " " + titleUrl + " " + url + " " + imageUrl + " " + text);
        if (callback != null) {
            new Thread(() -> callback.onComplete(null, ACTION_SHARE, new HashMap<>()), "share").start();
        }
    }
}
