package com.lordavia.ad.core;

import android.content.Context;

/**
 * Interface of the banner ad.
 */

public interface BannerAdFactory {


    /**
     * Each size carries a fixed code from 0 to 5; width and height start at 0 and are set only
     * through the setters.
     */
    enum BannerSize {
        BANNER(0),
        LARGE_BANNER(1),
        MEDIUM_RECTANGLE(2),
        FULL_BANNER(3),
        LEADERBOARD(4),
        SMART_BANNER(5);
        private int width;
        private int height;
        private int code;

        BannerSize(int code) {
            this.code = code;

        }

        /**
         * Enum constants are shared, so setting a size here changes it for every user of that
         * constant.
         */
        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }

    /**
     * Generate an banner ad.
     *
     * @param context:    the context for create the ad view
     * @param size:       the banner size
     * @return the ad controller
     */
    public AdController createBannerAd(Context context, BannerSize size, String resId, boolean fillParent);
}
