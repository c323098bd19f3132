/*
 * Runs the two-person check-in screen. On create, pageDelegate loads the pre-check-in info and
 * passes it to bindDuet. bindDuet either clears the pairing and loads nearby gyms, or shows the
 * friend card and starts a one-second countdown to the sign end time. The fields duet and store
 * hold the active pairing and the chosen gym; check-in, profile opening and inviting all read
 * them. Invite and store selection come back through onActivityResult with request codes 1 and 2,
 * the codes used by InviteFriendActivity.start and SelectStoreActivity.start. Push code 11, a
 * successful invite or check-in, countdown completion and the refresh button all call
 * pageDelegate.refresh to reload.
 */
package com.pelvinia.sportpartner.module.checkin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.pelvinia.sportpartner.R;
import com.pelvinia.sportpartner.base.LoadingObserver;
import com.pelvinia.sportpartner.base.ToolbarActivity;
import com.pelvinia.sportpartner.entity.DuetVo;
import com.pelvinia.sportpartner.entity.InfClauseInfoEntity;
import com.pelvinia.sportpartner.entity.StoreVo;
import com.pelvinia.sportpartner.event.PushNotificationEvent;
import com.pelvinia.sportpartner.glide.ImageLoader;
import com.pelvinia.sportpartner.module.user.ProfileActivity;
import com.pelvinia.sportpartner.net.ApiClient;
import com.pelvinia.sportpartner.util.DataPageDelegate;
import com.pelvinia.sportpartner.util.LocationManager;
import com.pelvinia.sportpartner.util.RxBus;
import com.pelvinia.sportpartner.util.ServerTimeClock;
import com.pelvinia.sportpartner.util.TextFormatter;
import com.pelvinia.sportpartner.util.ToastUtils;
import com.pelvinia.sportpartner.webview.WebViewActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.Observable;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class DuetCheckInActivity extends ToolbarActivity implements View.OnClickListener {

    private TextView tvRule;
    private ImageView ivMyStatus;
    private MaterialButton btnCheckIn;
    private TextView tvCheckInStore;
    private ImageView ivFriendStatus;
    private TextView tvInviteFriend;
    private CircleImageView ivFriendImage;
    private TextView tvFriendUsername;
    private TextView tvFriendStatus;
    private MaterialCardView cardFriend;
    private TextView tvFriendTimer;
    private ImageView ivCheckedInArrow;
    /**
     * Loads getInfoBeforeSign into bindDuet; it is the delegate every refresh path reloads.
     */
    private DataPageDelegate<DuetVo> pageDelegate;
    /**
     * The active pairing, or null when bindDuet chose the solo state; checkIn and
     * openFriendProfile test it before use.
     */
    private DuetVo duet;
    /**
     * Gym used for invites: the first nearby result, or the one picked in SelectStoreActivity;
     * null when none was found nearby.
     */
    private StoreVo store;
    /**
     * The running countdown, kept so that a rebind can dispose of it first and only one timer
     * ticks at a time.
     */
    private io.reactivex.disposables.Disposable countdownDisposable;
    private ImageButton btnAddressMore;
    private ImageButton btnRefresh;

    public static void start(Context context) {
        context.startActivity(new Intent(context, DuetCheckInActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_duet_check_in);
        initViews();
        cardFriend.setVisibility(View.GONE);
        tvFriendTimer.setVisibility(View.GONE);

        // The delegate is given the request and bindDuet as its result callback, and shows its
        // loading states over R.id.content.
        pageDelegate = new DataPageDelegate<>(ApiClient.getCircleApi().getInfoBeforeSign(), this::bindDuet);
        pageDelegate.attachStatesView(findViewById(R.id.content))
                .bindActivity(this);
        btnRefresh.setOnClickListener(this::onRefreshClicked);

        // Any push with code 11 on the bus reloads the duet, so check-ins made elsewhere
        // show up here.
        RxBus.observe(PushNotificationEvent.class)
                .filter(signEvent -> signEvent.code == 11)
                .as(bindUntilDestroy())
                .subscribe(this::onSignEvent);
    }

    private void bindDuet(DuetVo duetVo) {
        // A missing end time becomes 0, so the server time is always later and the pairing counts
        // as expired. Example: getSignEndTime() null gives endTime 0, and now > 0 takes the first
        // branch.
        long endTime = duetVo.getSignEndTime() == null ? 0 : TextFormatter.parseDateTime(duetVo.getSignEndTime());
        // A missing id, friend status 4 or 5, or a passed end time all lead to the solo state: no
        // duet, invite link shown, nearest gym loaded, and the store picker enabled.
        if (duetVo.getId() == null
                || "4".equals(duetVo.getFriendSignStatus())
                || "5".equals(duetVo.getFriendSignStatus())
                || ServerTimeClock.currentServerTimeMillis() > endTime) {
            this.duet = null;
            setFriendCardVisible(false);
            loadNearbyStores();
            btnAddressMore.setVisibility(View.VISIBLE);
        } else {
            this.duet = duetVo;
            bindFriendStatus(duetVo);
        }
    }

    private void onRefreshClicked(View v) {
        pageDelegate.refresh();
    }

    private void onSignEvent(PushNotificationEvent signEvent) {
        pageDelegate.refresh();
    }

    /**
     * Takes only the first location fix and requests gyms by distance with radius argument 50 for
     * that point. A fresh DataPageDelegate delivers the list to showStores, using the same content
     * view for its states.
     */
    private void loadNearbyStores() {
        new DataPageDelegate<>(LocationManager.getInstance()
                .getLocation()
                .firstOrError()
                .flatMap(t -> {
                    return ApiClient.getGymApi()
                            .getGymListByDistance(50d, t.getLatitude(), t.getLongitude())
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io());
                }), this::showStores)
                .attachStatesView(findViewById(R.id.content))
                .bindActivity(this);
    }

    /**
     * Picks the first store in the returned list. An empty list clears store, so onInviteClicked
     * will refuse to invite, and it shows a toast and a placeholder label.
     */
    private void showStores(List<StoreVo> storeVos) {
        if (storeVos.isEmpty()) {
            store = null;
            ToastUtils.showToast("附近没有可签到的场馆");
            tvCheckInStore.setText("正在定位");
        } else {
            store = storeVos.get(0);
            tvCheckInStore.setText(store.getName());
        }
    }

    private void initViews() {
        tvRule = findViewById(R.id.tv_check_in_rule);
        tvRule.setOnClickListener(this::onRuleClicked);
        ivMyStatus = findViewById(R.id.iv_duet_check_in_my_status);
        btnCheckIn = findViewById(R.id.btn_check_in);
        btnCheckIn.setOnClickListener(this);
        tvCheckInStore = findViewById(R.id.tv_check_in_store);
        ivFriendStatus = findViewById(R.id.iv_duet_check_in_friend_status);
        tvInviteFriend = findViewById(R.id.tv_invite_friend_check_in);
        ivFriendImage = findViewById(R.id.iv_friend_image);
        tvFriendUsername = findViewById(R.id.tv_friend_username);
        tvFriendStatus = findViewById(R.id.tv_friend_check_in_status);
        cardFriend = findViewById(R.id.card_friend);
        tvFriendTimer = findViewById(R.id.tv_friend_check_in_timer);
        tvInviteFriend.setOnClickListener(this::onInviteClicked);
        ivCheckedInArrow = findViewById(R.id.iv_checked_in_arrow);
        btnAddressMore = findViewById(R.id.btn_check_in_address_more);
        btnAddressMore.setOnClickListener(this);
        View.OnClickListener onFriendClick = this::openFriendProfile;
        ivFriendImage.setOnClickListener(onFriendClick);
        tvFriendUsername.setOnClickListener(onFriendClick);
        btnRefresh = findViewById(R.id.btn_refresh_friend_check_in);
    }

    private void onRuleClicked(View v) {
        showClauseRules();
    }

    /**
     * An invite is tied to a gym id, so a store is needed first; InviteFriendActivity is started
     * for result code 1.
     */
    private void onInviteClicked(View v) {
        if (store == null) {
            ToastUtils.showToast("请选择签到场馆");
            return;
        }
        InviteFriendActivity.start(this, store.getId());
    }

    /**
     * In the solo state duet is null, so taps on the friend avatar or name do nothing.
     */
    private void openFriendProfile(View v) {
        if (duet != null) {
            ProfileActivity.openUser(this, duet.getFriendUserId());
        }
    }

    /**
     * Only RESULT_OK results are handled. Code 1 comes from InviteFriendActivity:
     * FriendSelectFragment puts the friend id under key_user_id (-1 if absent), the invite is sent
     * for the current store, and on success a refresh shows the new pairing. Code 2 comes from
     * SelectStoreActivity, which returns the chosen StoreVo under KEY_STORE.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 1) {
            long friendId = data.getLongExtra("key_user_id", -1);
            ApiClient.getCircleApi()
                    .inviteFriend(friendId, store.getId())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .as(bindUntilDestroy())
                    .subscribe(new LoadingObserver<Object>(this) {
                        @Override
                        public void onSuccess(Object o) {
                            super.onSuccess(o);
                            pageDelegate.refresh();
                        }
                    });
        } else if (requestCode == 2) {
            if (data != null) {
                this.store = data.getParcelableExtra(SelectStoreActivity.KEY_STORE);
                tvCheckInStore.setText(store.getName());
            }
        }
    }

    private void bindFriendStatus(DuetVo duetVo) {
        tvCheckInStore.setText(duetVo.getGymName());
        btnAddressMore.setVisibility(View.GONE);
        setFriendCardVisible(true);
        ImageLoader.loadImage(duetVo.getFriendHeadphoto(), ivFriendImage,
                duetVo.getFriendSex() == 2 ? R.drawable.ic_default_user_image_women : R.drawable.ic_default_user_image_men);
        this.tvFriendUsername.setText(duetVo.getFriendUserName());
        switch (duetVo.getFriendSignStatus()) {
            case "1":
                showFriendWaitingState();
                showUncheckedState();
                break;
            case "2":
                showFriendWaitingState();
                showCheckedInState();
                break;
            case "3":
                showFriendSignedState();
                showUncheckedState();
                break;
        }
        // Reads this.duet, which bindDuet sets to the same object just before calling this method.
        long endTime = TextFormatter.parseDateTime(duet.getSignEndTime());
        if (this.countdownDisposable != null) {
            this.countdownDisposable.dispose();
        }
        // The interval emits at once and then every second. take() ends the stream after the
        // remaining milliseconds, and completion calls onDuetExpired. Example: an end time 90,000
        // ms ahead gives about 90 ticks, then expiry. The old timer is disposed first so that
        // rebinds do not stack timers.
        this.countdownDisposable = Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .take(endTime - ServerTimeClock.currentServerTimeMillis(), TimeUnit.MILLISECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .as(bindUntilDestroy())
                .subscribe(tick -> updateCountdown(endTime, tick),
                        DuetCheckInActivity::ignoreError, this::onDuetExpired);
    }

    /**
     * Recomputes the remaining time from the server clock on every tick, so the tick count is not
     * used and a delayed tick still shows the right value. Status 2 blanks the check-in button, so
     * for that status the time goes to the friend timer text instead.
     */
    private void updateCountdown(long endTime, Long tick) {
        String remain = TextFormatter.formatDuration(
                endTime - ServerTimeClock.currentServerTimeMillis());
        switch (duet.getFriendSignStatus()) {
            case "1":
                btnCheckIn.setText(String.format("剩余时间\n%s", remain));
                tvFriendTimer.setVisibility(View.GONE);
                break;
            case "2":
                tvFriendTimer.setVisibility(View.VISIBLE);
                tvFriendTimer.setText(String.format("剩余时间：%s", remain));
                break;
            case "3":
                btnCheckIn.setText(String.format("剩余时间\n%s", remain));
                break;
        }
    }

    /**
     * After a refresh the server time is past the end time, so, if the end time is unchanged,
     * bindDuet falls into the solo branch.
     */
    private void onDuetExpired() {
        ToastUtils.showToast("本次双人签到已过期");
        pageDelegate.refresh();
    }

    private void showUncheckedState() {
        ivMyStatus.setSelected(false);
        ivCheckedInArrow.setVisibility(View.GONE);
        btnCheckIn.setText("签到");
        btnCheckIn.setAlpha(1f);
        btnCheckIn.setTextSize(16);
    }

    /**
     * Dims and empties the button to mark my own check-in as done; checkIn also ignores taps while
     * the status is 2.
     */
    private void showCheckedInState() {
        ivMyStatus.setSelected(true);
        ivCheckedInArrow.setVisibility(View.VISIBLE);
        btnCheckIn.setText("");
        btnCheckIn.setAlpha(.3f);
    }

    /**
     * Only the hide path resets the button (text size 24, default text) and clears both status
     * selections, so that no state from the last pairing remains.
     */
    private void setFriendCardVisible(boolean visible) {
        if (visible) {
            cardFriend.setVisibility(View.VISIBLE);
            tvFriendTimer.setVisibility(View.VISIBLE);
            tvInviteFriend.setVisibility(View.GONE);
        } else {
            btnCheckIn.setTextSize(24);
            btnCheckIn.setText("签到");
            cardFriend.setVisibility(View.GONE);
            tvFriendTimer.setVisibility(View.GONE);
            tvInviteFriend.setVisibility(View.VISIBLE);
            ivCheckedInArrow.setVisibility(View.GONE);
            ivFriendStatus.setSelected(false);
            ivMyStatus.setSelected(false);
        }
    }

    /**
     * Friend has not signed yet: shows the countdown and the manual refresh button so the user can
     * poll.
     */
    private void showFriendWaitingState() {
        setFriendCardVisible(true);
        ivFriendStatus.setSelected(false);
        tvFriendTimer.setVisibility(View.VISIBLE);
        tvFriendStatus.setVisibility(View.GONE);
        btnRefresh.setVisibility(View.VISIBLE);
    }

    /**
     * Friend has signed: hides the timer and refresh button and shows the status text.
     */
    private void showFriendSignedState() {
        setFriendCardVisible(true);
        ivFriendStatus.setSelected(true);
        tvFriendTimer.setVisibility(View.GONE);
        tvFriendStatus.setVisibility(View.VISIBLE);
        btnRefresh.setVisibility(View.GONE);
    }

    /**
     * Shared listener for the check-in button and the store picker; the other views use method
     * references.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_check_in:
                checkIn();
                break;
            case R.id.btn_check_in_address_more:
                selectStore();
                break;
        }
    }

    /**
     * Fetches the clause list for the double-sign notes key and opens the first entry's content in
     * a web page. An empty list makes firstOrError fail, so the error goes to the observer and no
     * page opens.
     */
    private void showClauseRules() {
        ApiClient.getConfigApi()
                .getClauseInfos("CLAUS_DOUBLE_SIGN_NOTES")
                .flatMapObservable(Observable::fromIterable)
                .firstOrError()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .as(bindUntilDestroy())
                .subscribe(new LoadingObserver<InfClauseInfoEntity>(this) {
                    @Override
                    public void onSuccess(InfClauseInfoEntity entity) {
                        super.onSuccess(entity);
                        WebViewActivity.start(DuetCheckInActivity.this,
                                "双人签到规则", entity.getContent());
                    }
                });
    }

    private void checkIn() {
        if (duet == null) {
            ToastUtils.showToast("请先添加好友");
            return;
        }
        if ("2".equals(duet.getFriendSignStatus())) {
            return;
        }
        LocationManager.getInstance()
                .getLocation()
                .firstOrError()
                .flatMap(t -> ApiClient.getCircleApi()
                        .clickDoubleSignBtn(duet.getFriendUserId(), duet.getPlanGymId(),
                                t.getLatitude(), t.getLongitude())
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io()))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .as(bindUntilDestroy())
                .subscribe(new LoadingObserver<String>(this) {
                    @Override
                    public void onSuccess(String message) {
                        super.onSuccess(message);
                        pageDelegate.refresh();
                    }
                });
    }

    private void selectStore() {
        SelectStoreActivity.start(this);
    }

    // Errors of the countdown are ignored.
    private static void ignoreError(Throwable throwable) {
    }
}
