package com.pelvinia.sportpartner.module.moment;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Public tab of the moment pager. It differs from the friends tab only in the delegate it creates.
 */
public class PublicMomentFragment extends MomentListFragment {

    @Override
    protected MomentListDelegate createDelegate(androidx.lifecycle.LifecycleOwner owner, RecyclerView recyclerView, SwipeRefreshLayout refreshLayout) {
        return new PublicMomentDelegate(owner, recyclerView, refreshLayout);
    }
}
