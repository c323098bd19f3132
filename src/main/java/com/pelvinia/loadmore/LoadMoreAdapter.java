/*
 * Wraps another RecyclerView adapter and appends one footer row, with view type -128, at the
 * position equal to the wrapped item count. A scroll listener sets the footer state to 1 and posts
 * a task once the last visible row is within preloadThreshold of the end. That task redraws the
 * footer and calls the listener, and a tap on the footer in the error state does the same. The
 * state number kept in viewConfig picks which footer child is shown at bind time, and showError,
 * showNoMore and reset set it from outside and redraw. A data observer forwards the wrapped
 * adapter's changes, adding the footer's own insert or removal, and on a grid the footer spans the
 * whole row.
 */
package com.pelvinia.loadmore;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class LoadMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> wrappedAdapter;
    /**
     * When false, getItemCount hides the footer while the wrapped adapter is empty, and the data
     * observer adds or removes the footer row as the list fills or empties.
     */
    private boolean alwaysShowFooter = false;
    private Runnable loadMoreTask;
    private LoadMoreViewConfig viewConfig;
    /**
     * Number of rows before the last one at which loading may already start.
     */
    private int preloadThreshold = 2;

    public LoadMoreAdapter(final RecyclerView recyclerView, final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter,
                           final LoadMoreListener listener) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // A GridLayoutManager also passes, being a LinearLayoutManager; a RecyclerView with no
        // layout manager throws here too, since instanceof fails on null.
        if (!(layoutManager instanceof LinearLayoutManager)) {
            throw new IllegalStateException(String.format("RecyclerView 的 LayoutManager:{%s} 必须是 LinearLayoutManager.",
                    layoutManager));
        }
        wrappedAdapter = adapter;

        //加载更多时的任务
        loadMoreTask = new Runnable() {
            public void run() {
                // The wrapped count is the footer's position, so this rebinds the footer to show
                // the state set just before posting.
                notifyItemChanged(adapter.getItemCount());
                listener.onLoadMore();
            }
        };

        viewConfig = new DefaultLoadMoreViewConfig();
        final LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView r, int dx, int dy) {
                // 加载中、出错、没有更多时不再触发
                if (dy <= 0
                        || viewConfig.getState() == 1
                        || viewConfig.getState() == 2
                        || viewConfig.getState() == 3) return;

                // This count comes from the layout manager, so it includes the footer row.
                int totalItemCount = linearManager.getItemCount();
                int lastVisibleItem = linearManager.findLastVisibleItemPosition();
                // With 10 wrapped items (11 rows) and threshold 2, the check is lastVisibleItem >=
                // 8, so loading starts once position 8 is on screen.
                if (lastVisibleItem >= totalItemCount - 1 - preloadThreshold) {
                    viewConfig.setState(1);
                    // Posting defers the footer redraw and the listener call until after this
                    // scroll callback has returned.
                    r.post(loadMoreTask);
                }
            }
        });
        if (linearManager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) linearManager;
            // Captured before it is replaced, so non-footer rows keep their previous span sizes.
            final GridLayoutManager.SpanSizeLookup originLookup = gridManager.getSpanSizeLookup();
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (getItemViewType(position) == -128) {
                        return gridManager.getSpanCount();
                    }
                    if (originLookup != null) {
                        return originLookup.getSpanSize(position);
                    }
                    return 1;
                }
            });
        }
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                // A footer hidden for an empty list comes in with the first items.
                notifyItemRangeInserted(positionStart, itemCount
                        + (!alwaysShowFooter && adapter.getItemCount() == itemCount ? 1 : 0));
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                // ...and goes with the last ones.
                notifyItemRangeRemoved(positionStart, itemCount
                        + (!alwaysShowFooter && adapter.getItemCount() == 0 ? 1 : 0));
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyItemMoved(fromPosition, toPosition);
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        // The footer view type must not be used by the wrapped adapter, or its rows would be built
        // and bound as footers.
        if (viewType == -128) {
            View rootView = LayoutInflater.from(parent.getContext())
                    .inflate(viewConfig.getLayoutRes(), parent, false);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Bind leaves the footer clickable only in state 2, so in practice this retry
                    // runs from the error view.
                    viewConfig.setState(1);
                    parent.post(loadMoreTask);
                }
            });
            return new LoadMoreViewHolder(rootView, viewConfig);
        }
        return wrappedAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof LoadMoreViewHolder) {
            LoadMoreViewHolder holder = (LoadMoreViewHolder) viewHolder;
            // An unknown state falls to default and leaves the visibilities from the previous
            // bind.
            switch (viewConfig.getState()) {
                case 1: // 加载中
                    holder.loadingView.setVisibility(View.VISIBLE);
                    holder.noMoreView.setVisibility(View.GONE);
                    holder.errorView.setVisibility(View.GONE);
                    holder.itemView.setClickable(false);
                    break;
                case 2: // 加载出错，点击重试
                    holder.loadingView.setVisibility(View.GONE);
                    holder.noMoreView.setVisibility(View.GONE);
                    holder.errorView.setVisibility(View.VISIBLE);
                    holder.itemView.setClickable(true);
                    break;
                case 3: // 没有更多
                    holder.loadingView.setVisibility(View.GONE);
                    holder.noMoreView.setVisibility(View.VISIBLE);
                    holder.errorView.setVisibility(View.GONE);
                    holder.itemView.setClickable(false);
                    break;
                case 0: // 无状态
                    holder.loadingView.setVisibility(View.GONE);
                    holder.noMoreView.setVisibility(View.GONE);
                    holder.errorView.setVisibility(View.GONE);
                    holder.itemView.setClickable(false);
                    break;
                default:
                    break;
            }
        } else {
            // Non-footer positions coincide with the wrapped adapter's positions, because the
            // footer is only ever appended at the end.
            wrappedAdapter.onBindViewHolder(viewHolder, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // 最后一项为加载更多的 footer
        if (position == wrappedAdapter.getItemCount()) {
            return -128;
        } else {
            return wrappedAdapter.getItemViewType(position);
        }
    }

    @Override
    public int getItemCount() {
        if (alwaysShowFooter) {
            return wrappedAdapter.getItemCount() + 1;
        } else {
            // An empty wrapped list gives zero rows and no footer; otherwise there is one extra
            // row for the footer.
            return wrappedAdapter.getItemCount() == 0 ? 0 : wrappedAdapter.getItemCount() + 1;
        }
    }

    /**
     * 重置
     */
    public void reset() {
        // State 0 re-enables the scroll trigger, so the next downward scroll near the end loads
        // again.
        viewConfig.setState(0);
        notifyItemChanged(wrappedAdapter.getItemCount());
    }

    /**
     * 设置已经没有更多数据
     */
    public void showNoMore() {
        viewConfig.setState(3);
        notifyItemChanged(wrappedAdapter.getItemCount());
    }

    /**
     * 设置加载出错
     */
    public void showError() {
        viewConfig.setState(2);
        notifyItemChanged(wrappedAdapter.getItemCount());
    }


    public boolean isAlwaysShowFooter() {
        return alwaysShowFooter;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder viewHolder) {
        // The footer holder was created here, so it is never passed to the wrapped adapter; all
        // other holders are forwarded.
        if (!(viewHolder instanceof LoadMoreViewHolder)) {
            wrappedAdapter.onViewAttachedToWindow(viewHolder);
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder viewHolder) {
        if (!(viewHolder instanceof LoadMoreViewHolder)) {
            wrappedAdapter.onViewDetachedFromWindow(viewHolder);
        }
    }

    /**
     * Holds the footer's three child views, found by the config's ids, which onBindViewHolder
     * shows or hides by state.
     */
    static class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        final View loadingView, noMoreView, errorView;
        final LoadMoreViewConfig config;

        LoadMoreViewHolder(View view, LoadMoreViewConfig config) {
            super(view);

            this.config = config;
            loadingView = view.findViewById(config.getLoadingViewId());
            noMoreView = view.findViewById(config.getNoMoreViewId());
            errorView = view.findViewById(config.getErrorViewId());
        }
    }
}
