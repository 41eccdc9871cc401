package com.lordavia.ad.core;

import android.view.View;

import com.lordavia.ad.core.model.AdSlot;

/**
 * Provider for native ad.
 */

public interface NativeAdFactory {

    /**
     * Both callbacks do nothing unless a listener overrides them.
     */
    interface NativeAdListener {
        default void onAdClicked() {
        }

        default void onAdLoaded() {
        }
    }

    /**
     * get one ad view for the AdSlot
     * @return the ad view
     */
    View getAdView(AdSlot adSlot, NativeAdListener listener);
}
