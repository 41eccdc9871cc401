package com.lordavia.common.ads;

import com.lordavia.ad.core.AdPrestrainable;
import com.lordavia.ad.core.AdPlatform;
import com.lordavia.common.MyApp;

public class PrestrainAdManager implements AdPrestrainable {


    private static PrestrainAdManager instance;
    private AdPrestrainable prestrainDelegate;

    private PrestrainAdManager() {
        prestrainDelegate = MyApp.getAdManager().getPrestrainService(AdPlatform.Default);
    }

    public static final synchronized PrestrainAdManager getInstance() {
        if (instance == null) instance = new PrestrainAdManager();

        return instance;
    }

    /**
     * Always returns false; the delegate's answer is not used, so callers always take the
     * non-prestrain path.
     */
    @Override
    public boolean isPrestrain() {
        if (prestrainDelegate != null) {
            prestrainDelegate.isPrestrain();
        }
        return false;
    }
}
