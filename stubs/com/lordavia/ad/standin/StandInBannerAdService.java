package com.lordavia.ad.standin;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.lordavia.ad.core.AdController;
import com.lordavia.ad.core.BannerAdFactory;

/**
 * Stand-in for another ad network's banner SDK, which can't be had here: its banner is a plain
 * labelled strip that shows once loaded and goes away once destroyed.
 */
public class StandInBannerAdService implements BannerAdFactory {

    @Override
    public AdController createBannerAd(Context context, BannerSize size, String resId, boolean fillParent) {
        return new StandInBanner(context);
    }

    /**
     * The placeholder banner.
     */
    public static class StandInBanner extends AdController {

        public StandInBanner(Context context) {
            super(context);
        }

        @Override
        public void load() {
            TextView label = new TextView(getContext());
            label.setText("Banner ad (stand-in)");
            label.setGravity(Gravity.CENTER);
            label.setTextColor(Color.BLACK);
            label.setBackgroundColor(Color.parseColor("#FFE082"));
            label.setPadding(0, 24, 0, 24);
            addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        @Override
        public void resume() {
        }

        @Override
        public void pause() {
        }

        @Override
        public void destroy() {
            removeAllViews();
        }
    }
}
