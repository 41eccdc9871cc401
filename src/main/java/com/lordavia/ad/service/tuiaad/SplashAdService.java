/*
 * Shows a Tuia splash ad for one fixed ad id inside the given container.
 */
package com.lordavia.ad.service.tuiaad;

import android.view.ViewGroup;

import com.lordavia.ad.core.SplashAdFactory;

/**
 * 推啊ADSplash服务接口
 */
public class SplashAdService implements SplashAdFactory {

    private String adId;

    public SplashAdService(String adId) {
        this.adId = adId;
    }

    @Override
    public void showSplashAd(ViewGroup container, SplashAdListener listener) {
        // The context is taken from the container, so the container must not be null; the splash
        // listener gets tick and skip calls from the view.
        new TuiAAdView(container.getContext(), TuiAAdType.SPLASH,adId).loadAdInto(container, listener);
    }
}
