/*
 * Sets up the same list as CommentListFragment: LikeMessage rows drawn by LikeMessageViewBinder
 * with vertical dividers, each page fetched through the config API's getLikeMessages with the page
 * number and size it is given.
 */
package com.pelvinia.sportpartner.module.user;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvinia.sportpartner.base.BaseListFragment;
import com.pelvinia.sportpartner.entity.LikeMessage;
import com.pelvinia.sportpartner.net.ApiClient;

import io.reactivex.Single;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

public class PraiseListFragment extends BaseListFragment {
    @Override
    protected void registerItemBinders(MultiTypeAdapter adapter) {
        adapter.register(LikeMessage.class, new LikeMessageViewBinder());
        getRecyclerView().addItemDecoration(new androidx.recyclerview.widget.DividerItemDecoration(requireContext(), RecyclerView.VERTICAL));
    }

    @Override
    protected Single<? extends List<?>> createRequest(int page, int pageSize) {
        // This is the same request CommentListFragment makes, so the two fragments share one data
        // source and one row layout.
        return ApiClient.getConfigApi().getLikeMessages(page, pageSize);
    }
}
