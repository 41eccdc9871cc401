package com.lordavia.ad.core;

import android.view.ViewGroup;

/**
 * The view loader
 */

public interface AdViewLoader {
    /**
     * load ad view in an container
     *
     * @param container the container
     */
    void loadAd(ViewGroup container, AdListener listener);
}
