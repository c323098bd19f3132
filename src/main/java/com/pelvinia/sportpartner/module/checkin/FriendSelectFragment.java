/*
 * Pages through the user's friend list for one store id through BaseListFragment's createRequest.
 * Picking a friend finishes the host activity with RESULT_OK and the friend's id under
 * key_user_id, which DuetCheckInActivity reads for request code 1.
 */
package com.pelvinia.sportpartner.module.checkin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pelvinia.sportpartner.base.BaseListFragment;
import com.pelvinia.sportpartner.entity.UserVo;
import com.pelvinia.sportpartner.net.ApiClient;

import io.reactivex.Single;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

public class FriendSelectFragment extends BaseListFragment {

    public static FriendSelectFragment newInstance(long storeId) {
        Bundle bundle = new Bundle();
        bundle.putLong("key_id", storeId);
        FriendSelectFragment fragment = new FriendSelectFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void registerItemBinders(MultiTypeAdapter adapter) {
        getRecyclerView().addItemDecoration(new androidx.recyclerview.widget.DividerItemDecoration(requireContext(), androidx.recyclerview.widget.DividerItemDecoration.VERTICAL));
        adapter.register(UserVo.class, new FriendSelectBinder(this::onFriendSelected));
    }

    /**
     * Ends the whole host activity, so the result goes straight back to the screen that started
     * it.
     */
    private void onFriendSelected(UserVo friend) {
        Intent intent = new Intent();
        intent.putExtra("key_user_id", friend.getUserid());
        requireActivity().setResult(Activity.RESULT_OK, intent);
        requireActivity().finish();
    }

    @Override
    protected Single<? extends List<?>> createRequest(int page, int pageSize) {
        // The arguments exist only when the fragment was built by newInstance; building it any
        // other way makes getArguments() null here.
        long storeId = getArguments().getLong("key_id");
        return ApiClient.getCircleApi().getMyFriendList(storeId, page, pageSize);
    }
}
