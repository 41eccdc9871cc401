package org.a.a;

import android.app.Activity;

/**
 * Stand-in for an outside helper that no registry serves and whose effect the app does not show:
 * it takes the activity and its one call does nothing.
 */
public class a {
    private final Activity activity;

    public a(Activity activity) {
        this.activity = activity;
    }

    public void a() {
    }
}
