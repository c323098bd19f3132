/*
 * Application that, only in the process named after the package, stores itself for getAppContext
 * and sets up crash reporting, logging, toasts, the server URL, server time sync, local storage,
 * the chat SDK and push. Each incoming chat message raises a local push notification. Each user
 * emitted by UserSession has its token passed to ApiClient.
 */
package com.pelvinia.sportpartner;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.EaseUI;
import com.mob.MobSDK;
import com.pelvinia.serverswitcher.ServerSwitcher;
import com.pelvinia.sportpartner.entity.UserVo;
import com.pelvinia.sportpartner.module.friend.FriendManager;
import com.pelvinia.sportpartner.net.ApiClient;
import com.pelvinia.sportpartner.util.CrashlyticsLogTree;
import com.pelvinia.sportpartner.util.ServerTimeClock;
import com.pelvinia.sportpartner.util.ToastUtils;
import com.pelvinia.sportpartner.util.UserSession;

import io.fabric.sdk.android.Fabric;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class App extends Application {

    private static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Other processes of the app skip all setup and leave instance null, so getAppContext
        // works only in the main process.
        if (isMainProcess(this)) {
            instance = this;
            initSdks();
        }
    }


    @SuppressLint("CheckResult")
    private void initSdks() {
        Fabric.with(this, new Crashlytics.Builder().core(
                new CrashlyticsCore.Builder().disabled(false).build()
        ).build());
        Timber.plant(new CrashlyticsLogTree());
        // RxJava errors that have no other handler are logged through Timber instead of going to
        // RxJava's default handling.
        RxJavaPlugins.setErrorHandler(Timber::e);
        ToastUtils.init(this);
        ServerSwitcher.setBaseUrl(this, "http://203.0.113.34/api/",
                "https://www.server.example/api/");
        // Must follow setBaseUrl, which sets the URL this call reads.
        ServerTimeClock.setServerUrl(ServerSwitcher.getBaseUrl(this));
        ServerTimeClock.syncTime();
        com.pacoworks.rxpaper2.RxPaperBook.init(this);
        MobSDK.init(this);


        EMOptions options = new EMOptions();
        //初始化
        EMClient.getInstance().init(this, options);
        //在做打包混淆时，关闭debug模式，避免消耗不必要的资源
        EMClient.getInstance().setDebugMode(false);

        EMClient.getInstance().chatManager().addMessageListener(new EMMessageListener() {
            @Override
            public void onMessageReceived(List<EMMessage> list) {
                //收到消息
                JPushLocalNotification ln = new JPushLocalNotification();
                ln.setNotificationId(100L);
                ln.setTitle(getResources().getString(R.string.app_name));
                ln.setContent("您有一条新消息");
                JSONObject extras = new JSONObject();
                // put with a non-null key and an int value does not throw here; the catch only
                // satisfies the checked exception.
                try {
                    extras.put("type", 100);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ln.setExtras(extras.toString());
                JPushInterface.addLocalNotification(App.this, ln);
            }

            @Override
            public void onCmdMessageReceived(List<EMMessage> list) {
                //收到透传消息
            }

            @Override
            public void onMessageRead(List<EMMessage> list) {
                //收到已读回执
            }

            @Override
            public void onMessageDelivered(List<EMMessage> list) {
                //收到已送达回执
            }

            @Override
            public void onMessageRecalled(List<EMMessage> list) {
                //消息被撤回
            }

            @Override
            public void onMessageChanged(EMMessage message, Object change) {
                //消息状态变动
            }
        });

        // Initialized after EMClient, using the same options object.
        EaseUI.getInstance().init(this, options);
        EaseUI.getInstance().setUserProfileProvider(FriendManager.INSTANCE);

        // The subscription is kept for the app's lifetime and its Disposable is not stored, hence
        // the CheckResult suppression on this method.
        UserSession.observeUser().subscribe(user -> syncToken(user));

        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);
    }

    private static void syncToken(UserVo user) {
        ApiClient.setToken(user.getToken());
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static boolean isMainProcess(Context context) {
        // Returns true only when a running process has this pid and a name equal to the package
        // name; returns false otherwise, including when the list has no match.
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = context.getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }
}
