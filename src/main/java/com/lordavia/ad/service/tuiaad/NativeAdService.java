/*
 * Tuia's native ad entry point: getAdView returns null for every slot and getMultiAdView throws,
 * so callers must handle both.
 */
package com.lordavia.ad.service.tuiaad;

import android.view.View;

import com.lordavia.ad.core.NativeAdFactory;
import com.lordavia.ad.core.model.AdSlot;

/**
 * 推啊Native AD服务接口
 */
public class NativeAdService implements NativeAdFactory {


    public void addInitAd(AdSlot slot) {

    }

    @Override
    public View getAdView(AdSlot adSlot, NativeAdListener listener) {
        // No listener callback is made, so a caller waiting for onAdLoaded should null-check this
        // result instead.
        return null;
    }

    public void getMultiAdView(AdSlot adSlot, NativeAdListener listener,int count) {

        throw new RuntimeException("unsupport method: getMultiAdView ");
    }

    public void removeLordaviaNativeADListener(AdSlot adSlot) {
    }
}
