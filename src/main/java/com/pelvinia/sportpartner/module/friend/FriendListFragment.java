package com.pelvinia.sportpartner.module.friend;

import android.os.Bundle;

import androidx.recyclerview.widget.DividerItemDecoration;

import com.pelvinia.sportpartner.base.BaseListFragment;
import com.pelvinia.sportpartner.event.PushNotificationEvent;
import com.pelvinia.sportpartner.entity.UserVo;
import com.pelvinia.sportpartner.event.FollowChangedEvent;
import com.pelvinia.sportpartner.net.ApiClient;
import com.pelvinia.sportpartner.util.RxBus;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;

/**
 * One relation list; its type, 1 to 3, comes from the UsersActivity tab.
 */
public class FriendListFragment extends BaseListFragment {

    private int relationType;

    public static FriendListFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        FriendListFragment fragment = new FriendListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void registerItemBinders(me.drakeet.multitype.MultiTypeAdapter registry) {
        registry.register(UserVo.class, new UserViewBinder());
        getRecyclerView().addItemDecoration(new DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL));
        // Defaults to 1 when the argument is absent.
        relationType = getArguments().getInt("type", 1);

        // 监听关注事件
        RxBus.observe(FollowChangedEvent.class)
                .as(bindUntilDestroy())
                .subscribe(this::onFollowChanged);
        RxBus.observe(PushNotificationEvent.class)
                .filter(FriendListFragment::isRelationChange)
                .as(bindUntilDestroy())
                .subscribe(this::onRelationStatus);
    }

    /**
     * ChatActivity.updateRelation posts FollowChangedEvent after a follow or unfollow succeeds.
     */
    private void onFollowChanged(FollowChangedEvent event) {
        refresh();
    }

    /**
     * Only codes 0x0f and 0x10 trigger a reload; other pushes are ignored.
     */
    private static boolean isRelationChange(PushNotificationEvent event) {
        return event.code == 0x0f || event.code == 0x10;
    }

    private void onRelationStatus(PushNotificationEvent event) {
        refresh();
    }

    @Override
    protected Single<? extends List<?>> createRequest(int page, int pageSize) {
        // Every loaded user is also written to FriendManager's cache, which posts one UserCachedEvent
        // per user and refreshes the conversation lists.
        return ApiClient.getCircleApi()
                .getMyAttentionList(relationType, page, pageSize)
                .flatMapObservable(Observable::fromIterable)
                .map(this::applyRelationStatus)
                .doOnNext(FriendManager::cacheUser)
                .toList();
    }

    /**
     * Stamps each user with this tab's type as text, for example "3" on the third tab.
     */
    private UserVo applyRelationStatus(UserVo userVo) {
        userVo.setRelationStatus(String.valueOf(relationType));
        return userVo;
    }
}
