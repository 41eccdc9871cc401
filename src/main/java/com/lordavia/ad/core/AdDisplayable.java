package com.lordavia.ad.core;

/**
 * ad displayed
 */

public interface AdDisplayable extends AdLifecycle {
    /**
     * show ad
     */
    void show();

    /**
     * add Listener
     * @param listener listener
     */
    void addListener(AdLifecycleListener listener);

    /**
     * dismiss this ad
     */
    void dismiss();

    /**
     * remove Listener
     * @param listener listener
     */
    void removeListener(AdLifecycleListener listener);
}
