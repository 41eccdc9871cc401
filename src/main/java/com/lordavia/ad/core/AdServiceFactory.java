/*
 * Declares a lookup of ad services by platform: each getter takes one AdPlatform and returns that
 * platform's prestrain, lifecycle, splash, banner, native or view service.
 */
package com.lordavia.ad.core;

/**
 * The interface for ad services.
 */

public interface AdServiceFactory {

    /**
     * Platforms a caller can ask for; BaseAdServiceFactory answers only Default.
     */
    enum AdPlatform {
        Default,
        AdMob,
        Facebook,
        XiaoMi,
        Oppo,
        GDT,
        Baidu,
        AdHub,
        Tuia
    }

    AdPrestrainable getPrestrainService(AdPlatform platform);

    AdLifecycle getLifecycleService(AdPlatform platform);

    SplashAdFactory getSplashService(AdPlatform platform);

    BannerAdFactory getBannerService(AdPlatform platform);

    NativeAdFactory getNativeService(AdPlatform platform);

    AdViewLoader getViewService(AdPlatform platform);
}
