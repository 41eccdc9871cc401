package com.lordavia.ad.core;

import android.app.Activity;

/**
 * If ad depend on activity's lifecycle implements this
 */

public interface ActivityAdLifecycle extends AdLifecycle {

    /**
     * Each callback takes the activity it mirrors, so one implementation can serve several
     * activities.
     */
    void onCreate(Activity activityContext);

    /**
     * preload ad
     *
     * @param listener custom Listener
     */
    void preload(Activity activityContext, AdLifecycleListener listener);

    void onResume(Activity activityContext);

    void onPause(Activity activityContext);

    void onDestroy(Activity activityContext);
}
