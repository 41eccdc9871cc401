/*
 * Sets up the Tuia service by writing the given key, secret and two URLs into TuiaAPIRequest's
 * static fields, and reports preloading from a flag shared by every instance.
 */
package com.lordavia.ad.service.tuiaad;

import android.app.Application;

import com.lordavia.ad.core.AdPrestrainable;

/**
 * 推啊AD服务接口
 */
public class AdService implements AdPrestrainable {
    /**
     * 是否预加载
     */
    public static boolean prestrain = false;

    public AdService(Application application, String appKey, String appSecret, String activityUrl, String bannerUrl, Boolean isPrestrain) {
        TuiaAPIRequest.appKey = appKey;
        TuiaAPIRequest.appSecret = appSecret;
        TuiaAPIRequest.activityUrl = activityUrl;
        TuiaAPIRequest.materialUrl = bannerUrl;
    }


    @Override
    public boolean isPrestrain() {
        return prestrain;
    }

    /**
     * Writes the static field, so the change is seen by every AdService instance.
     */
    public void setPrestrain(boolean prestrain) {
        AdService.prestrain = prestrain;
    }

}
