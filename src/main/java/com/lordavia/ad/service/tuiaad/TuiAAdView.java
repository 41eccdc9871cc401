/*
 * Displays one Tuia ad image and, for splash ads, runs a countdown that ends in skipAd. loadAdInto
 * fetches the image with Glide, sets it, swaps this view into the container and, for splash,
 * starts the countdown. CountdownHandler drives the timer with two messages: 3 refreshes the
 * seconds label and 1 ends the ad. Clicking the image opens the landing page and stops the timer;
 * that page's close broadcast, heard while this view is attached, reports onAdClosed and for
 * splash posts the end message.
 */
package com.lordavia.ad.service.tuiaad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lordavia.ad.core.AdListener;
import com.lordavia.ad.core.AdLog;
import com.lordavia.ad.core.SplashAdFactory;

import java.lang.ref.WeakReference;

/**
 * Tuia ad div
 */
public class TuiAAdView extends RelativeLayout implements View.OnClickListener {
    /**
     * Total splash display time in ms; set it before the image loads, because the countdown reads
     * it when it starts.
     */
    private long showAdMaxTime = 5000;
    /**
     * Time left is remainingTime minus the time passed since startTime.
     */
    private long startTime = 0;
    private long remainingTime = 0;
    /**
     * Set on an image click and never cleared; from then on skipAd returns at once.
     */
    private boolean clicked = false;
    private AdListener listener;
    private TuiAAdType adType;
    private String adId;

    private ViewGroup container;
    private ImageView imageView;
    private View skipView;
    private View skipLine;
    private TextView skipTimeText;
    /**
     * Holds this view only weakly, so posted messages do not keep a removed view alive.
     */
    private CountdownHandler handler;

    TuiAAdView(Context context, TuiAAdType adType, String adId) {
        super(context);
        this.adType = adType;
        this.adId = adId;
        initView();
    }

    private void initView() {
        // Each type inflates its own layout; the image view is required, skip may be missing since
        // it is null-checked, and the splash layout must have skip_time because the countdown
        // writes to it.
        if (adType == TuiAAdType.SPLASH) {
            LayoutInflater.from(getContext())
                    .inflate(R.layout.view_tuia_splash_ad, this, true);
        } else if (adType == TuiAAdType.FLOAT) {
            LayoutInflater.from(getContext())
                    .inflate(R.layout.view_tuia_float_ad, this, true);
        } else {
            LayoutInflater.from(getContext())
                    .inflate(R.layout.view_tuia_ad, this, true);
        }
        imageView = findViewById(R.id.image);
        skipView = findViewById(R.id.skip);
        skipTimeText = (TextView) findViewById(R.id.skip_time);
        skipLine = findViewById(R.id.skip_line);
        handler = new CountdownHandler(this);
        imageView.setOnClickListener(this);
        if (skipView != null) {
            skipView.setOnClickListener(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Listens for AdWebActivity's destroy broadcast while shown, to learn when the landing
        // page opened by a click is closed.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(destroyReceiver,
                new IntentFilter(getContext().getPackageName() + AdWebActivity.ACTION_ADWEBACTIVITY_DESTORY));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Paired with the registration in onAttachedToWindow, so a removed view stops getting
        // close broadcasts.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(destroyReceiver);
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.skip) {
            // Skip is honoured only when the listener is a splash listener.
            if (listener instanceof SplashAdFactory.SplashAdListener) {
                skipAd();
            }
        } else if (view.getId() == R.id.image) {
            clicked = true;
            if (listener != null) {
                listener.onAdClicked();
            }
            TuiaAPIRequest.openWebview(getContext(), adId);
            // Removing both messages freezes the countdown: no more label updates and no timed
            // end.
            if (handler.hasMessages(3)) {
                handler.removeMessages(3);
            }
            if (handler.hasMessages(1)) {
                handler.removeMessages(1);
            }
            // Example: with 5000 ms max and a click 1800 ms after start, 3200 ms remain.
            remainingTime = showAdMaxTime - (System.currentTimeMillis() - startTime);

        }
    }

    private void skipAd() {
        // After a click the ad is not skipped, neither by the user nor by a timer message.
        if (clicked) {
            return;
        }
        if (listener instanceof SplashAdFactory.SplashAdListener) {
            ((SplashAdFactory.SplashAdListener) listener).onSkip();
        }
        if (handler.hasMessages(3)) {
            handler.removeMessages(3);
        }
        if (handler.hasMessages(1)) {
            handler.removeMessages(1);
        }
    }

    private void updateCountdown(long millisUntilFinished) {
        if (listener instanceof SplashAdFactory.SplashAdListener) {
            ((SplashAdFactory.SplashAdListener) listener).onTick(millisUntilFinished);
        }
    }

    /**
     * The container is kept so the Glide callback can place the loaded view into it.
     */
    void loadAdInto(ViewGroup container, AdListener listener) {
        this.container = container;
        loadImage(listener);
    }

    void loadImage(AdListener listener) {
        AdLog.debug("tuia loadAd");
        // Stored before the request so the Glide callbacks, click handling and close broadcast all
        // report to this listener.
        this.listener = listener;
        try {
            // Any exception thrown while starting the request is caught below and reported as
            // onAdFailed.
            Glide.with(getContext()).load(TuiaAPIRequest.tuiaMaterialUrl(getContext(),
                    adId)).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> glideAnimation) {
                    AdLog.debug("tuia onResourceReady");
                    // Animated drawables are started before being shown.
                    if (resource instanceof Animatable) {
                        ((Animatable) resource).start();
                    }
                    imageView.setImageDrawable(resource);
                    if (TuiAAdView.this.listener != null) {
                        // Fires before the view is added, so the listener runs while the container
                        // still holds its old children.
                        TuiAAdView.this.listener.onAdLoaded();
                    }
                    if (container != null) {
                        // Clears earlier content so the container holds only this ad.
                        container.removeAllViews();
                        container.addView(TuiAAdView.this);
                    }
                    if (adType == TuiAAdType.SPLASH) {
                        // Each load restarts the full display time, e.g. 5000 ms by default.
                        remainingTime = showAdMaxTime;
                        startCountdown();
                    }
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    AdLog.errorMessage( "tuia showSplashAd error. onLoadFailed");
                    if (TuiAAdView.this.listener != null) {
                        TuiAAdView.this.listener.onAdFailed("load tuiaAd failed!");
                    }
                }
            });
        } catch (Exception e) {
            AdLog.error("tuia showSplashAd error", e);
            if (listener != null) {
                listener.onAdFailed("load tuiaAd failed!");
            }
        }
    }

    private BroadcastReceiver destroyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The ad id must match too, since every attached view hears the same action.
            if (intent.getAction() != null && intent.getAction().equals(getContext().getPackageName() + AdWebActivity.ACTION_ADWEBACTIVITY_DESTORY)
                    && intent.getStringExtra(AdWebActivity.EXTRA_AD_ID).equals(adId)) {
                if (listener != null) {
                    listener.onAdClosed();
                }
                if (adType == TuiAAdType.SPLASH) {
                    // Ends the splash 700 ms later and shows 0 on the label.
                    handler.sendEmptyMessageDelayed(1, 700);
                    skipTimeText.setText(getContext().getString(R.string.time_s, 0));
                }
            }
        }
    };

    private void startCountdown() {
        // Example: with 5000 ms left, the end message fires after 5 s and the first label refresh
        // after 0.9 s.
        handler.sendEmptyMessageDelayed(1, remainingTime);
        startTime = System.currentTimeMillis();
        handler.sendEmptyMessageDelayed(3, 900);
        // The label shows whole seconds: 5000 ms gives 5, 3200 ms gives 3.
        skipTimeText.setText(getContext().getString(R.string.time_s, remainingTime / 1000));
    }

    public void setShowAdMaxTime(long showAdMaxTime) {
        this.showAdMaxTime = showAdMaxTime;
    }


    /**
     * Runs its messages on the thread whose looper was current when the view was built.
     */
    private static class CountdownHandler extends Handler {
        private WeakReference<TuiAAdView> viewRef;

        public CountdownHandler(TuiAAdView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            final TuiAAdView view = viewRef.get();
            if (view == null) {
                return;
            }
            // Messages 1 and 2 both end the ad through skipAd.
            if (msg.what == 1) {
                view.skipAd();
            } else if (msg.what == 2) {
                view.skipAd();
            } else if (msg.what == 3) {
                // Whole seconds left, truncated toward zero; example: 5000 ms remaining and 1900
                // ms passed give 3100 ms, shown as 3.
                long time = view.remainingTime - (System.currentTimeMillis() - view.startTime);
                time = time / 1000;
                if (time < 0) {
                    // Past the end no further refresh is posted, so the refresh chain stops
                    // itself.
                    return;
                }
                view.skipTimeText.setText(view.getContext().getString(R.string.time_s, time));
                // Above 1 s the next refresh is a second away; at 1 or 0 it comes after 700 ms, so
                // the label updates more often near the end.
                if (time > 1) {
                    view.handler.sendEmptyMessageDelayed(3, 1000);
                } else {
                    view.handler.sendEmptyMessageDelayed(3, 700);
                }
                // Splash listeners get the same whole-second value the label shows.
                view.updateCountdown(time);
            }
        }
    }
}
