package com.pelvinia.sportpartner.module.user;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvinia.sportpartner.base.BaseListFragment;
import com.pelvinia.sportpartner.entity.LikeMessage;
import com.pelvinia.sportpartner.net.ApiClient;

import io.reactivex.q;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * Message list whose rows are LikeMessage items drawn by LikeMessageViewBinder and separated by
 * vertical dividers.
 */
public class CommentListFragment extends BaseListFragment {

    @Override
    protected void registerItemBinders(MultiTypeAdapter adapter) {
        adapter.register(LikeMessage.class, new LikeMessageViewBinder());
        getRecyclerView().a(new androidx.recyclerview.widget.d(requireContext(), RecyclerView.VERTICAL));
    }

    @Override
    protected q<? extends List<?>> createRequest(int page, int pageSize) {
        // Code 10002 selects this list from getMessageList. SystemMessageFragment uses 10001 on
        // the same call.
        return ApiClient.getCommonApi().getMessageList(10002, page, pageSize);
    }
}
