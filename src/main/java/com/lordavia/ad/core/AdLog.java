/*
 * Static logging helpers that write to the Android log under one shared tag; only the debug calls
 * check the enabled switch, so warnings and errors are written either way.
 */
package com.lordavia.ad.core;

import android.util.Log;

/**
 * Log util for Ads.
 */

public class AdLog {
    private final static String TAG = "adsdk_tag";
    public static boolean enabled = true;

    public static void debug(String msg) {
        debugTagged(TAG, msg);
    }

    public static void debugTagged(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void error(String message, Throwable e) {
        Log.e(TAG, message, e);
    }

    public static void errorMessage(String message) {
        Log.e(TAG, message);
    }
}
