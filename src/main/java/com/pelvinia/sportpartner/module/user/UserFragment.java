/*
 * Shows the signed-in user's profile page: avatar, name and city follow the session's user stream,
 * a red dot reflects the unread message count, and rows open settings, tags, balance, profile and
 * messages. The unread count is fetched on each start and each time the hidden fragment is shown
 * again, and that request is tied to bindUntilStop. The share row first fetches an image URL and
 * then opens the share sheet. A completed share fetches the user again and writes it into the
 * session before posting a change event.
 */
package com.pelvinia.sportpartner.module.user;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.pelvinia.sportpartner.R;
import com.pelvinia.sportpartner.base.BaseFragment;
import com.pelvinia.sportpartner.entity.UserVo;
import com.pelvinia.sportpartner.event.UserInfoChangedEvent;
import com.pelvinia.sportpartner.glide.ImageLoader;
import com.pelvinia.sportpartner.module.user.tag.MyTagActivity;
import com.pelvinia.sportpartner.net.ApiClient;
import com.pelvinia.sportpartner.net.ErrorHandler;
import com.pelvinia.sportpartner.util.DisplayUtils;
import com.pelvinia.sportpartner.util.RxBus;
import com.pelvinia.sportpartner.util.UserSession;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import timber.log.Timber;

public class UserFragment extends BaseFragment {

    private ImageView backgroundView;
    private ImageButton settingsButton, messageButton;
    private View unreadDot;
    private CircleImageView avatarView;
    private TextView nameView, cityView;
    private LinearLayout tagsLayout, accountLayout, shareLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        backgroundView = view.findViewById(R.id.iv_user_background);
        settingsButton = view.findViewById(R.id.btn_settings);
        ((ViewGroup.MarginLayoutParams) settingsButton.getLayoutParams()).topMargin += DisplayUtils.getStatusBarHeight(requireContext());
        settingsButton.requestLayout();
        settingsButton.setOnClickListener(this::openSettings);
        messageButton = view.findViewById(R.id.btn_message);
        unreadDot = view.findViewById(R.id.message_red_point);
        avatarView = view.findViewById(R.id.iv_user_image);
        nameView = view.findViewById(R.id.tv_username);
        cityView = view.findViewById(R.id.tv_user_city);
        tagsLayout = view.findViewById(R.id.ll_my_tags);
        tagsLayout.setOnClickListener(this::openMyTags);
        accountLayout = view.findViewById(R.id.ll_my_account);
        accountLayout.setOnClickListener(this::openBalance);
        shareLayout = view.findViewById(R.id.ll_share);

        backgroundView.setOnClickListener(this::openProfile);
        messageButton.setOnClickListener(this::openMessages);
        shareLayout.setOnClickListener(this::onShareClick);

        // Every user the session stream emits redraws the header through showUserInfo, and the
        // stream is tied to the fragment through bindUntilDestroy.
        UserSession.observeUserChanges().as(bindUntilDestroy()).subscribe(this::showUserInfo);
    }


    private void openSettings(View ignored) {
        SettingsActivity.start(requireContext());
    }

    private void openMyTags(View ignored) {
        MyTagActivity.start(requireContext());
    }

    private void openBalance(View ignored) {
        BalanceActivity.start(requireContext());
    }

    private void openProfile(View ignored) {
        ProfileActivity.openSelf(requireContext());
    }

    private void openMessages(View ignored) {
        MessageGroupActivity.start(requireContext());
    }

    private void onShareClick(View ignored) {
        loadShareInfo();
    }


    @Override
    public void onStart() {
        super.onStart();
        Timber.d("onStart: ");
        // Runs on every start, so the dot is refreshed each time the fragment comes back from the
        // stopped state.
        refreshUnreadCount();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        Timber.d("onHiddenChanged: ");
        // Fragments switched with hide and show get no onStart, so the count is refreshed here
        // when the fragment becomes visible again.
        if (!hidden) refreshUnreadCount();
    }

    /**
     * Fetches the unread message count on the io scheduler and shows it on the main thread.
     * Failures are only logged, which leaves the dot as it was.
     */
    private void refreshUnreadCount() {
        ApiClient.getConfigApi().getMessageCount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindUntilStop())
                .subscribe(this::showUnreadCount, Timber::e);
    }

    private void showUnreadCount(Integer count) {
        // Any positive count shows the dot and the exact number is never displayed, e.g. 3 shows
        // it and 0 hides it.
        if (count > 0) unreadDot.setVisibility(View.VISIBLE);
        else unreadDot.setVisibility(View.GONE);
    }

    private void showUserInfo(UserVo user) {
        // With a portrait URL, the user's default image is passed along with it; without one, the
        // default image itself is loaded.
        if (user.getHeadportraitimg() != null)
            ImageLoader.loadImage(user.getHeadportraitimg(), avatarView, user.getDefaultImage());
        else ImageLoader.loadImage(user.getDefaultImage(), avatarView);
        nameView.setText(user.getUsername());
        cityView.setText(user.getSportAreaName());
    }

    /**
     * Fetches the image for the share card. On success shareApp opens the sheet; errors go to
     * ErrorHandler with the fragment's context.
     */
    private void loadShareInfo() {
        ApiClient.getConfigApi().getShareImage()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindUntilDestroy())
                .subscribe(this::shareApp, e -> ErrorHandler.handleError(getContext(), e));
    }

    private void shareApp(String shareImage) {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setTitle("健身伴侣，年轻人时尚健身交友圈！");
        // The link is the Retrofit base URL with its "api/" segment removed and the download page
        // path appended, so a base ending in "/api/" yields a link under
        // public/download/download.html at the same root.
        String shareUrl = ApiClient.getRetrofit().baseUrl().toString().replace("api/", "") + "public/download/download.html";
        oks.setUrl(shareUrl);
        oks.setTitleUrl(shareUrl);
        oks.setText("年轻人的都市健身生活交流圈，线上可以匹配好友畅聊，线下相约健身锻炼，分享美好时光。真实商家展示，平台严格审核入驻。每日签到打卡获取现金红包，健身圈子分享美照。");
        oks.setImageUrl(shareImage);
        oks.setCallback(new PlatformActionListener() {
            @SuppressLint("CheckResult")
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                // After a completed share, the user is fetched again and saved to the session, and
                // then UserInfoChangedEvent is posted for listeners; a failure is only logged.
                ApiClient.getConfigApi().getShareSuccessUser()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(user -> {
                            UserSession.saveUser(user);
                            RxBus.post(new UserInfoChangedEvent());
                        }, Timber::e);
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });
        // 启动分享GUI
        oks.show(requireContext());
    }
}
