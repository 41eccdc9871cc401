/*
 * Fills the service slots of BaseAdServiceFactory with this app's ad services, reading the key,
 * secret, URLs and slot ids from string resources. initServices builds the preload service from
 * the credentials and both URLs, then the splash and floating services from their slot ids, and
 * the native, banner and page-switch services with no arguments. onServicesReady only writes a
 * debug log line.
 */
package com.lordavia.common.ads;

import android.app.Application;
import android.content.res.Resources;

import com.lordavia.ad.core.AdLog;
import com.lordavia.ad.core.BaseAdServiceFactory;
import com.lordavia.ad.service.tuiaad.AdService;
import com.lordavia.ad.service.tuiaad.FloatAdService;
import com.lordavia.ad.service.tuiaad.NativeAdService;
import com.lordavia.ad.service.tuiaad.SplashAdService;
import com.lordavia.ad.standin.StandInBannerAdService;
import com.lordavia.ad.standin.StandInPageSwitchAdService;
import com.lordavia.focusinflow.cn.R;

/**
 * 本应用的广告服务：推啊的开屏、悬浮、预加载与原生服务，按配置的 appKey、地址与广告位创建；
 * banner 与切页广告来自其他广告平台
 */
public class AppAdServiceFactory extends BaseAdServiceFactory {

    public AppAdServiceFactory(Application application) {
        super(application);
    }

    @Override
    protected void initServices() {
        Resources res = application.getResources();
        // Built first, and the only service here given the app key, the secret and both URLs; the
        // final false is passed as given.
        prestrainService = new AdService(application, res.getString(R.string.tuia_app_key),
                res.getString(R.string.tuia_app_secret), res.getString(R.string.tuia_activity_url),
                res.getString(R.string.tuia_material_url), false);
        splashService = new SplashAdService(res.getString(R.string.tuia_splash_slot));
        viewService = new FloatAdService(application, res.getString(R.string.tuia_float_slot));
        nativeService = new NativeAdService();
        bannerService = new StandInBannerAdService();
        lifecycleService = new StandInPageSwitchAdService();
    }

    @Override
    protected void onServicesReady() {
        AdLog.debug("ad services ready");
    }
}
