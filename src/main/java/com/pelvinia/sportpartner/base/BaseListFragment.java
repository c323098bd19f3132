/*
 * Paged list screen built on one fixed layout that holds a SwipeRefreshLayout and a RecyclerView.
 * onCreateView wraps a MultiTypeAdapter over the items list in a LoadMoreAdapter footer and adds a
 * StatesViewManager for the empty and error views; subclasses only register binders and build a
 * Single for a given page. Every load path goes through loadData: the first lazy load,
 * pull-to-refresh, load-more and the retry in the states view. loadData replaces or appends items,
 * advances page and sets the footer state. The disposable field tracks the request in flight, and
 * refresh and load-more dispose it before starting a new one.
 */
package com.pelvinia.sportpartner.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelvinia.loadmore.LoadMoreAdapter;
import com.pelvinia.loadmore.LoadMoreListener;
import com.pelvinia.sportpartner.R;
import com.pelvinia.sportpartner.net.ErrorHandler;
import com.pelvinia.sportpartner.util.StatesViewAdapter;
import com.pelvinia.statesview.StatesViewHelper;
import com.pelvinia.statesview.StatesViewManager;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import java.util.List;

public abstract class BaseListFragment extends LazyLoadFragment
        implements SwipeRefreshLayout.OnRefreshListener, LoadMoreListener {

    protected SwipeRefreshLayout refreshLayout;
    protected RecyclerView recyclerView;
    /**
     * Backing list of the MultiTypeAdapter; loadData changes it and then notifies loadMoreAdapter.
     */
    protected Items items;
    protected LoadMoreAdapter loadMoreAdapter;
    protected StatesViewManager statesViewManager;

    /**
     * Next page to request, counted from 1. onRefresh resets it to 1, and onSuccess increments it
     * only after a full page arrives.
     */
    protected int page = 1;
    protected int pageSize = 20;
    /**
     * The current request: set in onSubscribe and set back to null on success or error.
     */
    protected io.reactivex.disposables.Disposable disposable;

    /**
     * Final, so subclasses cannot replace the layout; they only supply binders and requests.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater,
                                   ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        initViews(view);

        items = new Items();
        MultiTypeAdapter registry = new MultiTypeAdapter(items);
        registerItemBinders(registry);

        loadMoreAdapter = new LoadMoreAdapter(recyclerView, registry, this);
        // Shows the empty view whenever the adapter reports a full change while items is empty and
        // no refresh spinner is running, so a list emptied outside loadData also shows its empty
        // state.
        loadMoreAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                if (items.isEmpty() && !refreshLayout.isRefreshing()) {
                    statesViewManager.showEmpty();
                }
            }
        });
        // The observer above reads this field, so it is created before setAdapter, and therefore
        // before any change notification.
        statesViewManager = new StatesViewManager(recyclerView, createStatesHelper());
        recyclerView.setAdapter(loadMoreAdapter);
        return view;
    }

    private void initViews(View view) {
        refreshLayout = view.findViewById(R.id.srl_fragment_list);
        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        refreshLayout.setOnRefreshListener(this);

        recyclerView = view.findViewById(R.id.rv_fragment_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setHasFixedSize(true);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    protected StatesViewHelper createStatesHelper() {
        // The retry action of the empty or error view reloads with the spinner shown.
        return new StatesViewAdapter(this::loadFirstPage);
    }

    /**
     * Requests whatever page currently holds, which stays 1 until a full page has loaded.
     */
    private void loadFirstPage() {
        refreshLayout.setRefreshing(true);
        loadData(createRequest(page, pageSize));
    }

    protected abstract void registerItemBinders(MultiTypeAdapter itemBinders);

    protected abstract Single<? extends List<?>> createRequest(int page, int pageSize);

    @Override
    public void onRefresh() {
        // Setting page to 1 makes onSuccess clear items before it adds the fresh first page.
        page = 1;
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
        // Puts the footer in the no-more state while the first page reloads; onSuccess then
        // re-arms it or leaves it, depending on hasMorePages.
        loadMoreAdapter.showNoMore();
        loadData(createRequest(page, pageSize));
    }

    public void refresh() {
        refreshLayout.setRefreshing(true);
        onRefresh();
    }

    @Override
    public void onLoadMore() {
        // Disposes any request still running, so an older response cannot append to the list after
        // this one.
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
        loadData(createRequest(page, pageSize));
    }

    @Override
    protected void lazyLoad() {
        // LazyLoadFragment calls this once, after the view exists and the fragment is visible.
        refreshLayout.setRefreshing(true);
        loadData(createRequest(page, pageSize));
    }

    @SuppressLint("AutoDispose")
    private void loadData(Single<? extends List<?>> request) {
        request.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<?>>() {

                    // Copies page when the observer is built, because the field can change (for
                    // example, onRefresh sets it to 1) before the response arrives.
                    int requestedPage = page;

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onSuccess(List<?> list) {
                        refreshLayout.setRefreshing(false);//关闭刷新动画
                        // Example: a refresh at page 1 replaces the whole list, while a load-more
                        // at page 3 appends to it.
                        if (requestedPage == 1) {
                            items.clear();
                        }
                        items.addAll(list);
                        if (items.isEmpty()) {
                            statesViewManager.showEmpty();
                        } else {
                            statesViewManager.showContent();
                        }
                        // This notification also reaches the observer registered in onCreateView.
                        loadMoreAdapter.notifyDataSetChanged();

                        //判断是否还有下一页
                        if (hasMorePages(list)) {
                            // Example with pageSize 20: a 20-item response moves page from 1 to 2
                            // and re-arms the footer; a 7-item response leaves page as it is and
                            // shows no-more.
                            page++;
                            loadMoreAdapter.reset();
                        } else {
                            loadMoreAdapter.showNoMore();
                        }
                        disposable = null;
                    }

                    @Override
                    public void onError(Throwable e) {
                        refreshLayout.setRefreshing(false);
                        // The footer shows the error for every failure. The full-screen error view
                        // replaces the list only when nothing is loaded and the footer is not set
                        // to always show.
                        loadMoreAdapter.showError();
                        if (items.isEmpty() && !loadMoreAdapter.isAlwaysShowFooter()) {
                            statesViewManager.showError();
                        }
                        disposable = null;
                        ErrorHandler.handleError(getContext(), e);
                    }
                });
    }

    protected boolean hasMorePages(List<?> list) {
        // A short page marks the end. Example: with 40 items in total, pages 1 and 2 are full,
        // page 3 returns 0 items, and the footer switches to no-more.
        return list.size() >= pageSize;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the request in flight so that its callbacks do not touch the views of a
        // destroyed layout.
        if (disposable != null) {
            disposable.dispose();
        }
    }
}
