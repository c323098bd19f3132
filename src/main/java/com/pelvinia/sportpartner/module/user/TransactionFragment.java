/*
 * Lists account transactions page by page: TransactionViewBinder draws each row, vertical dividers
 * separate rows, and every page comes from the withdraw API's getAccountDetail with the page
 * number and size given.
 */
package com.pelvinia.sportpartner.module.user;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvinia.sportpartner.base.BaseListFragment;
import com.pelvinia.sportpartner.net.ApiClient;

import io.reactivex.Single;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

public class TransactionFragment extends BaseListFragment {

    @Override
    protected void registerItemBinders(MultiTypeAdapter adapter) {
        // The binder is registered under the TransactionItem interface rather than a concrete
        // class, so rows returned by getAccountDetail are expected to implement it.
        adapter.register(TransactionViewBinder.TransactionItem.class, new TransactionViewBinder());
        getRecyclerView().addItemDecoration(new androidx.recyclerview.widget.DividerItemDecoration(requireContext(), RecyclerView.VERTICAL));
    }

    @Override
    protected Single<? extends List<?>> createRequest(int page, int pageSize) {
        return ApiClient.getWithdrawApi().getAccountDetail(page, pageSize);
    }
}
