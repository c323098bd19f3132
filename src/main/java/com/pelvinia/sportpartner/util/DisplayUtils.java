/*
 * Reads sizes from the context's display metrics; dp2px multiplies by the screen density and
 * rounds, e.g. 16dp at density 2.0 gives 32px.
 */
package com.pelvinia.sportpartner.util;

import android.content.Context;

/**
 * 尺寸与屏幕工具
 */
public final class DisplayUtils {

    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Zero when the platform defines no status_bar_height dimension.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
