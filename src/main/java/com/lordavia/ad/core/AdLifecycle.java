package com.lordavia.ad.core;

/**
 * If ad has lifecycle behavior(Call as default), implements this
 */

public interface AdLifecycle {
    /**
     * Add custom Listener and return Callback, if needed
     */
    interface AdLifecycleListener {
    }
}
