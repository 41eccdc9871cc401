/*
 * Settings screen that fills a banner slot from BannerAdManager and offers rating, a Pro download,
 * the publisher's other apps and total statistics. It builds its views in initView, then registers
 * a remove-ad broadcast receiver that hides the banner, and unregisters it in onDestroy. Ad
 * lifecycle calls are forwarded to adController when one exists. BaseActivity's rating prompt and
 * page-switch ads still run through the super calls. Google-only and Pro entries are hidden by
 * build checks.
 */
package com.lordavia.common.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordavia.ad.core.AdController;
import com.lordavia.ad.core.NativeAdFactory;
import com.lordavia.ad.core.util.AdTracker;
import com.lordavia.common.ActionBroadcaster;
import com.lordavia.common.MyApp;
import com.lordavia.common.ads.BannerAdManager;
import com.lordavia.common.rate.AppRater;
import com.lordavia.focusinflow.cn.R;
import com.lordavia.focusontime.activity.TaskActivity;
import com.lordavia.focusontime.activity.TotalStatisticsActivity;

/**
 * 设置界面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private TextView commentView;
    private TextView getProView;
    private TextView moreAppView;
    private LinearLayout adContainer;
    private Toolbar toolbar;
    private View lineProTips;
    private LinearLayout buyLayout;
    private LinearLayout moreAppsLayout;
    private TextView totalStatisticsView;
    private View adLine;
    private AdController adController;
    /**
     * Opens the same "PRE_DEFAULT" file as BaseActivity's prefs, so both see the same keys.
     */
    private SharedPreferences preferences;
    // 收到广告移除的广播时隐藏广告区域
    private BroadcastReceiver hideAdReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Relies on initView having set adContainer and adLine, which onCreate does before it
            // registers this receiver.
            if (intent.getAction().equals(ActionBroadcaster.ACTION_REMOVE_AD)) {
                adContainer.setVisibility(View.GONE);
                adLine.setVisibility(View.GONE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // BaseActivity must run first so that prefs exists before setupAdButton reads it in
        // initView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        preferences = getSharedPreferences("PRE_DEFAULT", Context.MODE_PRIVATE);
        initView();
        // Registered after initView so the receiver never sees null views; it is paired with
        // unregister in onDestroy.
        ActionBroadcaster.register(hideAdReceiver);
        totalStatisticsView = (TextView) findViewById(R.id.total_statistics);
        totalStatisticsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, TotalStatisticsActivity.class);
                startActivity(intent);
            }
        });
        new org.a.a.a(this).a();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // adController is never assigned in this class, so these lifecycle calls do nothing unless
        // it is set elsewhere.
        if (adController != null) {
            adController.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adController != null) {
            adController.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adController != null) {
            adController.destroy();
        }
        ActionBroadcaster.unregister(hideAdReceiver);
    }

    /**
     * Fires each time the screen becomes visible, including on return from other screens.
     */
    @Override
    protected void onStart() {
        super.onStart();
        AdTracker.getInstance().trackEvent("设置界面");
    }

    private void initView() {
        // Uses this layout's action_ad view, if any, through BaseActivity.
        setupAdButton();
        adContainer = (LinearLayout) findViewById(R.id.lvAds);
        adLine = findViewById(R.id.lvadsline);
        NativeAdFactory.NativeAdListener nativeAdListener = new NativeAdFactory.NativeAdListener() {
            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdLoaded() {
            }
        };
        // Uses the secondary ad type. When no ad view is available, the container and divider keep
        // the visibility set in the layout.
        View adView = BannerAdManager.getInstance().getAdView(BannerAdManager.secondaryAdType, nativeAdListener);
        if (adView != null) {
            adContainer.setVisibility(View.VISIBLE);
            adContainer.addView(adView);
            adLine.setVisibility(View.VISIBLE);
        }
        buyLayout = (LinearLayout) findViewById(R.id.ll_buy);
        moreAppsLayout = (LinearLayout) findViewById(R.id.moreapps);
        commentView = (TextView) findViewById(R.id.tv_comment);
        getProView = (TextView) findViewById(R.id.llPGetPro);
        moreAppView = (TextView) findViewById(R.id.tv_moreapp);
        lineProTips = findViewById(R.id.line_protips);


        toolbar = (Toolbar) findViewById(R.id.toolbar_more);
        toolbar.setTitle("");
        // Making the toolbar the action bar routes menu and home events through
        // onCreateOptionsMenu and onOptionsItemSelected.
        setSupportActionBar(toolbar);
        // The navigation icon opens TaskActivity and then finishes this screen, rather than only
        // returning to the screen below.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, TaskActivity.class);
                startActivity(intent);
                finish();
            }
        });
        commentView.setOnClickListener(this);
        getProView.setOnClickListener(this);
        moreAppView.setOnClickListener(this);
        // Non-Google builds hide both the purchase row and the other-apps row.
        if (MyApp.isNotGoogle()) {
            buyLayout.setVisibility(View.GONE);
            moreAppsLayout.setVisibility(View.GONE);
        }
        // Pro版本隐藏获取Pro相关内容
        if ("com.lordavia.focusinflow.cn".equals("com.lordavia.focusontime.pro")) {
            lineProTips.setVisibility(View.GONE);
            getProView.setVisibility(View.GONE);
            buyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // One listener serves all three rows and picks the action by view id; other ids do
        // nothing.
        if (view.getId() == R.id.tv_comment) {//评论应用
            AppRater.rateApp(SettingActivity.this);
            AdTracker.getInstance().trackEventWithParams("点击", "去评论-设置", "");
        } else if (view.getId() == R.id.llPGetPro) {//获取Pro版本
            AdTracker.getInstance().trackEventWithParams("点击", "设置-Pro下载", "");
            // Opens the Pro package's store page rather than this app's own.
            AppRater.openAppPage(SettingActivity.this, "com.lordavia.focusontime.pro");
        } else if (view.getId() == R.id.tv_moreapp) {//其他APP
            AdTracker.getInstance().trackEventWithParams("点击", "设置-其他APP", "");
            AppRater.openPublisherPage(SettingActivity.this);
        }

    }

    /**
     * 点击左上角返回按钮所触发
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem mi) {
        int id = mi.getItemId();

        // super still runs afterwards, and BaseActivity also calls finish on home.
        if (id == android.R.id.home) {
            finish();//点击左上角返回按钮执行此处
        }

        return super.onOptionsItemSelected(mi);
    }
}
