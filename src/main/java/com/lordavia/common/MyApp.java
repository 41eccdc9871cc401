/*
 * Application subclass that, in onCreate, stores itself as the global context, reads the build
 * channel, starts a fixed pool of threadCount threads and builds the ad service factory. The
 * static getters are meaningful only after onCreate has run; before that they return null. Each
 * channel predicate compares the stored channel with a fixed name through a constant's equals, so
 * a null channel makes all of them false and isNotGoogle true.
 */
package com.lordavia.common;

import android.app.Application;
import android.content.Context;

import com.lordavia.ad.core.AdServiceFactory;
import com.lordavia.common.ads.AppAdServiceFactory;
import com.lordavia.focusinflow.cn.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 应用入口：持有应用上下文、线程池、广告服务工厂，以及本次构建的渠道
 */
public class MyApp extends Application {
    /**
     * BaseActivity counts with failedTaskReads when the running tasks cannot be read, up to
     * threadCount, which is also the size of the thread pool.
     */
    public static int failedTaskReads = 0;
    /**
     * Read once in onCreate to size the pool, so changing it afterwards does not resize a pool
     * already made.
     */
    public static int threadCount = 3;
    /**
     * This build's channel, read from the shipped setting R.string.channel; every channel flag
     * compares with it.
     */
    public static String channel;

    private static MyApp instance;
    private static ExecutorService threadPool;
    private static AdServiceFactory adManager;
    /**
     * Unlike the other state this belongs to the instance; it starts true and only enableAds and
     * disableAds change it.
     */
    private boolean adsEnabled = true;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first because initAdManager hands instance to the factory, and getAppContext serves
        // it to ActionBroadcaster.
        instance = this;
        channel = getString(R.string.channel);
        threadPool = Executors.newFixedThreadPool(threadCount);
        initAdManager();
    }

    public static Context getAppContext() {
        return instance;
    }

    public static ExecutorService getThreadPool() {
        return threadPool;
    }

    public static AdServiceFactory getAdManager() {
        return adManager;
    }

    /**
     * Replaces the factory on each call; it passes instance, so calling it before onCreate passes
     * null.
     */
    public static void initAdManager() {
        adManager = new AppAdServiceFactory(instance);
    }

    public void enableAds() {
        adsEnabled = true;
    }

    public void disableAds() {
        adsEnabled = false;
    }

    public boolean isAdsEnabled() {
        return adsEnabled;
    }

    public static boolean isXiaomi() {
        return "xiaomi".equals(channel);
    }

    public static boolean isHuaweiFree() {
        return "huawei_free".equals(channel);
    }

    public static boolean isHuaweiDomestic() {
        return "huawei_domestic".equals(channel);
    }

    public static boolean isHuaweiIntl() {
        return "huawei_intl".equals(channel);
    }

    public static boolean isGooglePro() {
        return "google_pro".equals(channel);
    }

    public static boolean isGoogleFree() {
        return "google_free".equals(channel);
    }

    public static boolean isNotGoogle() {
        return !isGooglePro() && !isGoogleFree();
    }

    public static boolean isAliPro() {
        return "ali_pro".equals(channel);
    }

    public static boolean isOppo() {
        return "oppo".equals(channel);
    }

    public static boolean isVivo() {
        return "vivo".equals(channel);
    }

    public static boolean isQuickSplash() {
        return "quick_splash".equals(channel);
    }

    public static boolean isCustomAdChannel() {
        return "custom_ad".equals(channel);
    }
}
