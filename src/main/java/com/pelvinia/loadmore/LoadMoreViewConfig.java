package com.pelvinia.loadmore;

/**
 * The footer's layout and views, and its state: 0 idle, 1 loading, 2 error, 3 no more.
 */
public abstract class LoadMoreViewConfig {
    private int state;

    public abstract int getLayoutRes();

    public abstract int getLoadingViewId();

    public abstract int getErrorViewId();

    public abstract int getNoMoreViewId();

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
