package com.lordavia.ad.core;

import android.view.ViewGroup;

/**
 * Provider for splash ad.
 */

public interface SplashAdFactory {
    /**
     * show splash ad
     *
     * @param container to show the ad
     */
    void showSplashAd(ViewGroup container, SplashAdListener listener);

    /**
     * Adds countdown and skip callbacks to the basic ad callbacks; only splash listeners receive
     * them.
     */
    interface SplashAdListener extends AdListener {
        /**
         * Periodically callback
         */
        void onTick(long millisUntilFinished);

        /**
         * Callback when user click skip button.
         */
        void onSkip();
    }
}
