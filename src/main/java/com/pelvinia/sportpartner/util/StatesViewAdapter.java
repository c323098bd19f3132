/*
 * Supplies the error and empty views for the states view adapter. The error view's retry button
 * forwards taps to the OnRetryListener given at construction. Both views are inflated with
 * attachToRoot false, so adding them to the parent is left to the caller.
 */
package com.pelvinia.sportpartner.util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvinia.sportpartner.R;
import com.pelvinia.statesview.StatesAdapter;

public class StatesViewAdapter extends StatesAdapter {

    private final OnRetryListener listener;

    public StatesViewAdapter(OnRetryListener listener) {
        this.listener = listener;
    }

    @Override
    public View createErrorView(LayoutInflater inflater, ViewGroup parent) {
        View errorView = inflater.inflate(R.layout.states_error_view, parent, false);
        // A fresh click handler is set each time an error view is created, and every one of them
        // calls the same listener.
        errorView.findViewById(R.id.retryButton).setOnClickListener(this::onRetryClicked);
        return errorView;
    }

    private void onRetryClicked(View v) {
        listener.onClickRetry();
    }

    @Override
    public View createEmptyView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.states_empty_view, parent, false);
    }

    public interface OnRetryListener {
        void onClickRetry();
    }
}
