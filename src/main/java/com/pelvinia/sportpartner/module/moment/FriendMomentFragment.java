/*
 * Friends tab of the moment feed: it reuses the shared list screen and only supplies a
 * FriendMomentDelegate to load and show its items.
 */
package com.pelvinia.sportpartner.module.moment;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class FriendMomentFragment extends MomentListFragment {

    @Override
    protected MomentListDelegate createDelegate(androidx.lifecycle.LifecycleOwner owner, RecyclerView recyclerView, SwipeRefreshLayout refreshLayout) {
        return new FriendMomentDelegate(owner, recyclerView, refreshLayout);
    }
}
