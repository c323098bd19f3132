/*
 * Lists like messages page by page: it registers LikeMessageViewBinder for LikeMessage rows, draws
 * a vertical divider between rows, and fetches each page from the config API using the page number
 * and page size it is given.
 */
package com.pelvinia.sportpartner.module.user;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvinia.sportpartner.base.BaseListFragment;
import com.pelvinia.sportpartner.entity.LikeMessage;
import com.pelvinia.sportpartner.net.ApiClient;

import io.reactivex.Single;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

public class CommentListFragment extends BaseListFragment {

    @Override
    protected void registerItemBinders(MultiTypeAdapter adapter) {
        adapter.register(LikeMessage.class, new LikeMessageViewBinder());
        // The divider goes onto the same RecyclerView the binder fills, and requireContext
        // supplies the context for the divider's drawable.
        getRecyclerView().addItemDecoration(new androidx.recyclerview.widget.DividerItemDecoration(requireContext(), RecyclerView.VERTICAL));
    }

    @Override
    protected Single<? extends List<?>> createRequest(int page, int pageSize) {
        // Code 10002, the one getLikeMessages asks for, gives the LikeMessage rows registered
        // above. SystemMessageFragment asks getSystemMessages for 10001.
        return ApiClient.getConfigApi().getLikeMessages(page, pageSize);
    }
}
