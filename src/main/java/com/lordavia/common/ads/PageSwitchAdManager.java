/*
 * Counts page switches in the "PRE_DEFAULT" preferences and, once the count reaches
 * switchInterval, shows an ad through the default lifecycle service, then resets the count. Every
 * display path switches on the service's type: an ActivityAdLifecycle gets the activity through
 * its lifecycle calls, and any other service is cast to AdDisplayable. requestAd and releaseAd
 * pair up to attach and detach a listener, or to preload and destroy. countPageSwitch picks
 * showPrestrainAd or showAd depending on what PrestrainAdManager reports.
 */
package com.lordavia.common.ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.lordavia.ad.core.ActivityAdLifecycle;
import com.lordavia.ad.core.AdDisplayable;
import com.lordavia.ad.core.AdLifecycle;
import com.lordavia.ad.core.AdServiceFactory.AdPlatform;
import com.lordavia.common.MyApp;
import com.lordavia.common.act.BaseActivity;

/**
 * @Description 页面切换广告管理类
 */
public class PageSwitchAdManager implements AdLifecycle {


    // 在切换页面数达到该值时显示广告
    public static int switchInterval = 12;

    private static PageSwitchAdManager instance;

    private AdLifecycle adService;
    /**
     * Opened once in the constructor and shared by the purchase gate, the no-ad window gate and
     * the switch counter.
     */
    private SharedPreferences prefs;

    private PageSwitchAdManager() {
        prefs = MyApp.getAppContext().getSharedPreferences("PRE_DEFAULT", Context.MODE_PRIVATE);
        adService = MyApp.getAdManager().getLifecycleService(AdPlatform.Default);
    }

    public static final synchronized PageSwitchAdManager getInstance() {
        if (instance == null) instance = new PageSwitchAdManager();

        return instance;
    }

    /**
     * 预加载
     */
    public void preloadAd(Activity activity) {
        // The preload step is the lifecycle service's onPause; for any other service type this
        // method does nothing.
        if (adService instanceof ActivityAdLifecycle) {
            ((ActivityAdLifecycle) adService).onPause(activity);
        }
    }

    /**
     * 显示广告
     */
    public void showAd(Activity activity) {
        // 删除广告后不显示广告
        if (prefs.getBoolean("KEY_IS_BUY_REMOVE_AD", false)) return;

        // 无广告有效期内不显示
        long noAdExpireTime = prefs.getLong("KEY_NO_AD_EXPIRE", -1);
        if (noAdExpireTime != -1 && System.currentTimeMillis() < noAdExpireTime) return;

        // A null service makes the call a silent no-op; an ActivityAdLifecycle is started with
        // onCreate, and any other service is shown as an AdDisplayable.
        if (adService != null) {
            if (adService instanceof ActivityAdLifecycle) {
                ((ActivityAdLifecycle) adService).onCreate(activity);
            } else {
                ((AdDisplayable) adService).show();
            }
        }
    }

    /**
     * 显示预加载的广告
     */
    private void showPrestrainAd(Activity activity) {
        // 删除广告后不显示广告
        if (prefs.getBoolean("KEY_IS_BUY_REMOVE_AD", false)) return;

        // 无广告有效期内不显示
        long noAdExpireTime = prefs.getLong("KEY_NO_AD_EXPIRE", -1);
        if (noAdExpireTime != -1 && System.currentTimeMillis() < noAdExpireTime) return;

        if (adService != null) {
            if (adService instanceof ActivityAdLifecycle) {
                // On the ActivityAdLifecycle path a null activity skips onResume; the other path
                // calls dismiss on the AdDisplayable.
                if (activity != null) {
                    ((ActivityAdLifecycle) adService).onResume(activity);
                }
            } else {
                ((AdDisplayable) adService).dismiss();
            }
        }
    }

    /**
     * Either preloads with the listener or registers it; releaseAd undoes this with onDestroy or
     * by removing the same listener.
     */
    public void requestAd(Activity activity, AdLifecycleListener listener) {
        if (adService != null) {
            if (adService instanceof ActivityAdLifecycle) {
                ((ActivityAdLifecycle) adService).preload(activity, listener);
            } else {
                ((AdDisplayable) adService).addListener(listener);
            }
        }
    }

    public void releaseAd(Activity activity, AdLifecycleListener listener) {
        if (adService != null) {
            if (adService instanceof ActivityAdLifecycle) {
                ((ActivityAdLifecycle) adService).onDestroy(activity);
            } else {
                ((AdDisplayable) adService).removeListener(listener);
            }
        }
    }

    public void countPageSwitch(BaseActivity activity) {
        if (MyApp.isNotGoogle()) return;
        // A negative switchInterval turns counting off entirely, and so does MyApp.isNotGoogle()
        // on the line above.
        if (switchInterval < 0) return;

        // An unset counter reads as 1. With interval 12, calls 1 to 11 store 2 to 12, call 12
        // reads 12, shows an ad and stores 1, so every 12th call shows one; an interval of 0 or 1
        // shows an ad on every call.
        int switchTimes = prefs.getInt("KEY_SHOW_PAGE_SWITCH_AD", 1);
        SharedPreferences.Editor editor = prefs.edit();
        if (switchTimes >= switchInterval) {
            // The removal and no-ad window gates sit inside both show methods, so the counter
            // still resets to 1 when those gates suppress the ad.
            if (PrestrainAdManager.getInstance().isPrestrain()) {
                showPrestrainAd(activity);
            } else {
                showAd(activity);
            }
            editor.putInt("KEY_SHOW_PAGE_SWITCH_AD", 1);
        } else {
            editor.putInt("KEY_SHOW_PAGE_SWITCH_AD", ++switchTimes);
        }

        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the next call already reads the new count.
        editor.apply();
    }
}
