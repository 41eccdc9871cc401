/*
 * Shows a splash ad through the default platform's splash service. A service that is also a
 * SplashAdActivityListener is driven with an AdConfig built from the app_name and app_desc
 * strings, plus the Activity found by unwrapping the container's Context. Any other service is
 * handed the container directly. With no service, the listener receives "no splash ad service".
 */
package com.lordavia.common.ads;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.ViewGroup;

import com.lordavia.ad.core.SplashAdFactory;
import com.lordavia.ad.core.listener.SplashAdActivityListener;
import com.lordavia.ad.core.model.AdConfig;
import com.lordavia.ad.core.AdServiceFactory.AdPlatform;
import com.lordavia.common.MyApp;
import com.lordavia.focusinflow.cn.R;

public class SplashAdWrapper implements SplashAdFactory {

    private static SplashAdWrapper instance;
    private SplashAdFactory splashService;

    private SplashAdWrapper() {
        splashService = MyApp.getAdManager().getSplashService(AdPlatform.Default);
    }

    public static final synchronized SplashAdWrapper getInstance() {
        if (instance == null) instance = new SplashAdWrapper();

        return instance;
    }

    /**
     * 显示启动页广告，广告通过{@link ViewGroup}容器进行封装
     */
    @Override
    public void showSplashAd(ViewGroup adContainer, SplashAdListener splashAdListener) {
        if (splashService == null) {
            if (splashAdListener != null) {
                splashAdListener.onAdFailed("no splash ad service");
            }
        } else {
            if (splashService instanceof SplashAdActivityListener) {
                // In this branch the container is used only for its Context and strings; the
                // activity passed on is null if no Activity sits in that context chain.
                AdConfig config = new AdConfig(adContainer.getContext().getString(R.string.app_name), adContainer.getContext().getString(R.string.app_desc));
                ((SplashAdActivityListener) splashService).showSplashAdInActivity(findActivity(adContainer.getContext()), splashAdListener, config);
            } else {
                splashService.showSplashAd(adContainer, splashAdListener);
            }
        }
    }

    /**
     * Follows getBaseContext through nested ContextWrappers until it meets an Activity, and
     * returns null at the first context that is not a wrapper, e.g. one that starts from the
     * application context.
     */
    private Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
