/*
 * Shows the settings list, with each row routed through one onClick switch on the view id. The
 * rows lead to password change, feedback, an about-us page, a manual update check and logout. The
 * version row shows the installed versionName. About-us fetches clause entries of type
 * CLAUS_ABOUT_US and opens the first one's content in a web view. A confirmed logout clears the
 * session, logs out of chat, removes the push alias, finishes the tracked activities and opens
 * login.
 */
package com.pelvinia.sportpartner.module.user;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.pelvinia.sportpartner.R;
import com.pelvinia.sportpartner.base.LoadingObserver;
import com.pelvinia.sportpartner.base.ToolbarActivity;
import com.pelvinia.sportpartner.entity.InfClauseInfoEntity;
import com.pelvinia.sportpartner.module.launcher.EditPasswordActivity;
import com.pelvinia.sportpartner.module.launcher.LoginRegisterActivity;
import com.pelvinia.sportpartner.net.ApiClient;
import com.pelvinia.sportpartner.push.PushHelper;
import com.pelvinia.sportpartner.util.AppActivityManager;
import com.pelvinia.sportpartner.util.UpdateDelegate;
import com.pelvinia.sportpartner.util.UserSession;
import com.pelvinia.sportpartner.webview.WebViewActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;

public class SettingsActivity extends ToolbarActivity implements View.OnClickListener {

    public static void start(Context context) {
        Intent intent = new Intent(context, SettingsActivity.class);
        context.startActivity(intent);
    }

    private LinearLayout modifyPasswordLayout;
    private LinearLayout feedbackLayout;
    private LinearLayout aboutUsLayout;
    private LinearLayout versionLayout;
    private TextView logoutButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        initViews();
        setTitle("设置");
    }

    private void initViews() {
        modifyPasswordLayout = findViewById(R.id.ll_modify_password);
        modifyPasswordLayout.setOnClickListener(this);
        feedbackLayout = findViewById(R.id.ll_feedback);
        feedbackLayout.setOnClickListener(this);
        aboutUsLayout = findViewById(R.id.ll_about_us);
        aboutUsLayout.setOnClickListener(this);
        TextView versionText = findViewById(R.id.tv_version);
        // If the package lookup fails, the version text keeps its layout value and only a stack
        // trace is printed.
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            versionText.setText(info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        versionLayout = findViewById(R.id.ll_version);
        versionLayout.setOnClickListener(this);
        logoutButton = findViewById(R.id.tv_logout);
        logoutButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Views without a case here fall through and do nothing.
        switch (view.getId()) {
            case R.id.ll_about_us: {
                loadAboutUs();
                break;
            }
            case R.id.ll_feedback: {
                FeedbackActivity.start(this);
                break;
            }
            case R.id.ll_modify_password: {
                EditPasswordActivity.start(this);
                break;
            }
            case R.id.ll_version: {
                UpdateDelegate.attachManualCheck(this);
                break;
            }
            case R.id.tv_logout: {
                // Logout only happens after confirmation in this dialog; cancel simply dismisses
                // it.
                new AlertDialog.Builder(this)
                        .setMessage("您要退出登录吗？")
                        .setPositiveButton("确定", this::onLogoutConfirmed)
                        .setNegativeButton("取消", null)
                        .show();
                break;
            }
        }
    }

    private void onLogoutConfirmed(DialogInterface dialog, int which) {
        logout();
    }

    /**
     * firstOrError turns an empty clause list into an error rather than a success, so no page
     * opens in that case. Only the first entry's content is shown, even if several come back.
     */
    private void loadAboutUs() {
        ApiClient.getConfigApi()
                .getClauseInfos("CLAUS_ABOUT_US")
                .flatMapObservable(Observable::fromIterable)
                .firstOrError()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindUntilDestroy())
                .subscribe(new LoadingObserver<InfClauseInfoEntity>(this) {
                    @Override
                    public void onSuccess(InfClauseInfoEntity value) {
                        super.onSuccess(value);
                        WebViewActivity.start(SettingsActivity.this, "关于我们", value.getContent());
                    }
                });
    }

    /**
     * The session is cleared before the activities are finished. startActivity follows finishAll,
     * so the login screen is started after the finishing pass.
     */
    private void logout() {
        logoutChat();
        PushHelper.deleteAlias(this);
        AppActivityManager.getInstance().finishAll();
        startActivity(new Intent(this, LoginRegisterActivity.class));
    }

    /**
     * Public and static so it can be used without this screen. It clears the local session first,
     * then starts the chat logout; the chat callback only logs success or the error code and text.
     */
    public static void logoutChat() {
        UserSession.clearUser();
        EMClient.getInstance().logout(true, new EMCallBack() {
            @Override
            public void onSuccess() {
                timber.log.Timber.d("EMClient logout onSuccess: ");
            }

            @Override
            public void onError(int code, String error) {
                timber.log.Timber.d("EMClient logout onError: code:%d error:%s", code, error);
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
    }
}
