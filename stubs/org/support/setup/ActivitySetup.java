package org.support.setup;

import android.app.Activity;

/**
 * Stand-in for an outside helper that no registry serves and whose effect the app does not show:
 * it takes the activity and its one call does nothing.
 */
public class ActivitySetup {
    private final Activity activity;

    public ActivitySetup(Activity activity) {
        this.activity = activity;
    }

    public void apply() {
    }
}
