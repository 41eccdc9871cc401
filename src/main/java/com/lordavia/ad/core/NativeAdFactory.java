package com.lordavia.ad.core;

import android.view.View;

import com.lordavia.ad.core.model.AdSlot;

/**
 * Provider for native ad.
 */

public interface NativeAdFactory {

    /**
     * Empty marker type; implementations may define their own callbacks on it.
     */
    interface NativeAdListener {
    }

    /**
     * get one ad view for the AdSlot
     * @return the ad view
     */
    View getAdView(AdSlot adSlot, NativeAdListener listener);
}
