/*
 * Calls lazyLoad at most once per instance, at whichever event comes later: view creation or the
 * fragment becoming visible to the user. Two flags cover both orders, visible before the view
 * exists or view created while hidden, and isDataLoaded blocks any repeat.
 */
package com.pelvinia.sportpartner.base;

import android.os.Bundle;
import android.view.View;

/**
 * 懒加载Fragment
 */
public abstract class LazyLoadFragment extends BaseFragment {

    private boolean isViewCreated = false;//view是否创建
    private boolean isDataLoaded = false;//数据是否加载过

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        isViewCreated = true;
        if (getUserVisibleHint() && !isDataLoaded) {
            lazyLoad();
            isDataLoaded = true;
        }
    }

    /**
     * 在这里实现Fragment数据的缓加载.
     */
    protected abstract void lazyLoad();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isViewCreated && isVisibleToUser && !isDataLoaded) {
            lazyLoad();
            isDataLoaded = true;
        }
    }
}
