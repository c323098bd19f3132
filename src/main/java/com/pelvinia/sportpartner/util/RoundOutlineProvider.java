package com.pelvinia.sportpartner.util;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * A rounded-rectangle outline over the whole view, with a corner radius in dp.
 */
public class RoundOutlineProvider extends ViewOutlineProvider {
    private final float radiusDp;

    public RoundOutlineProvider(float radiusDp) {
        this.radiusDp = radiusDp;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        float radius = radiusDp * view.getResources().getDisplayMetrics().density;
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
    }
}
