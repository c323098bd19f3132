/*
 * Supplies the default footer layout and the ids of its loading, error and no-more views, which
 * LoadMoreAdapter inflates and looks up by id.
 */
package com.pelvinia.loadmore;

final class DefaultLoadMoreViewConfig extends LoadMoreViewConfig {
    @Override
    public int getLayoutRes() {
        return R.layout.simple_load_more;
    }

    @Override
    public int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    public int getErrorViewId() {
        return R.id.load_more_error_view;
    }

    @Override
    public int getNoMoreViewId() {
        return R.id.load_more_no_more_view;
    }
}
