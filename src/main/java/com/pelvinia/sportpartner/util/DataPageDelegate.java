/*
 * Loads data from a Single when the bound Activity or Fragment is created and hands the result to
 * a listener. While loading, it drives an optional StatesViewManager through loading, content and
 * error, and an optional SwipeRefreshLayout. Callers construct it, may call attachStatesView, then
 * bind it. Binding registers it as a lifecycle observer, so ON_CREATE triggers the first load.
 * refresh subscribes to the same Single again, and every subscription is disposed at ON_DESTROY.
 */
package com.pelvinia.sportpartner.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelvinia.sportpartner.net.ErrorHandler;
import com.pelvinia.statesview.StatesViewManager;

/**
 * 加载显示列表页数据的委托，自动管理生命周期
 */
public class DataPageDelegate<T> implements LifecycleObserver {

  public interface DataLoadListener<T> {
    void onDataLoaded(T data);
  }

  /**
   * context and lifecycleOwner are set only by binding, and loadData uses both, so binding must
   * come before any refresh.
   */
  private Context context;
  private LifecycleOwner lifecycleOwner;
  private StatesViewManager statesView;
  private SwipeRefreshLayout refreshLayout;
  private final io.reactivex.Single<T> observable;
  private final DataLoadListener<T> listener;

  public DataPageDelegate(io.reactivex.Single<T> observable, DataLoadListener<T> listener) {
    this.observable = observable;
    this.listener = listener;
  }

  public DataPageDelegate<T> attachStatesView(View content) {
    // The adapter receives refresh as its callback, so the states view can start a new load.
    statesView = new StatesViewManager(content, new StatesViewAdapter(this::refresh));
    return this;
  }

  public <Owner extends Activity & LifecycleOwner> void bindActivity(Owner owner) {
    context = owner;
    observeLifecycle(owner);
  }

  public void bindFragment(Fragment fragment) {
    // requireContext throws if the fragment is not attached, so bind only after the fragment has a
    // context.
    context = fragment.requireContext();
    observeLifecycle(fragment);
  }

  private void observeLifecycle(LifecycleOwner owner) {
    this.lifecycleOwner = owner;
    // An observer added after ON_CREATE still receives ON_CREATE from the lifecycle, so the first
    // load happens in either case.
    owner.getLifecycle().addObserver(this);
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
  public void onCreate() {
    loadData();
  }

  private void loadData() {
    // Each call subscribes to the same Single again, so refresh fetches new data only if the
    // source does its work per subscription. Work runs on io, and results arrive on the main
    // thread.
    observable.subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .as(LifecycleAutoDispose.autoDispose(lifecycleOwner, Lifecycle.Event.ON_DESTROY))
            .subscribe(new io.reactivex.SingleObserver<T>() {
              @Override
              public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                // Only one progress indicator is used: the swipe spinner when a refresh layout
                // exists, otherwise the states view's loading state.
                if (refreshLayout == null) {
                  if (statesView != null) {
                    statesView.showLoading();
                  }
                } else {
                  refreshLayout.setRefreshing(true);
                }
              }

              @Override
              public void onSuccess(T t) {
                if (refreshLayout != null) {
                  refreshLayout.setRefreshing(false);
                }
                if (statesView != null) {
                  statesView.showContent();
                }
                listener.onDataLoaded(t);
              }

              @Override
              public void onError(Throwable e) {
                if (refreshLayout != null) {
                  refreshLayout.setRefreshing(false);
                }
                if (statesView != null) {
                  statesView.showError();
                }
                // Both indicators are reset before the error goes to ErrorHandler with the bound
                // context.
                ErrorHandler.handleError(context, e);
              }
            });
  }

  public void refresh() {
    loadData();
  }
}
