/*
 * Callback that LoadMoreAdapter runs from a posted task when the footer asks for more data.
 */
package com.pelvinia.loadmore;

public interface LoadMoreListener {
    /**
     * 加载更多
     */
    public void onLoadMore();
}
