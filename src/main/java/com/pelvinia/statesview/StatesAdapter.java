/*
 * Base for StatesViewHelper implementations that supplies the loading view as a ProgressBar
 * centred in a FrameLayout and leaves the error and empty views to subclasses.
 */
package com.pelvinia.statesview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A StatesViewHelper whose loading view is a centred spinner.
 */
public abstract class StatesAdapter implements StatesViewHelper {
    @Override
    public View createLoadingView(LayoutInflater inflater, ViewGroup parent) {
        // The manager adds this frame with default FrameLayout params, which fill the space, so
        // the wrap-content spinner ends up centred.
        FrameLayout frame = new FrameLayout(parent.getContext());
        frame.addView(new ProgressBar(parent.getContext()), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        return frame;
    }
}
