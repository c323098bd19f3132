package com.pelvinia.sportpartner.glide;

import android.app.Activity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Glide's entry point for the app's screens.
 */
public final class GlideManagers {

    public static RequestManager with(Activity activity) {
        return Glide.with(activity);
    }
}
