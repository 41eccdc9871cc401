package com.lordavia.ad.core;

/**
 * the callback listener that for banner, splash ad.
 */

public interface AdListener {
    /**
     * ad loaded successfully
     */
    void onAdLoaded();

    /**
     * ad load failed
     */
    void onAdFailed(String reason);

    /**
     * When this adView is clicked, will callback onAdClicked method
     */
    void onAdClicked();

    /**
     * When this adView is closed, will callback onAdClosed method
     */
    void onAdClosed();
}
