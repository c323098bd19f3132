/*
 * Runs a three-column grid of moments for a lifecycle owner. Subclasses provide the pages through
 * fetchMoments, and this class does the paging, the load-more footer, the empty and error states
 * and pull-to-refresh. The constructor registers it as a lifecycle observer, so ON_CREATE triggers
 * the first refresh and ON_DESTROY disposes the pending request. Pages start at 1 with 18 items
 * each. A full page advances the page number, and a shorter one shows "no more". A
 * MomentDeletedEvent removes the matching item from the list.
 */
package com.pelvinia.sportpartner.module.moment;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelvinia.loadmore.LoadMoreAdapter;
import com.pelvinia.sportpartner.entity.MomentVo;
import com.pelvinia.sportpartner.event.MomentDeletedEvent;
import com.pelvinia.sportpartner.net.ErrorHandler;
import com.pelvinia.sportpartner.util.LifecycleAutoDispose;
import com.pelvinia.sportpartner.util.RxBus;
import com.pelvinia.sportpartner.util.StatesViewAdapter;
import com.pelvinia.statesview.StatesViewManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import me.drakeet.multitype.MultiTypeAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class MomentListDelegate implements LifecycleObserver {
    private final RecyclerView recyclerView;
    private final SwipeRefreshLayout refreshLayout;
    private LifecycleOwner lifecycleOwner;
    /**
     * The adapter is built on this same list, so any change to it shows up after the next notify.
     */
    private List<MomentVo> moments;
    private StatesViewManager statesView;
    private LoadMoreAdapter loadMoreAdapter;
    private Disposable loadingDisposable;
    /**
     * The next page to request. It goes up after each full page, and refresh sets it back to 1.
     */
    private int pageNumber = 1;
    private int pageSize = 18;

    public MomentListDelegate(LifecycleOwner lifecycleOwner,
                              RecyclerView recyclerView,
                              SwipeRefreshLayout refreshLayout) {
        this.lifecycleOwner = lifecycleOwner;
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
        lifecycleOwner.getLifecycle().addObserver(this);
        recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), 3));

        moments = new ArrayList<>();
        final MultiTypeAdapter adapter = new MultiTypeAdapter(moments);
        adapter.register(MomentVo.class, new MomentItemBinder());
        // Load-more requests the current pageNumber; it does not reset it.
        loadMoreAdapter = new LoadMoreAdapter(recyclerView, adapter, () -> loadPage());
        recyclerView.setAdapter(loadMoreAdapter);

        // Retry from the error view also loads the current pageNumber, so a failed page 3 is
        // retried as page 3.
        statesView = new StatesViewManager(recyclerView, new StatesViewAdapter(() -> loadPage()));

        //删除动态
        RxBus.observe(MomentDeletedEvent.class)
                .as(LifecycleAutoDispose.autoDispose(lifecycleOwner, Lifecycle.Event.ON_DESTROY))
                .subscribe(event -> removeMoment(adapter, event));
    }

    /**
     * Only the first item with the deleted id is removed, and removing the last item switches to
     * the empty state.
     */
    private void removeMoment(MultiTypeAdapter adapter,
                              MomentDeletedEvent event) {
        Iterator<MomentVo> iterator = moments.iterator();
        while (iterator.hasNext()) {
            MomentVo vo = iterator.next();
            if (vo.getId() == event.momentId) {
                iterator.remove();
                adapter.notifyDataSetChanged();
                if (moments.isEmpty()) {
                    statesView.showEmpty();
                }
                break;
            }
        }
    }

    /**
     * Must return the items for the given 1-based page. A page shorter than pageSize ends paging.
     */
    public abstract Single<? extends List<? extends MomentVo>> fetchMoments(int pageNumber,
                                                                       int pageSize);

    public void refresh() {
        pageNumber = 1;
        loadPage();
    }

    /**
     * If the owner is already past CREATED when the observer is added, the lifecycle still
     * dispatches ON_CREATE to it, so the first load happens either way.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        refresh();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (loadingDisposable != null) {
            loadingDisposable.dispose();
        }
    }

    private void loadPage() {
        // Cancel the previous page request
        if (loadingDisposable != null) {
            loadingDisposable.dispose();
        }

        // The page number is captured now because onPageLoaded must know which page this was, for
        // example whether to clear the list for page 1.
        final int currentPageNumber = pageNumber;
        // This request is not bound to the lifecycle. It is disposed in onDestroy or by the next
        // loadPage.
        loadingDisposable = fetchMoments(pageNumber, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> onPageLoaded(currentPageNumber, list),
                        e -> onLoadError(e));
    }

    private void onPageLoaded(int pageNumber, List<? extends MomentVo> moments) {
        refreshLayout.setRefreshing(false);
        // Page 1 replaces the list and any later page appends to it.
        if (pageNumber == 1) {
            this.moments.clear();
        }
        this.moments.addAll(moments);
        loadMoreAdapter.notifyDataSetChanged();

        // With a page size of 18, a page of 18 items moves pageNumber to 2 and re-arms the footer,
        // while a page of 10 shows "no more".
        if (moments.size() >= pageSize) {
            this.pageNumber++;
            loadMoreAdapter.reset();
        } else {
            loadMoreAdapter.showNoMore();
        }

        if (this.moments.isEmpty()) {
            statesView.showEmpty();
        } else {
            statesView.showContent();
        }
    }

    /**
     * A failure on any page shows the error view and the footer error, and stops the refresh
     * spinner.
     */
    private void onLoadError(Throwable e) {
        statesView.showError();
        refreshLayout.setRefreshing(false);
        loadMoreAdapter.showError();
        ErrorHandler.handleError(recyclerView.getContext(), e);
    }
}
