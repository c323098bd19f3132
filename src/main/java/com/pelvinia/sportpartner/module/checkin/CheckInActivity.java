/*
 * Single-person gym check-in screen that reads the current location from LocationManager and asks
 * the gym API for stores by distance. The first store returned is preselected. The check-in button
 * sends the chosen store's id with a freshly read location, then switches to the checked-in look
 * and posts a RefreshMatchCountEvent on RxBus. The store and checkedIn fields are the shared
 * state; only showCheckedInState and showCheckInState change the flag, and picking a different
 * store in SelectStoreActivity resets it. Other rows open the rules page in a web view and the
 * duet check-in screen.
 */
package com.pelvinia.sportpartner.module.checkin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.baidu.location.BDLocation;
import com.google.android.material.button.MaterialButton;
import com.pelvinia.sportpartner.R;
import com.pelvinia.sportpartner.base.LoadingObserver;
import com.pelvinia.sportpartner.base.ToolbarActivity;
import com.pelvinia.sportpartner.entity.InfClauseInfoEntity;
import com.pelvinia.sportpartner.entity.StoreVo;
import com.pelvinia.sportpartner.event.RefreshMatchCountEvent;
import com.pelvinia.sportpartner.net.ApiClient;
import com.pelvinia.sportpartner.util.DataPageDelegate;
import com.pelvinia.sportpartner.util.LocationManager;
import com.pelvinia.sportpartner.util.RxBus;
import com.pelvinia.sportpartner.util.ToastUtils;
import com.pelvinia.sportpartner.webview.WebViewActivity;

import io.reactivex.Observable;
import io.reactivex.SingleSource;

import java.util.List;

public class CheckInActivity extends ToolbarActivity implements View.OnClickListener {
    private TextView ruleText;
    private MaterialButton checkInButton;
    private TextView addressText;
    private ImageButton addressMoreButton;
    private TextView duetCheckInText;
    private ConstraintLayout duetCheckInLayout;
    private ImageView checkedInArrow;

    /**
     * Stays null until the nearby-store request returns a non-empty list or a store is picked;
     * while it is null, performCheckIn returns at once.
     */
    private StoreVo store;
    /**
     * Starts false, so onCreate always takes the showCheckInState branch.
     */
    private boolean checkedIn = false;

    public static void start(Context context) {
        Intent intent = new Intent(context, CheckInActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_in);

        initViews();
        if (checkedIn) {
            showCheckedInState();
        } else {
            showCheckInState();
        }

        // Only the first location emission is used; the delegate gets the content view for its
        // states, passes the list to showStores and is bound to this activity.
        new DataPageDelegate<>(LocationManager.getInstance().getLocation().firstOrError().flatMap(location -> fetchNearbyStores(location)), this::showStores)
                .attachStatesView(findViewById(R.id.content))
                .bindActivity(this);
    }

    private static SingleSource<List<StoreVo>> fetchNearbyStores(BDLocation location) {
        // The first argument is the distance, 50, followed by latitude then longitude; the request
        // is subscribed on the io scheduler.
        return ApiClient.getGymApi().getGymListByDistance(50d, location.getLatitude(), location.getLongitude())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    private void showStores(List<StoreVo> storeVos) {
        // An empty list clears the selection so check-in does nothing, and the user is told by a
        // toast.
        if (storeVos.isEmpty()) {
            store = null;
            addressText.setText("");
            ToastUtils.showToast("附近没有可签到的场馆");
        } else {
            // The first element becomes the default store, so the order the server returns decides
            // which store that is.
            store = storeVos.get(0);
            addressText.setText(store.getName());
        }
    }

    private void initViews() {
        ruleText = findViewById(R.id.tv_check_in_rule);
        ruleText.setOnClickListener(this);
        checkInButton = findViewById(R.id.btn_check_in);
        checkInButton.setOnClickListener(this);
        addressText = findViewById(R.id.tv_check_in_address);
        addressMoreButton = findViewById(R.id.btn_check_in_address_more);
        addressMoreButton.setOnClickListener(this);
        duetCheckInText = findViewById(R.id.tv_duet_check_in);
        duetCheckInLayout = findViewById(R.id.cl_diet_check_in);
        duetCheckInLayout.setOnClickListener(this);
        checkedInArrow = findViewById(R.id.iv_checked_in_arrow);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_check_in_rule:
                showRules();
                break;
            case R.id.btn_check_in:
                // Taps after a successful check-in are ignored, so no second request is sent.
                if (!checkedIn) {
                    performCheckIn();
                }
                break;
            case R.id.btn_check_in_address_more:
                openStoreSelect();
                break;
            case R.id.cl_diet_check_in:
                DuetCheckInActivity.start(this);
                break;
        }
    }

    private void showRules() {
        // Only the first clause is used; an empty list makes firstOrError emit
        // NoSuchElementException to the observer's onError instead of opening the page.
        ApiClient.getConfigApi().getClauseInfos("CLAUS_SINGLE_SIGN_NOTES")
                .flatMapObservable(Observable::fromIterable).firstOrError()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .as(bindUntilDestroy())
                .subscribe(new LoadingObserver<InfClauseInfoEntity>(this) {
                    @Override
                    public void onSuccess(InfClauseInfoEntity clause) {
                        super.onSuccess(clause);
                        WebViewActivity.start(CheckInActivity.this, "单人签到规则", clause.getContent());
                    }
                });
    }

    private void performCheckIn() {
        if (store == null) return;
        // A new location is read rather than reusing the one from onCreate, so the coordinates
        // sent match the moment of the tap.
        LocationManager.getInstance().getLocation().firstOrError()
                .flatMap(location -> requestCheckIn(location))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .as(bindUntilDestroy())
                .subscribe(new LoadingObserver<String>(this) {
                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        // The match screen reloads its remaining count on this event.
                        showCheckedInState();
                        RxBus.post(new RefreshMatchCountEvent());
                    }
                });
    }

    private SingleSource<String> requestCheckIn(BDLocation location) {
        return ApiClient.getCircleApi().singleSign(store.getId(), location.getLatitude(), location.getLongitude())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    private void openStoreSelect() {
        SelectStoreActivity.start(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2 with RESULT_OK and non-null data is handled; a cancelled pick keeps
        // the current store.
        if (resultCode == RESULT_OK && requestCode == 2 && data != null) {
            StoreVo selectedStore = data.getParcelableExtra("key_store");
            // Choosing a different store while checked in re-enables the button; choosing the same
            // one keeps the checked-in state.
            if (checkedIn && store.getId() != selectedStore.getId()) {
                showCheckInState();
            }
            store = selectedStore;
            addressText.setText(store.getName());
        }
    }

    /**
     * The flag is set together with the visuals, so onClick and onActivityResult read the same
     * state the user sees.
     */
    private void showCheckedInState() {
        checkedIn = true;
        checkedInArrow.setVisibility(View.VISIBLE);
        checkInButton.setText("");
        checkInButton.setAlpha(0.3f);
    }

    private void showCheckInState() {
        checkedIn = false;
        checkedInArrow.setVisibility(View.GONE);
        checkInButton.setText("签到");
        checkInButton.setAlpha(1.0f);
    }
}
