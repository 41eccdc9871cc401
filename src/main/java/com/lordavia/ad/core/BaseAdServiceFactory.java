/*
 * Holds one instance of each ad service and hands them out through the AdServiceFactory getters,
 * but only for the Default platform; any other platform is logged as a warning and answered with
 * null. Subclasses fill the protected fields in initServices, which the constructor calls once,
 * and then get onServicesReady only if that step set nativeService.
 */
package com.lordavia.ad.core;

import android.app.Application;

/**
 * Base Factory
 */

public abstract class BaseAdServiceFactory implements AdServiceFactory {
    // All Service Referance
    protected BannerAdFactory bannerService;
    protected SplashAdFactory splashService;
    protected AdLifecycle lifecycleService;
    protected AdViewLoader viewService;
    protected AdPrestrainable prestrainService;
    protected NativeAdFactory nativeService;
    protected Application application;

    /**
     * construct and callback onServicesReady
     */
    protected BaseAdServiceFactory(Application application) {
        // Stored before initServices so the subclass can use the application while building its
        // services.
        this.application = application;
        // Runs inside the base constructor, before any subclass field initializer or constructor
        // body, so services should be set through these protected fields.
        initServices();
        // onReady
        if (nativeService != null) {
            // nativeService is the only field checked; a subclass that leaves it null never gets
            // onServicesReady, even if other services are set.
            onServicesReady();
        }
    }

    /**
     * Get Prestrain Service
     */
    @Override
    public AdPrestrainable getPrestrainService(AdPlatform platform) {
        // Every getter has this guard, so callers must null-check the result; even for Default the
        // result is null if initServices did not set the matching field.
        if (platform != AdPlatform.Default) {
            AdLog.warn(platform + " unsupported in this AdServiceFactory");
            return null;
        }
        return prestrainService;
    }

    /**
     * Get Lifecycle Service
     */
    @Override
    public AdLifecycle getLifecycleService(AdPlatform platform) {
        if (platform != AdPlatform.Default) {
            AdLog.warn(platform + " unsupported in this AdServiceFactory");
            return null;
        }
        return lifecycleService;
    }

    /**
     * Get Splash Service
     */
    @Override
    public SplashAdFactory getSplashService(AdPlatform platform) {
        if (platform != AdPlatform.Default) {
            AdLog.warn(platform + " unsupported in this AdServiceFactory");
            return null;
        }
        return splashService;
    }

    /**
     * Get Banner Service
     */
    @Override
    public BannerAdFactory getBannerService(AdPlatform platform) {
        if (platform != AdPlatform.Default) {
            AdLog.warn(platform + " unsupported in this AdServiceFactory");
            return null;
        }
        return bannerService;
    }

    /**
     * Get Native Service
     */
    @Override
    public NativeAdFactory getNativeService(AdPlatform platform) {
        if (platform != AdPlatform.Default) {
            AdLog.warn(platform + " unsupported in this AdServiceFactory");
            return null;
        }
        return nativeService;
    }

    /**
     * Get View Service
     */
    @Override
    public AdViewLoader getViewService(AdPlatform platform) {
        if (platform != AdPlatform.Default) {
            AdLog.warn(platform + " unsupported in this AdServiceFactory");
            return null;
        }
        return viewService;
    }

    /**
     * Must assign the service fields this factory should expose; any left unset make the matching
     * getter return null.
     */
    protected abstract void initServices();

    /**
     * called after initServices when nativeService != null
     */
    protected abstract void onServicesReady();
}
