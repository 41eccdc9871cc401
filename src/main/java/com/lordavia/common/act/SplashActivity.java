/*
 * Launch screen that shows either an ad-SDK splash or a custom banner ad, then opens TaskActivity.
 * Two conditions must both hold before it leaves. appLoaded is set by a task on MyApp's thread
 * pool; adFinished is set by an SDK callback or by a timeout. checkSplashEnd is called from each
 * of those sources and posts the next step to SplashHandler, which runs on the main thread and
 * owns the timeout, the final switch and the countdown. The volatile flags are written from both
 * threads, and skipped limits the switch to one launch.
 */
package com.lordavia.common.act;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lordavia.ad.core.AdLog;
import com.lordavia.ad.core.AdRegistrable;
import com.lordavia.ad.core.NativeAdFactory;
import com.lordavia.ad.core.SplashAdFactory;
import com.lordavia.common.MyApp;
import com.lordavia.common.ads.BannerAdManager;
import com.lordavia.common.ads.SplashAdWrapper;
import com.lordavia.focusinflow.cn.R;
import com.lordavia.focusontime.activity.TaskActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Splash页，用于展示启动画面及广告
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // BaseActivity skips preloading and page counting for this class, but it still requests a
        // page-switch ad and loads prefs.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Non-Google builds are marked as already commented, so BaseActivity never shows them the
        // rating prompt.
        if (!getPrefs().getBoolean("KEY_IS_COMMENTED", false) && MyApp.isNotGoogle()) {
            SharedPreferences.Editor editor = getPrefs().edit();
            editor.putBoolean("KEY_IS_COMMENTED", true);
            editor.apply();
        }

        ImageView appNameImg = (ImageView) findViewById(android.support.v4.R.id.icon);
        appNameImg.setImageResource(R.mipmap.ic_launcher);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        // Created on the main thread, so its messages run there. It must exist before loadSplashAd
        // and the thread-pool task, because both post to it.
        handler = new SplashHandler(this);
        loadingLayout = findViewById(R.id.loading_ll);
        skipView = findViewById(R.id.tv_skip);
        countTimeView = (TextView) findViewById(R.id.tv_count_time);
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                skipToMain();
            }
        });
        loadSplashAd();

        // Runs after loadSplashAd, so a custom ad's 15 second timeout is already queued before
        // checkSplashEnd can see appLoaded.
        MyApp.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                appLoaded = true;
                checkSplashEnd();
            }
        });
    }

    /**
     * 在splash界面屏蔽“返回”键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press is swallowed; repeated events from a held key still reach the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set after super so that later handler messages and callbacks do nothing. Queued messages
        // are not removed.
        splashDestroyed = true;
    }

    private void loadSplashAd() {
        // On Android 6.0 and later, the SDK splash waits for the runtime-permission check.
        if (shouldShowSdkSplash()) {
            if (Build.VERSION.SDK_INT >= 23) {
                checkPermissions();
            } else {
                // 如果是Android6.0以下的机器，默认在安装时获得了所有权限，可以直接使用SDK
                showSdkSplashAd();
            }
        } else {
            showCustomSplashAd();//展示自定义广告
        }
    }

    /**
     * True for every build except Google Pro, international Huawei, Google free and Ali Pro, which
     * use the custom ad instead.
     */
    private boolean shouldShowSdkSplash() {
        return !MyApp.isGooglePro() && !MyApp.isHuaweiIntl() && !MyApp.isGoogleFree()&& !MyApp.isAliPro();
    }

    private SplashHandler handler;
    private boolean splashDestroyed = false;
    private long startTime = 0;
    private boolean skipped = false;
    private volatile boolean adFinished = false;
    private volatile boolean appLoaded = false;
    private volatile boolean adCallbackDone = false;
    private View loadingLayout;
    private View skipView;
    private TextView countTimeView;
    private ProgressBar progressBar;

    private void checkSplashEnd() {
        // On the SDK path nothing happens until the SDK's close, fail or skip callback arrives, so
        // no timeout is armed before then.
        if (shouldShowSdkSplash() && !adCallbackDone) {//等待SDK广告回调
            return;
        }
        // Both the SDK callback and the thread task may reach this. The skipped flag in skipToMain
        // makes a second SPLASH_END harmless.
        if (adFinished && appLoaded) {
            handler.sendEmptyMessageDelayed(SplashHandler.SPLASH_END, 500);//加载完主界面
        }
        // A shown custom ad has already set its own 15 second timeout, which stays.
        if (appLoaded && !adFinished && !handler.hasMessages(SplashHandler.LOAD_AD_TIMEOUT)) {
            AdLog.debug("app已加载好，广告还没加载完成");
            // Custom path with no ad: appLoaded arrives and a 3000 ms timeout starts (500 ms on
            // Google Pro or quick-splash builds). When it fires, it sets adFinished, and the
            // second pass posts SPLASH_END 500 ms later, about 3.5 seconds in all.
            handler.sendEmptyMessageDelayed(SplashHandler.LOAD_AD_TIMEOUT, !MyApp.isGooglePro() && !MyApp.isQuickSplash() ? 3000 : 500);//增加超时控制机制(防止广告在规定时间内加载不完)
        }
    }

    private void skipToMain() {
        // Guards against repeated calls, such as the skip button plus SPLASH_END, and against
        // calls after destroy.
        if (skipped || splashDestroyed) {//跳过,为了防止两次调用skip()
            return;
        }
        skipped = true;
        finish();
        Intent it = new Intent(this, TaskActivity.class);
        AdLog.debug("skip start MainActivity");
        startActivity(it);
    }
    // 自定义的展示开屏广告
    private void showCustomSplashAd() {

        NativeAdFactory.NativeAdListener nativeAdListener = new NativeAdFactory.NativeAdListener() {
            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdLoaded() {
            }
        };
        // Without an ad view, the screen simply waits for the timeout started by checkSplashEnd.
        View adView = BannerAdManager.getInstance().getAdView(BannerAdManager.primaryAdType, nativeAdListener);
        if (adView != null) {
            showAdInLayout(adView);
            registerAdListener(adView);
        }
    }

    private void registerAdListener(View adView) {
        // Only ad views that implement AdRegistrable report impressions and clicks; other views
        // are shown without callbacks.
        if (adView instanceof AdRegistrable) {
            ((AdRegistrable) adView).register(new AdRegistrable.AdRegistrableCallback() {
                @Override
                public void onAdImpression() {
                    AdLog.debug("onAdImpression");
                }

                @Override
                public void onAdClick() {
                    AdLog.debug("onAdClick");
                }
            });
        }
    }

    /**
     * 展示自定义广告View，设置布局，设置消息，添加view
     */
    private void showAdInLayout(View adView) {
        findViewById(R.id.ll_ad).setVisibility(View.VISIBLE);
        RelativeLayout adLayout = (RelativeLayout) findViewById(R.id.fl_adplaceholder);
        adLayout.setBackgroundColor(Color.parseColor("#AAffffff"));
        adLayout.removeAllViews();
        adLayout.addView(adView);
        // Replaces any earlier timeout, so a shown ad keeps the splash for up to 15 seconds plus
        // the 500 ms end delay, unless skip is pressed.
        handler.removeMessages(SplashHandler.LOAD_AD_TIMEOUT);
        handler.sendEmptyMessageDelayed(SplashHandler.LOAD_AD_TIMEOUT, 15 * 1000);//设置15秒超时
        // The countdown measures elapsed time from here rather than counting ticks, so a late tick
        // still shows the right number.
        startTime = System.currentTimeMillis();
        handler.sendEmptyMessageDelayed(SplashHandler.COUNT_TIME, 1000);//开始计时
        countTimeView.setVisibility(View.VISIBLE);
        // Starts at 6, as the tick handler counts down from 6 and reveals the skip button after
        // about 6 seconds.
        countTimeView.setText(getString(R.string.skip_time, 6L));
        progressBar.setVisibility(View.GONE);
    }

    private ViewGroup adContainer;

    /**
     * 使用聚合SDK展示开屏广告
     */
    private void showSdkSplashAd() {
        if (MyApp.isHuaweiDomestic()) {//华为国内版本要显示全屏广告
            // Huawei domestic builds fill a full-screen container; all other builds use ll_ad, the
            // same container as the custom ad.
            adContainer = (ViewGroup) findViewById(R.id.full_ad);
        } else {//普通广告
            adContainer = (ViewGroup) findViewById(R.id.ll_ad);
        }
        SplashAdWrapper.getInstance().showSplashAd(adContainer, new SplashAdFactory.SplashAdListener() {
            @Override
            public void onAdLoaded() {
                AdLog.debug("onAdLoaded");
            }

            @Override
            public void onAdClicked() {
                AdLog.debug("onAdClicked");
            }

            @Override
            public void onAdClosed() {
                AdLog.debug("onAdClosed");
                // Each ending callback sets adCallbackDone first so checkSplashEnd passes its SDK
                // guard. If the app task has not finished yet, its own later call completes the
                // switch.
                adCallbackDone = true;
                adFinished = true;
                checkSplashEnd();
            }

            @Override
            public void onAdFailed(String s) {
                AdLog.warn("onAdFailed :" + s);
                adCallbackDone = true;
                adFinished = true;
                checkSplashEnd();
            }

            @Override
            public void onSkip() {
                adCallbackDone = true;
                adFinished = true;
                checkSplashEnd();
            }

            @Override
            public void onTick(long tillFinished) {
                // Only logged; the SDK's countdown is not mirrored in countTimeView.
                AdLog.debug("onADTick millisUntilFinished:" + tillFinished);
            }
        });
    }

    @TargetApi(23)
    private void checkPermissions() {
        // Only permissions not yet granted are requested, so once they are all granted a launch
        // goes straight to the ad.
        List<String> permissions = new ArrayList<>();
        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        // oppo机型增加日历权限
        if (MyApp.isOppo() && checkSelfPermission(Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_CALENDAR);
        }

        if (permissions.size() == 0) {
            // 所有权限都有了，可以展示广告
            showSdkSplashAd();
        } else {
            // 请求所有权限
            String[] permissionArray = new String[permissions.size()];
            permissions.toArray(permissionArray);
            // 1024 is the request code matched in onRequestPermissionsResult.
            requestPermissions(permissionArray, 1024);
        }
    }

    /**
     * 检查权限结果是否都获得
     *
     * @param grantResults 权限结果
     * @return 是否所有权限都获得
     */
    private boolean allGranted(int[] grantResults) {
        // An empty array returns true, because no result in it is denied.
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The SDK splash is shown whether or not the permissions were granted; a denial only adds
        // a toast. Oppo devices initialise the ad manager first in either branch. A different
        // request code also takes the denial branch.
        if (requestCode == 1024 && allGranted(grantResults)) {
            if (MyApp.isOppo()){
                MyApp.initAdManager();
            }
            showSdkSplashAd();
        } else {
            Toast.makeText(SplashActivity.this, "应用缺少必要的权限！将会导致运行异常，请点击\"权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();
            if (MyApp.isOppo()){
                MyApp.initAdManager();
            }
            showSdkSplashAd();
        }
    }

    /**
     * Static and holding only a weak reference, so delayed messages, which can wait up to 15
     * seconds, do not keep a finished activity alive.
     */
    private static class SplashHandler extends Handler {
        private WeakReference<SplashActivity> activityRef;

        /**
         * Message codes: ad timeout, end of splash, and the one-second countdown tick.
         */
        public static final int SPLASH_END = 2;
        public static final int LOAD_AD_TIMEOUT = 1;
        public static final int COUNT_TIME = 3;

        public SplashHandler(SplashActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final SplashActivity activity = activityRef.get();
            // Also drops messages after onDestroy, since they are not cleared there.
            if (activity == null || activity.splashDestroyed) {
                return;
            }
            if (msg.what == SplashHandler.LOAD_AD_TIMEOUT) {
                activity.adFinished = true;//广告加载超时
                activity.checkSplashEnd();
            } else if (msg.what == SplashHandler.SPLASH_END) {
                activity.skipToMain();//跳转主界面
            } else if (msg.what == SplashHandler.COUNT_TIME) {//计时
                long passTime = System.currentTimeMillis() - activity.startTime;
                // Trace: 2.4 s after startTime, 2400 / 1000 is 2, giving 4. From 6.0 s on the
                // value is 0 or less, so the countdown hides and the skip button appears.
                long skipTime = 6 - (passTime / 1000);
                if (skipTime >= 1) {
                    activity.countTimeView.setText(activity.getString(R.string.skip_time, skipTime));
                } else {
                    activity.countTimeView.setVisibility(View.GONE);
                    activity.skipView.setVisibility(View.VISIBLE);
                }
                // Re-posts itself every second, even after the skip button shows, until the
                // handler drops it after destroy.
                activity.handler.sendEmptyMessageDelayed(SplashHandler.COUNT_TIME, 1000);
            }
        }
    }
}
