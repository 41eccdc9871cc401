/*
 * Hands out native ad views for an AdSlot through a lazily created singleton that holds two
 * platform services taken from MyApp's ad manager. getAdView first checks the "PRE_DEFAULT"
 * preferences: a purchased removal blocks every slot, and a timed no-ad window blocks every slot
 * except cachedAdType. It then sends the two Facebook slot types to facebookAdService and every
 * other slot type to the default service. Code outside this class assigns the static slot fields,
 * and ExitDialog reads fallbackAdType.
 */
package com.lordavia.common.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.lordavia.ad.core.NativeAdFactory;
import com.lordavia.ad.core.model.AdSlot;
import com.lordavia.ad.core.AdServiceFactory.AdPlatform;
import com.lordavia.common.MyApp;

/**
 * @Description banner广告
 */
public class BannerAdManager implements NativeAdFactory {

    private static BannerAdManager instance;

    public static AdSlot primaryAdType;
    public static AdSlot secondaryAdType;
    public static AdSlot cachedAdType;

    /**
     * ExitDialog requests this slot; while it is null, getAdView returns null and the dialog shows
     * no ad.
     */
    public static AdSlot fallbackAdType;

    private NativeAdFactory defaultAdService;
    private NativeAdFactory facebookAdService;

    private BannerAdManager() {
        defaultAdService = MyApp.getAdManager().getNativeService(AdPlatform.Default);
        facebookAdService = MyApp.getAdManager().getNativeService(AdPlatform.Facebook);
    }

    /**
     * Synchronized so that concurrent first calls build only one instance; the constructor
     * dereferences MyApp.getAdManager(), so that must be non-null by the first call.
     */
    public static final synchronized BannerAdManager getInstance() {
        if (instance == null) instance = new BannerAdManager();

        return instance;
    }


    @Override
    public View getAdView(AdSlot adSlot, NativeAdListener listener) {
        if (adSlot == null) return null;

        // 删除广告后不显示广告
        SharedPreferences prefs = MyApp.getAppContext().getSharedPreferences("PRE_DEFAULT", Context.MODE_PRIVATE);
        if (prefs.getBoolean("KEY_IS_BUY_REMOVE_AD", false)) return null;

        // -1 is the default when no window was stored; a stored window is active only while now is
        // below it, e.g. expire 1000 and now 900 suppresses the ad, now 1000 shows it. The
        // comparison below is by identity, so only the exact cachedAdType object escapes the
        // window.
        long noAdExpireTime = prefs.getLong("KEY_NO_AD_EXPIRE", -1);
        // 缓存的广告不受无广告有效期影响
        if (cachedAdType != adSlot && noAdExpireTime != -1 && System.currentTimeMillis() < noAdExpireTime) return null;

        // A Facebook slot with no facebookAdService returns null; it does not fall through to the
        // default service.
        if (adSlot.getSlotType() == AdSlot.AdSlotType.TYPE_FACEBOOK_ALL || adSlot.getSlotType() == AdSlot.AdSlotType.TYPE_FACEBOOK_SMALL) {
            return facebookAdService != null ? facebookAdService.getAdView(adSlot, listener) : null;
        }

        return defaultAdService != null ? defaultAdService.getAdView(adSlot, listener) : null;
    }
}
