package com.lordavia.ad.standin;

import android.app.Activity;
import android.app.AlertDialog;

import com.lordavia.ad.core.ActivityAdLifecycle;

/**
 * Stand-in for another ad network's page-switch (interstitial) SDK, which can't be had here: a
 * shown ad is a plain dialog over the activity, which says whether it was loaded on the spot or
 * preloaded.
 */
public class StandInPageSwitchAdService implements ActivityAdLifecycle {
    public static final String AD_TEXT = "Page-switch ad (stand-in)";
    public static final String PRELOADED_AD_TEXT = "Preloaded page-switch ad (stand-in)";

    @Override
    public void onCreate(Activity activityContext) {
        show(activityContext, AD_TEXT);
    }

    @Override
    public void preload(Activity activityContext, AdLifecycleListener listener) {
    }

    @Override
    public void onResume(Activity activityContext) {
        show(activityContext, PRELOADED_AD_TEXT);
    }

    @Override
    public void onPause(Activity activityContext) {
    }

    @Override
    public void onDestroy(Activity activityContext) {
    }

    private void show(Activity activity, String text) {
        if (!activity.isFinishing()) {
            new AlertDialog.Builder(activity).setMessage(text).setPositiveButton(android.R.string.ok, null).show();
        }
    }
}
