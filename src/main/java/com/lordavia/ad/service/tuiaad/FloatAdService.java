/*
 * Loads a floating Tuia ad for one fixed ad id into whatever container it is given.
 */
package com.lordavia.ad.service.tuiaad;

import android.content.Context;
import android.view.ViewGroup;

import com.lordavia.ad.core.AdListener;
import com.lordavia.ad.core.AdViewLoader;

/**
 * TuiA 浮动中的悬浮广告
 */

public class FloatAdService implements AdViewLoader {

    private Context context;
    private String adId;

    public FloatAdService(Context context, String adId) {
        this.adId = adId;
        this.context = context;
    }

    @Override
    public void loadAd(ViewGroup container, AdListener listener) {
        // A new view is built on each call; it is added to the container only after its image
        // loads, and the listener hears loaded or failed from that view.
        new TuiAAdView(context, TuiAAdType.FLOAT,adId).loadAdInto(container, listener);
    }
}
