package com.lordavia.ad.core;

/**
 * If ad can be registered implements this.
 */

public interface AdRegistrable {
    /**
     * Empty marker type passed to register.
     */
    interface AdRegistrableCallback {
    }

    /**
     * register AdService
     */
    void register(AdRegistrableCallback registerCallback);
}
