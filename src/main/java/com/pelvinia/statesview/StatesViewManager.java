package com.pelvinia.statesview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.lang.reflect.Field;

/**
 * Shows the content or, in its place, a loading, empty or error view. The content is moved into a
 * frame that also holds the state views, made when first shown.
 */
public class StatesViewManager {
    private final View content;
    private final StatesViewHelper helper;
    private final FrameLayout frame;
    private View loadingView, emptyView, errorView;

    public StatesViewManager(View content, StatesViewHelper helper) {
        this.content = content;
        this.helper = helper;
        frame = new FrameLayout(content.getContext()) {
            @Override
            public boolean canScrollVertically(int direction) {
                // A pull-to-refresh parent asks the frame whether the list can still scroll.
                return content.getVisibility() == VISIBLE && content.canScrollVertically(direction);
            }
        };
        ViewGroup parent = (ViewGroup) content.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(content);
            parent.removeView(content);
            parent.addView(frame, index, content.getLayoutParams());
            if (parent instanceof SwipeRefreshLayout) {
                forgetTarget((SwipeRefreshLayout) parent);
            }
        }
        frame.addView(content, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * A SwipeRefreshLayout keeps the first child it finds as the one it measures and moves, and finds
     * it early (setColorSchemeResources does). If that was the content, the frame would never be laid
     * out, so the content would show no rows: cleared, it finds the frame instead.
     */
    private static void forgetTarget(SwipeRefreshLayout refreshLayout) {
        try {
            Field target = SwipeRefreshLayout.class.getDeclaredField("mTarget");
            target.setAccessible(true);
            target.set(refreshLayout, null);
        } catch (ReflectiveOperationException e) {
            // Another version of the layout: it keeps what it found.
        }
    }

    public void showContent() {
        show(content);
    }

    public void showLoading() {
        if (loadingView == null) loadingView = add(helper.createLoadingView(inflater(), frame));
        show(loadingView);
    }

    public void showEmpty() {
        if (emptyView == null) emptyView = add(helper.createEmptyView(inflater(), frame));
        show(emptyView);
    }

    public void showError() {
        if (errorView == null) errorView = add(helper.createErrorView(inflater(), frame));
        show(errorView);
    }

    private LayoutInflater inflater() {
        return LayoutInflater.from(frame.getContext());
    }

    private View add(View view) {
        frame.addView(view);
        return view;
    }

    private void show(View shown) {
        for (View view : new View[]{content, loadingView, emptyView, errorView}) {
            if (view != null) view.setVisibility(view == shown ? View.VISIBLE : View.GONE);
        }
    }
}
