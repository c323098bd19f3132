/*
 * Drives the match screen: a looping star fade, floating bubbles of nearby users rotated every 15
 * seconds, the remaining match count, and two ways to match. Normal matching asks for a sex in
 * SexFilterDialog and calls the server directly. Accurate matching opens AccurateMatchDialog,
 * whose result comes back through a UserMatchedEvent on RxBus. Both paths end in onMatchSuccess,
 * which refreshes the count, caches the user and opens the chat. View and bus subscriptions last
 * until destroy, while the animation and the location-driven rotation run only between onStart and
 * onStop.
 */
package com.pelvinia.sportpartner.module.tagfilter;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.baidu.location.BDLocation;
import com.bumptech.glide.Glide;
import com.google.android.material.button.MaterialButton;
import com.pelvinia.sportpartner.R;
import com.pelvinia.sportpartner.base.BaseFragment;
import com.pelvinia.sportpartner.base.ErrorToastObserver;
import com.pelvinia.sportpartner.base.LoadingObserver;
import com.pelvinia.sportpartner.entity.UserVo;
import com.pelvinia.sportpartner.event.RefreshMatchCountEvent;
import com.pelvinia.sportpartner.event.UserMatchedEvent;
import com.pelvinia.sportpartner.glide.ImageLoader;
import com.pelvinia.sportpartner.module.checkin.CheckInActivity;
import com.pelvinia.sportpartner.module.friend.ChatActivity;
import com.pelvinia.sportpartner.module.friend.FriendManager;
import com.pelvinia.sportpartner.net.ApiClient;
import com.pelvinia.sportpartner.push.PushHelper;
import com.pelvinia.sportpartner.util.DisplayUtils;
import com.pelvinia.sportpartner.util.LocationManager;
import com.pelvinia.sportpartner.util.RxBus;
import com.pelvinia.sportpartner.util.ToolbarUtils;
import com.pelvinia.sportpartner.util.UserSession;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.SingleSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MatchFragment extends BaseFragment implements ValueAnimator.AnimatorUpdateListener {

    /**
     * Bubble views reused across rotations. The list only grows, and each new index gets a fixed
     * side and height band.
     */
    private List<RandomUserView> randomUserViews = new ArrayList<>(8);
    private ConstraintLayout contentLayout;
    private TextView matchCountView;
    private MaterialButton accurateMatchButton;

    private ValueAnimator starAnimator;
    private TextView matchingHintView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_match, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        ToolbarUtils.centerToolbarTitle(toolbar);
        ImageView matchBackground = view.findViewById(R.id.iv_match);
        Glide.with(this).load(R.drawable.bg_match).into(matchBackground);

        contentLayout = view.findViewById(R.id.content);
        // ConstraintSet.clone, used when bubbles are positioned, requires every child of the
        // layout to have an id, so any child without one gets a generated id.
        for (int i = 0; i < contentLayout.getChildCount(); i++) {
            View child = contentLayout.getChildAt(i);
            if (child.getId() == View.NO_ID) {
                child.setId(View.generateViewId());
            }
        }

        ((ViewGroup) toolbar.getParent()).setPadding(0, DisplayUtils.getStatusBarHeight(requireContext()), 0, 0);
        view.findViewById(R.id.ll_check_in).setOnClickListener(v -> onCheckInClick(v));
        matchCountView = view.findViewById(R.id.tv_match_count);
        accurateMatchButton = view.findViewById(R.id.btn_accurate_match);
        matchingHintView = view.findViewById(R.id.tv_matching_hint);

        // match action
        Button button = view.findViewById(R.id.btn_normal_match);
        button.setOnClickListener(v -> onNormalMatchClick(v));
        accurateMatchButton.setOnClickListener(v -> onAccurateMatchClick(v));

        //match animation
        View animView = view.findViewById(R.id.iv_match_star_background);
        // Alpha moves from 1 to 0.4 over 3 s and back, forever. It fades the star background and,
        // through onAnimationUpdate, every bubble.
        starAnimator = ValueAnimator.ofFloat(1, 0.4F);
        starAnimator.setDuration(3000);
        starAnimator.setInterpolator(new LinearInterpolator());
        starAnimator.setRepeatMode(ValueAnimator.REVERSE);
        starAnimator.setRepeatCount(ValueAnimator.INFINITE);
        starAnimator.addUpdateListener(animation -> updateStarAlpha(animView, animation));
        starAnimator.addUpdateListener(this);


        ImageView normalMatchHeadIcon = view.findViewById(R.id.iv_normal_match);
        // Reloads the avatar and push alias each time the session user changes.
        UserSession.observeUserChanges().as(bindUntilDestroy()).subscribe(user -> showNormalMatchUser(normalMatchHeadIcon, user));

        //listen for accurate matches
        RxBus.observe(UserMatchedEvent.class).as(bindUntilDestroy()).subscribe(event -> onUserMatched(event));
        RxBus.observe(RefreshMatchCountEvent.class).as(bindUntilDestroy()).subscribe(event -> onRefreshEvent(event));

        loadMatchCount();
    }


    private static void onCheckInClick(View v) {
        CheckInActivity.start(v.getContext());
    }

    private void onNormalMatchClick(View v) {
        SexFilterDialog dialog = new SexFilterDialog();
        dialog.setOnOkListener(isMan -> startMatching(isMan));
        dialog.show(getChildFragmentManager(), SexFilterDialog.class.getSimpleName());
    }


    private void onAccurateMatchClick(View v) {
        new AccurateMatchDialog().show(getChildFragmentManager(), AccurateMatchDialog.class.getSimpleName());
    }

    private static void updateStarAlpha(View view, ValueAnimator animation) {
        view.setAlpha((float) animation.getAnimatedValue());
    }


    private void showNormalMatchUser(ImageView icon, UserVo vo) {
        // With a portrait URL, the default image is passed as a fallback; without one, the default
        // image is loaded directly.
        if (vo.getHeadportraitimg() != null) {
            ImageLoader.loadImage(vo.getHeadportraitimg(), icon, vo.getDefaultImage());
        } else {
            ImageLoader.loadImage(vo.getDefaultImage(), icon);
        }
        // The push alias is reset to the user's mobile number on each user change.
        PushHelper.setAlias(requireContext(), vo.getMobile());
    }

    /**
     * Accurate matches arrive here through UserMatchedEvent and finish the same way as a normal match.
     */
    private void onUserMatched(UserMatchedEvent event) {
        onMatchSuccess(event.user);
    }

    private void onRefreshEvent(RefreshMatchCountEvent event) {
        loadMatchCount();
    }

    private void showRandomUsers(List<UserVo> data) {
        // All bubbles are hidden first, so a shorter list leaves no stale users visible.
        for (RandomUserView randomUserView : randomUserViews) {
            randomUserView.hide();
        }
        for (int i = 0; i < data.size(); i++) {
            if (i < randomUserViews.size()) {
                randomUserViews.get(i).show(data.get(i));
            } else {
                //left or right
                int side = i % 2;
                float top = i / 2;
                float minBias = 0.25f * top;
                float maxBias = minBias + 0.2f;
                RandomUserView randomUserView = new RandomUserView(contentLayout, minBias, maxBias, side);
                randomUserViews.add(randomUserView);
                randomUserView.show(data.get(i));
            }
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        for (RandomUserView randomUserView : randomUserViews) {
            // This also sets alpha on hidden bubbles, but that has no visible effect while they
            // are gone.
            randomUserView.rootView.setAlpha((float) animation.getAnimatedValue());
        }
    }

    private void loadMatchCount() {
        // A failed request is turned into 0, so the label shows zero remaining instead of the
        // error.
        ApiClient.getUserApi().getRemainingPairNum().onErrorReturnItem(0).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).as(bindUntilDestroy()).subscribe(new ErrorToastObserver<Integer>(requireContext()) {

            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(Integer t) {
                matchCountView.setText(String.format("今日还剩%d次", t));
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // The animation runs only while the fragment is started; onStop cancels it.
        starAnimator.start();

        // Takes the first location, fetches nearby users on the io thread, then re-slices that one
        // list every 15 s. The chain is disposed on stop, so each start fetches a fresh list.
        LocationManager.getInstance().getLocation().firstOrError().flatMap(MatchFragment::requestNearbyUsers).flatMapObservable(MatchFragment::rotateUsers).observeOn(AndroidSchedulers.mainThread()).as(bindUntilStop()).subscribe(t -> showRandomUsers(t));
    }

    private static SingleSource<List<UserVo>> requestNearbyUsers(BDLocation location) {
        return ApiClient.getUserApi().getRandomUsers(location.getLatitude(), location.getLongitude()).subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    private static ObservableSource<List<UserVo>> rotateUsers(List<UserVo> data) {
        // Emits at once and then every 15 s, with step values 0, 1, 2 and so on.
        return Observable.interval(0, 15, TimeUnit.SECONDS).map(step -> sliceUsers(data, step));
    }

    /**
     * Returns eight users starting at step times eight, wrapping around the list. For example, 10
     * users at step 1 give indices 8, 9, then 0 to 5, and 3 users repeat as 0, 1, 2, 0, 1, 2, 0,
     * 1. An empty list yields an empty slice, so every bubble hides.
     */
    private static List<UserVo> sliceUsers(List<UserVo> datas, Long step) {
        int count = 8;
        List<UserVo> result = new ArrayList<>();
        if (datas.isEmpty()) {
            return result;
        }
        int start = step.intValue() * count;
        // rotation users
        for (int i = 0; i < count; i++) {
            int realIndex = (start + i) % datas.size();
            result.add(datas.get(realIndex));
        }
        return result;
    }

    @Override
    public void onStop() {
        super.onStop();
        starAnimator.cancel();
    }

    private void startMatching(boolean isMan) {
        // "1" asks for a man and "2" for a woman, the same codes SexFilterFragment supplies for
        // accurate matching.
        ApiClient.getUserApi().generalPairPartner(isMan ? "1" : "2").subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).as(bindUntilDestroy()).subscribe(new LoadingObserver<UserVo>(getBaseActivity()) {

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                // The matching hint appears when the request starts and is hidden again on success
                // or error.
                matchingHintView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(UserVo t) {
                super.onSuccess(t);
                matchingHintView.setVisibility(View.GONE);
                // Normal matches also send the shared-tags message, at most once per conversation.
                AccurateMatchDialog.sendTagsMessage(t);
                onMatchSuccess(t);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                matchingHintView.setVisibility(View.GONE);
            }
        });
    }

    private void onMatchSuccess(UserVo vo) {
        // Reloads the count so the match just used is reflected.
        loadMatchCount();
        FriendManager.cacheUser(vo);
        // chat with the user
        ChatActivity.start(requireContext(), String.valueOf(vo.getUserid()));
    }
}
