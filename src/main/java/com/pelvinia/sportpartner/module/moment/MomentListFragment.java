/*
 * Base screen for one tab of the moment feed: a swipe-to-refresh RecyclerView whose data loading
 * is left to a MomentListDelegate supplied by each subclass. Once the view exists, it links the
 * list's scroll state to the parent MomentFragment's publish button. It also sends both the swipe
 * gesture and every MomentRefreshEvent on RxBus to the delegate's refresh.
 */
package com.pelvinia.sportpartner.module.moment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelvinia.sportpartner.R;
import com.pelvinia.sportpartner.base.BaseFragment;
import com.pelvinia.sportpartner.event.MomentRefreshEvent;
import com.pelvinia.sportpartner.util.RxBus;

public abstract class MomentListFragment extends BaseFragment {

    protected RecyclerView recyclerView;
    protected SwipeRefreshLayout refreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_moment_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        recyclerView = view.findViewById(R.id.rv_moments);
        refreshLayout = view.findViewById(R.id.refresh_moments);
        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        // The spinner is switched on before any data is requested, and nothing in this class
        // switches it off.
        refreshLayout.setRefreshing(true);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                Fragment fragment = getParentFragment();
                // Acts only when nested in MomentFragment. An idle list shows the publish button;
                // dragging or settling hides it.
                if (fragment instanceof MomentFragment) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        ((MomentFragment) fragment).showPublishButton();
                    } else {
                        ((MomentFragment) fragment).hidePublishButton();
                    }
                }
            }
        });

        // Called only after both views are found and configured, because the delegate receives
        // them along with this fragment as its lifecycle owner.
        MomentListDelegate delegate = createDelegate(this, recyclerView, refreshLayout);
        refreshLayout.setOnRefreshListener(delegate::refresh);

        RxBus.observe(MomentRefreshEvent.class)
                .as(bindUntilDestroy())
                .subscribe(event -> onMomentRefresh(delegate, event));
    }

    /**
     * Ignores the event's contents; every event triggers the same refresh as a pull-down.
     */
    private static void onMomentRefresh(MomentListDelegate delegate, MomentRefreshEvent event) {
        delegate.refresh();
    }

    protected abstract MomentListDelegate createDelegate(androidx.lifecycle.LifecycleOwner owner,
                                                         RecyclerView recyclerView,
                                                         SwipeRefreshLayout refreshLayout);
}
