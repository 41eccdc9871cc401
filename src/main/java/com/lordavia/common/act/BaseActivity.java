/*
 * Shared base for the app's screens that ties page-switch ads and a rating prompt into the
 * activity lifecycle. onCreate loads the preferences that every other method reads and registers a
 * listener with PageSwitchAdManager, and onDestroy releases that same listener. onStop re-enables
 * ads in MyApp when the app has left the foreground. The next qualifying onResume consumes that
 * flag: it advances the rating counter, may show a page-switch ad, then disables ads again, so
 * each return from the background triggers this at most once. The rating prompt is posted with a
 * delay and re-checks state when it runs.
 */
package com.lordavia.common.act;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.lordavia.ad.core.AdLifecycle;
import com.lordavia.common.MyApp;
import com.lordavia.common.ads.PageSwitchAdManager;
import com.lordavia.common.ads.SplashAdManager;
import com.lordavia.common.rate.AppRater;
import com.lordavia.common.widget.RateDialog;
import com.lordavia.ad.core.util.AdTracker;
import com.lordavia.focusinflow.cn.R;

import java.util.List;

/**
 * 基类Activity,用以统一多个类似界面的功能，如弹出评论对话框，广告等显示
 */

public class BaseActivity extends AppCompatActivity {

    /**
     * Static, so every screen shares it. onCreate lowers it to 1 on Xiaomi or free Huawei builds,
     * after which the rating prompt is due on every qualifying resume.
     */
    public static int noCommentLimit = 3;
    /**
     * Subclasses set this to stop maybeShowRateReminder from counting or prompting.
     */
    protected boolean rateBlocked;
    /**
     * Prevents a second rating dialog. It is set after show and cleared by the dismiss listener.
     */
    public boolean rateDialogShowing;
    private final int commentDelayMs = 20000;
    /**
     * Set before super.onDestroy so that a rating dialog posted 20 seconds earlier skips an
     * activity that has already gone.
     */
    public boolean destroyed = false;
    private SharedPreferences prefs;
    /**
     * Lets the first resume of each activity instance pass without a page-switch ad.
     */
    private boolean firstResume = true;
    private int lastCount = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firstResume = true;
        // Must run before onCreateOptionsMenu, setupAdButton and maybeShowRateReminder, which all
        // read prefs.
        prefs = getSharedPreferences("PRE_DEFAULT", Context.MODE_PRIVATE);

        if (MyApp.isXiaomi() || MyApp.isHuaweiFree()) {
            noCommentLimit = 1;
        }
        // The splash screen still requests an ad, but it neither preloads one nor counts as a page
        // switch.
        boolean isSplash = this instanceof SplashActivity;
        if (!isSplash) {
            PageSwitchAdManager.getInstance().preloadAd(this);
        }
        PageSwitchAdManager.getInstance().requestAd(this, pageSwitchListener);

        if (!isSplash) {
            PageSwitchAdManager.getInstance().countPageSwitch(this);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.default_menu, menu);

        MenuItem item = menu.findItem(R.id.action_ad);
        SplashAdManager.getInstance().setupMenuAd(menu.findItem(R.id.floatAd), this, null);

        // Stored as epoch milliseconds; -1 means no ad-free period has been granted.
        long noAdExpire = prefs.getLong("KEY_NO_AD_EXPIRE", -1);
        // Hides the ad item when the package check matches, when ad removal was bought, or while
        // the ad-free period has not yet expired.
        if ("com.lordavia.focusinflow.cn".equals("com.lordavia.focusontime.pro") || prefs.getBoolean("KEY_IS_BUY_REMOVE_AD", false) || noAdExpire != -1 && System.currentTimeMillis() < noAdExpire) {
            item.setVisible(false);
        }
        if (MyApp.isNotGoogle()) {
            item.setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Home finishes the activity but still falls through to super; only the ad item reports
        // the event as handled here.
        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.action_ad) {
            PageSwitchAdManager.getInstance().showAd(this);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Wires a layout view that shares the menu item's id to show a page-switch ad. A layout
     * without that view is left alone, and a hidden view still gets the listener.
     */
    public void setupAdButton() {
        View adButton = findViewById(R.id.action_ad);
        if (adButton != null) {
            if ("com.lordavia.focusinflow.cn".equals("com.lordavia.focusontime.pro") || getPrefs().getBoolean("KEY_IS_BUY_REMOVE_AD", false) || MyApp.isHuaweiFree()) {
                adButton.setVisibility(View.GONE);
            }
            adButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PageSwitchAdManager.getInstance().showAd(BaseActivity.this);
                }
            });
        }
    }

    protected SharedPreferences getPrefs() {
        return prefs;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Ads are re-armed only when isAppInBackground reports another package on top, or its
        // failure counter runs out. Moving between this app's own screens therefore does not
        // re-arm them.
        if (isAppInBackground()) {
            ((MyApp) getApplication()).enableAds();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this instanceof SplashActivity) {
            return;
        }
        if (((MyApp) (getApplication())).isAdsEnabled()) {
            maybeShowRateReminder();
            // Xiaomi and free Huawei builds never get this ad. For them, and on the first resume,
            // this only clears firstResume.
            if (!firstResume && !MyApp.isXiaomi() && !MyApp.isHuaweiFree()) {
                PageSwitchAdManager.getInstance().showAd(this);
            } else {
                firstResume = false;
            }
            ((MyApp) (getApplication())).disableAds();
        }
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
        PageSwitchAdManager.getInstance().releaseAd(this, pageSwitchListener);
    }

    private AdLifecycle.AdLifecycleListener pageSwitchListener = new AdLifecycle.AdLifecycleListener() {
    };

    /**
     * Returns true when another package owns the top task. When getRunningTasks throws,
     * MyApp.failedTaskReads acts as a counter: it must climb past MyApp.threadCount calls before
     * true is returned once and the counter resets to 0.
     */
    private boolean isAppInBackground() {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = null;
        try {
            tasks = am.getRunningTasks(1);
        } catch (SecurityException e) {
            e.printStackTrace();
        }

        if (tasks == null) {
            if (MyApp.failedTaskReads >= MyApp.threadCount) {
                MyApp.failedTaskReads = 0;
                return true;
            } else {
                MyApp.failedTaskReads++;
                return false;
            }
        } else if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(getPackageName())) {
                return true;
            }
        }
        return false;
    }

    private void maybeShowRateReminder() {
        if (rateDialogShowing) {
            return;
        }
        if (MyApp.isHuaweiFree()) {//华为版本去掉强制评论功能
            return;
        }
        // A missing key counts as not yet commented; rating or a non-Google build stores true.
        boolean isCommented = prefs.getBoolean("KEY_IS_COMMENTED", false);
        if (!isCommented && !isRateBlocked()) {
            SharedPreferences.Editor editor = prefs.edit();
            // Counter trace with limit 3: a missing key reads as 2, which is below 3, so 3 is
            // stored. The next resume finds 3, resets the counter to 1 and schedules the dialog.
            // Then come 2, 3 and the dialog again, so after the first prompt it appears every
            // third qualifying resume. With limit 1 it appears on every resume from the second one
            // on.
            int noCommentCount = prefs.getInt("KEY_REMAIN_NO_COMMENT_COUNT", noCommentLimit - 1);
            if (noCommentCount >= noCommentLimit) {
                editor.putInt("KEY_REMAIN_NO_COMMENT_COUNT", 1).apply();
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        showRateDialog(BaseActivity.this);
                    }
                };
                // The dialog appears 20 seconds later on the main thread. The runnable holds this
                // activity, and showRateDialog checks destroyed and the commented flag again when
                // it runs.
                new Handler(Looper.getMainLooper()).postDelayed(runnable, commentDelayMs);
            } else {
                editor.putInt("KEY_REMAIN_NO_COMMENT_COUNT", (noCommentCount + 1)).apply();
            }
        }
    }

    private void showRateDialog(final Activity activity) {
        if (destroyed) {
            return;
        }

        // Read again because the user may have rated during the 20 second delay.
        boolean isCommented = prefs.getBoolean("KEY_IS_COMMENTED", false);
        if (isCommented) {
            return;
        }

        final RateDialog dialog = new RateDialog(activity);
        // Back presses and outside touches do not close it, which leaves the buttons as the way
        // out.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.showFiveStar();
        dialog.setTitle(R.string.dlg_rate_notification);
        dialog.setOkButton(R.string.goto_now, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppRater.rateApp(activity);
                AdTracker.getInstance().trackEventWithParams("点击", "去评论-弹窗", "");
            }
        });
        dialog.setCancelButton(R.string.no_thanks, null);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                rateDialogShowing = false;
            }
        });
        dialog.show();
        rateDialogShowing = true;
    }

    /**
     * Subclasses control this through the protected rateBlocked field.
     */
    private boolean isRateBlocked() {
        return rateBlocked;
    }
}
