/*
 * Reports, through a lazily created singleton, whether the default platform's prestrain service is
 * prestraining. PageSwitchAdManager uses the answer to choose its display path.
 */
package com.lordavia.common.ads;

import com.lordavia.ad.core.AdPrestrainable;
import com.lordavia.ad.core.AdServiceFactory.AdPlatform;
import com.lordavia.common.MyApp;

public class PrestrainAdManager implements AdPrestrainable {


    private static PrestrainAdManager instance;
    private AdPrestrainable prestrainDelegate;

    private PrestrainAdManager() {
        prestrainDelegate = MyApp.getAdManager().getPrestrainService(AdPlatform.Default);
    }

    /**
     * The delegate is fetched once at creation, so later changes in MyApp's ad manager are never
     * seen here.
     */
    public static final synchronized PrestrainAdManager getInstance() {
        if (instance == null) instance = new PrestrainAdManager();

        return instance;
    }

    /**
     * The delegate's answer; false when there is no delegate.
     */
    @Override
    public boolean isPrestrain() {
        if (prestrainDelegate != null) {
            return prestrainDelegate.isPrestrain();
        }
        return false;
    }
}
