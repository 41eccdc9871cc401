/*
 * Creates banner ad controllers through a singleton wrapping the default platform's banner
 * service. It returns null instead of a controller while the removal purchase flag or the no-ad
 * window stored in the "PRE_DEFAULT" preferences is in effect. createAd is the short form, and it
 * lets MyApp.isVivo() supply the request flag.
 */
package com.lordavia.common.ads;

import android.content.Context;
import android.content.SharedPreferences;

import com.lordavia.ad.core.AdController;
import com.lordavia.ad.core.BannerAdFactory;
import com.lordavia.ad.core.AdServiceFactory.AdPlatform;
import com.lordavia.common.MyApp;

/**
 * @Description 广告管理类
 */
public class InterstitialAdManager implements BannerAdFactory {

    private static InterstitialAdManager instance;

    private BannerAdFactory adService;

    private InterstitialAdManager() {
        adService = MyApp.getAdManager().getBannerService(AdPlatform.Default);
    }

    public static final synchronized InterstitialAdManager getInstance() {
        if (instance == null) instance = new InterstitialAdManager();

        return instance;
    }


    /**
     * The caller cannot choose isRequestAd here; it is always the result of MyApp.isVivo().
     */
    public AdController createAd(Context context, BannerSize size, String adId) {
        return createBannerAd(context, size, adId, MyApp.isVivo());
    }

    @Override
    public AdController createBannerAd(Context context, BannerSize size, String adId, boolean isRequestAd) {
        // 删除广告后不显示广告
        SharedPreferences prefs = context.getSharedPreferences("PRE_DEFAULT", Context.MODE_PRIVATE);
        if (prefs.getBoolean("KEY_IS_BUY_REMOVE_AD", false)) return null;

        // 无广告有效期内不显示
        long noAdExpireTime = prefs.getLong("KEY_NO_AD_EXPIRE", -1);
        // The same window test as in BannerAdManager but with no slot exception, so a null result
        // means a gate fired or there is no banner service.
        if (noAdExpireTime != -1 && System.currentTimeMillis() < noAdExpireTime) return null;

        return adService != null ? adService.createBannerAd(context, size, adId, isRequestAd) : null;
    }

}
