package com.lordavia.ad.core.listener;

import android.app.Activity;

import com.lordavia.ad.core.SplashAdFactory;
import com.lordavia.ad.core.model.AdConfig;

/**
 * Splash, activity lifecycle combination
 */

public interface SplashAdActivityListener extends SplashAdFactory{
    /**
     * show splash ad in an activity
     *
     * @param splashAdActivity Activity to show splash ad
     * @param listener         listener to the splash ad
     * @param adConfig         the config for this ad
     */
    void showSplashAdInActivity(Activity splashAdActivity, SplashAdListener listener, AdConfig adConfig);
}
