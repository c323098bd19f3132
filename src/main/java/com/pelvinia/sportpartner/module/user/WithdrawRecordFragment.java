/*
 * Supplies BaseListFragment with the item binder and the paged request it needs to list the user's
 * withdrawal records.
 */
package com.pelvinia.sportpartner.module.user;

import androidx.recyclerview.widget.DividerItemDecoration;

import com.pelvinia.sportpartner.base.BaseListFragment;
import com.pelvinia.sportpartner.net.ApiClient;

import io.reactivex.Single;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

public class WithdrawRecordFragment extends BaseListFragment {


    @Override
    protected void registerItemBinders(MultiTypeAdapter adapter) {
        // Registered against the TransactionItem interface, which WithdrawVo implements, rather
        // than against a concrete class.
        adapter.register(TransactionViewBinder.TransactionItem.class, new TransactionViewBinder());
        // A vertical DividerItemDecoration draws a line between consecutive rows.
        getRecyclerView().addItemDecoration(new DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL));
    }

    @Override
    protected Single<? extends List<?>> createRequest(int pageIndex, int pageSize) {
        return ApiClient.getWithdrawApi().getWithdrawRecords(pageIndex, pageSize);
    }
}
