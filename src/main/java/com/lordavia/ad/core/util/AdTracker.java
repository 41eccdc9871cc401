/*
 * Gives out one shared tracker, created on first request; getInstance is synchronized so threads
 * racing on that first call still get the same object.
 */
package com.lordavia.ad.core.util;

/**
 * The event tracker.
 */
public class AdTracker {
    private static AdTracker instance;


    private AdTracker() {

    }

    public final static synchronized AdTracker getInstance() {
        if (instance == null) {
            instance = new AdTracker();
        }
        return instance;
    }

    public void trackEvent(String event) {
    }

    public void trackEventWithParams(String event, String p1, String p2) {
    }
}
