/*
 * Shows the Tuia landing page for one ad id in a WebView, with the URL built from that id by
 * TuiaAPIRequest, and loads it each time the screen resumes. A progress bar follows load progress
 * and hides when a page finishes. When the screen closes for good it sends a local broadcast
 * carrying the ad id, which TuiAAdView listens for to report that the ad was closed.
 */
package com.lordavia.ad.service.tuiaad;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

public class AdWebActivity extends AppCompatActivity {

    private WebView webView;
    private String url;
    private String adId;
    private ProgressBar progressBar;
    public static final String EXTRA_AD_ID = "EXTRA_AD_ID";
    /**
     * Appended to the package name to form the broadcast action; the sender here and the receiver
     * in TuiAAdView must build it the same way.
     */
    public static final String ACTION_ADWEBACTIVITY_DESTORY=".ADWEBACTIVITY_DESTORY";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_web);
        // The action bar is used without a null check, so the activity's theme must supply one.
        getSupportActionBar().setTitle(R.string.webAdTitle);
        // 显示左上角图标
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        webView = (WebView) findViewById(R.id.webview);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Null if the starting intent has no such extra; the same value is sent back in the close
        // broadcast.
        adId = getIntent().getStringExtra(EXTRA_AD_ID);

        url = TuiaAPIRequest.tuiaActivityUrl(this,adId);
        WebSettings settings = webView.getSettings();
        // Cached content is used when present, and the network only otherwise.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Set once and never made visible again, so later page loads in this screen show
                // no bar.
                progressBar.setVisibility(View.GONE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate reloads the page every time the screen returns to
        // the foreground.
        webView.loadUrl(url);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow closes the screen, which leads to the close broadcast in onDestroy.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A page rebuilt for a configuration change is still shown, so only a real close is told.
        if (isChangingConfigurations()) {
            return;
        }
        // Sent through LocalBroadcastManager, so only receivers inside this app get it.
        Intent destroyIntent = new Intent();
        destroyIntent.setAction(getPackageName() + ACTION_ADWEBACTIVITY_DESTORY);
        destroyIntent.putExtra(EXTRA_AD_ID, adId);
        LocalBroadcastManager.getInstance(this).sendBroadcast(destroyIntent);
    }
}
