/*
 * Process-wide singleton list of activities that callers register and unregister; finishAll and
 * finishAllExcept call finish on the listed activities.
 */
package com.pelvinia.sportpartner.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open activities, in the order they were created, so they can be finished together.
 */
public final class AppActivityManager {
    private static final AppActivityManager INSTANCE = new AppActivityManager();

    private final List<Activity> activities = new ArrayList<>();

    public static AppActivityManager getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void finishAll() {
        // Iterates a copy, so a removeActivity call made during the loop cannot change the list
        // being walked.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    public void finishAllExcept(Class<?> kept) {
        for (Activity activity : new ArrayList<>(activities)) {
            // The class must match exactly: subclasses of kept are finished too.
            if (activity.getClass() != kept) {
                activity.finish();
            }
        }
    }
}
