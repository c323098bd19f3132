package com.pelvinia.sportpartner.module.user;

import androidx.recyclerview.widget.DividerItemDecoration;

import com.pelvinia.sportpartner.base.BaseListFragment;
import com.pelvinia.sportpartner.net.ApiClient;

import io.reactivex.q;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

public class UserListFragment extends BaseListFragment {


    @Override
    protected void registerItemBinders(MultiTypeAdapter adapter) {
        adapter.register(TransactionBinder.TransactionItem.class, new TransactionBinder());
        getRecyclerView().a(new DividerItemDecoration(requireContext(), 1));
    }

    @Override
    protected q<? extends List<?>> createRequest(int pageIndex, int pageSize) {
        return ApiClient.getOrderApi().getTransactions(pageIndex, pageSize);
    }
}
