/*
 * Drives the app under Robolectric against a local ad server started by AppHost, covering the
 * splash ad, its landing page, the floating ad on the list and the menu ad slot. startAdServer
 * with another app's name makes the ads fail, and the tests check that failures still hand over to
 * TaskActivity and leave views hidden. Each wait uses runUntil with a time bound and asserts that
 * it returned true, so a condition not met in time fails the test.
 */
package com.lordavia.ad.service.tuiaad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lordavia.ad.core.SplashAdFactory;
import com.lordavia.common.act.SplashActivity;
import com.lordavia.common.ads.SplashAdWrapper;
import com.lordavia.focusinflow.cn.R;
import com.lordavia.focusontime.activity.TagActivity;
import com.lordavia.focusontime.activity.TaskActivity;
import com.lordavia.host.AppHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TuiaAdTest {
    @Rule
    public final AppHost host = new AppHost();



    /**
     * Waits up to 10 seconds for the ad image to appear in the splash's ad area, then returns it.
     */
    private ImageView splashAdImage(SplashActivity splash) {
        ViewGroup adArea = splash.findViewById(R.id.ll_ad);
        assertTrue(host.runUntil(() -> adArea.findViewById(R.id.image) != null, 10_000));
        return adArea.findViewById(R.id.image);
    }

    @Test
    public void skipOnTheSplashAdHandsOverAtOnce() throws Exception {
        host.startAdServer();
        host.launch();
        SplashActivity splash = (SplashActivity) host.current();
        ImageView image = splashAdImage(splash);
        assertEquals(320, image.getDrawable().getIntrinsicWidth());
        // Skip must reach the list within one second, without waiting out the splash.
        host.click(splash.findViewById(R.id.skip));
        assertTrue(host.runUntil(() -> host.current() instanceof TaskActivity, 1_000));
    }

    @Test
    public void aFailedSplashAdStillHandsOver() throws Exception {
        host.startAdServer("another-app");
        host.launch();
        ViewGroup adArea = host.current().findViewById(R.id.ll_ad);
        assertTrue(host.runUntil(() -> host.current() instanceof TaskActivity, 10_000));
        // adArea was taken from the splash before it ended, so this checks that the splash never
        // showed an image.
        assertEquals(null, adArea.findViewById(R.id.image));
    }

    @Test
    public void aTapOnTheAdOpensItsPageAndClosingItLetsTheSplashGoOn() throws Exception {
        host.startAdServer();
        host.launch();
        SplashActivity splash = (SplashActivity) host.current();
        host.click(splashAdImage(splash));
        AdWebActivity page = (AdWebActivity) host.current();
        assertEquals("推荐", page.getSupportActionBar().getTitle().toString());
        WebView web = page.findViewById(R.id.webview);
        // The page URL is activity_url plus the appKey and adslotId query parameters, in the order
        // TuiaAPIRequest appends them.
        assertEquals("http://127.0.0.1:18080/activity?appKey=focusinflow&adslotId=splash-1", shadowOf(web).getLastLoadedUrl());

        // Ten seconds pass with the page open; the splash must not finish until back closes the
        // page.
        host.run(10_000);
        assertFalse(splash.isFinishing());
        host.pressBack();
        assertTrue(host.runUntil(() -> host.current() instanceof TaskActivity, 2_000));
        assertTrue(splash.isDestroyed());
    }

    @Test
    public void aSkippedSplashAdEndsOnceAndOnceGoneHearsNoPageClose() throws Exception {
        host.startAdServer();
        host.open(TaskActivity.class);
        FrameLayout container = new FrameLayout(host.current());
        ((ViewGroup) host.current().findViewById(android.R.id.content)).addView(container);
        List<String> heard = new ArrayList<>();
        // Shows a splash directly in a container on the list, with a listener that records only
        // skip and closed.
        SplashAdWrapper.getInstance().showSplashAd(container, new SplashAdFactory.SplashAdListener() {
            public void onAdLoaded() {}
            public void onAdClicked() {}
            public void onAdClosed() { heard.add("closed"); }
            public void onAdFailed(String message) {}
            public void onSkip() { heard.add("skip"); }
            public void onTick(long tillFinished) {}
        });
        assertTrue(host.runUntil(() -> container.findViewById(R.id.skip) != null, 10_000));
        host.click(container.findViewById(R.id.skip));
        host.run(6_000);
        // Skipping reports skip alone, not closed, even after six more seconds.
        assertEquals(Arrays.asList("skip"), heard);

        // With the ad views removed, opening and closing the splash slot's page must report
        // nothing further.
        container.removeAllViews();
        TuiaAPIRequest.openWebview(host.current(), host.current().getString(R.string.tuia_splash_slot));
        host.run(500);
        host.pressBack();
        host.run(1_000);
        assertEquals(Arrays.asList("skip"), heard);
    }

    @Test
    public void theFloatingAdShowsOnTheListAndItsPageOpens() throws Exception {
        host.startAdServer();
        host.open(TaskActivity.class);
        ViewGroup floatAd = host.current().findViewById(R.id.floatAd);
        assertTrue(host.runUntil(() -> floatAd.getVisibility() == View.VISIBLE, 10_000));
        ImageView image = floatAd.findViewById(R.id.image);
        assertNotNull(image.getDrawable());
        host.click(image);
        // The float slot's page uses the same URL form with the float slot id.
        assertEquals("http://127.0.0.1:18080/activity?appKey=focusinflow&adslotId=float-1",
                shadowOf((WebView) host.current().findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void aFailedFloatingAdStaysHidden() throws Exception {
        host.startAdServer("another-app");
        host.open(TaskActivity.class);
        // Waits a fixed three seconds, because a failed ad brings no visible change to wait for.
        host.run(3_000);
        ViewGroup floatAd = host.current().findViewById(R.id.floatAd);
        assertEquals(View.GONE, floatAd.getVisibility());
        // Hidden and empty: nothing was added to the float container.
        assertEquals(0, floatAd.getChildCount());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void screensWithAMenuHoldTheMenuAdSlot() {
        host.open(TagActivity.class);
        host.run(500);
        RelativeLayout slot = findSlot(host.current().getWindow().getDecorView());
        assertNotNull(slot);
        assertEquals(100, slot.getLayoutParams().width);
        assertEquals(80, slot.getLayoutParams().height);
        assertEquals(10, slot.getPaddingLeft());
    }

    private static RelativeLayout findSlot(View view) {
        // The slot is the first RelativeLayout found depth first whose parent is the toolbar's
        // ActionMenuView.
        if (view instanceof RelativeLayout && view.getParent() instanceof android.support.v7.widget.ActionMenuView) {
            return (RelativeLayout) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RelativeLayout slot = findSlot(((ViewGroup) view).getChildAt(i));
                if (slot != null) {
                    return slot;
                }
            }
        }
        return null;
    }
}
