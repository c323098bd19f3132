package com.pelvinia.statesview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Makes the views StatesViewManager shows in place of the content.
 */
public interface StatesViewHelper {
    View createLoadingView(LayoutInflater inflater, ViewGroup parent);

    View createErrorView(LayoutInflater inflater, ViewGroup parent);

    View createEmptyView(LayoutInflater inflater, ViewGroup parent);
}
