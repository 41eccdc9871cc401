package com.lordavia.ad.core;

/**
 * If ad can be registered implements this.
 */

public interface AdRegistrable {
    /**
     * Told when the registered ad is seen and when it is clicked.
     */
    interface AdRegistrableCallback {
        void onAdImpression();

        void onAdClick();
    }

    /**
     * register AdService
     */
    void register(AdRegistrableCallback registerCallback);
}
