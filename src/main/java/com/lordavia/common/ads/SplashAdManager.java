/*
 * Loads ads into a caller-supplied ViewGroup through the default platform's view service, and
 * reports "no splash ad service" to the listener when there is none. loadAdRandomly performs that
 * load on about one call in three. setupMenuAd builds a small padded RelativeLayout, sets it as a
 * menu item's action view, and passes it to loadAdRandomly.
 */
package com.lordavia.common.ads;

import android.content.Context;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lordavia.ad.core.AdListener;
import com.lordavia.ad.core.AdViewLoader;
import com.lordavia.ad.core.listener.DensityUtil;
import com.lordavia.ad.core.AdServiceFactory.AdPlatform;
import com.lordavia.common.MyApp;

import java.util.Random;

/**
 * @Description 启动页广告
 */
public class SplashAdManager implements AdViewLoader {

    private static SplashAdManager instance;

    private Random random;
    private AdViewLoader splashService;

    private SplashAdManager() {
        splashService = MyApp.getAdManager().getViewService(AdPlatform.Default);
        random = new Random();
    }

    public static final synchronized SplashAdManager getInstance() {
        if (instance == null) instance = new SplashAdManager();

        return instance;
    }

    @Override
    public void loadAd(ViewGroup container, AdListener listener) {
        // With no service and a null listener, the failure is dropped silently.
        if (splashService == null) {
            if (listener != null) {
                listener.onAdFailed("no splash ad service");
            }
        } else {
            splashService.loadAd(container, listener);
        }
    }

    public void loadAdRandomly(ViewGroup container, AdListener listener) {
        // nextInt(3) yields 0, 1 or 2 with equal odds, and only 1 loads. On 0 or 2 nothing
        // happens: the listener hears neither a load nor a failure.
        int rnum = random.nextInt(3);
        if (rnum == 1) {
            if (splashService == null) {
                if (listener != null) {
                    listener.onAdFailed("no splash ad service");
                }
            } else {
                splashService.loadAd(container, listener);
            }
        }
    }

    /**
     * 菜单里广告
     */
    public void setupMenuAd(MenuItem setting, Context activity, AdListener listener) {
        RelativeLayout rl = new RelativeLayout(activity);
        // A 50 by 40 dp box with 5 dp side padding, converted to pixels for the given context by
        // DensityUtil.
        ViewGroup.LayoutParams params = new ViewGroup.MarginLayoutParams(DensityUtil.dpToPx(activity, 50), DensityUtil.dpToPx(activity, 40));
        rl.setPadding(DensityUtil.dpToPx(activity, 5), 0, DensityUtil.dpToPx(activity, 5), 0);
        rl.setLayoutParams(params);
        setting.setActionView(rl);

        // Goes through the random path, so the menu item gets an ad on about one setup in three
        // and otherwise stays an empty layout.
        getInstance().loadAdRandomly(rl, listener);
    }
}
