/*
 * Checks two kinds of ad on the task list: the banner in the lvAds container, and the page-switch
 * ad, which appears as an AlertDialog whose message is the ad text. Before opening the list, tests
 * write preferences to the PRE_DEFAULT file that turn ads off, either with a bought-removal flag
 * or with a no-ad expiry time. Other tests set MyApp.channel and count page switches by opening
 * the settings again and again. shownAd reads only the latest dialog, so each check sees the ad
 * shown most recently, or null if there is none.
 */
package com.lordavia.common.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordavia.ad.core.AdServiceFactory.AdPlatform;
import com.lordavia.ad.service.tuiaad.AdService;
import com.lordavia.ad.standin.StandInBannerAdService;
import com.lordavia.ad.standin.StandInPageSwitchAdService;
import com.lordavia.common.MyApp;
import com.lordavia.focusinflow.cn.R;
import com.lordavia.focusontime.activity.TaskActivity;
import com.lordavia.host.AppHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OtherNetworksAdTest {
    @Rule
    public final AppHost host = new AppHost();



    /**
     * Returns null when the latest dialog is missing, is not an AlertDialog, or is no longer
     * showing, so any other dialog or a closed one counts as no ad shown.
     */
    private static String shownAd() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (!(dialog instanceof AlertDialog) || !dialog.isShowing()) {
            return null;
        }
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Uses commit, which writes synchronously, so the value is stored before the activity that
     * reads it opens; any value that is not a Boolean must be a Long.
     */
    private void prefs(String key, Object value) {
        android.content.SharedPreferences.Editor editor = RuntimeEnvironment.getApplication()
                .getSharedPreferences("PRE_DEFAULT", Context.MODE_PRIVATE).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putLong(key, (Long) value);
        }
        editor.commit();
    }

    @Test
    public void theListShowsTheBannerAndItsAdButtonShowsAPageSwitchAd() {
        host.open(TaskActivity.class);
        LinearLayout banner = host.current().findViewById(R.id.lvAds);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(banner.getChildAt(0) instanceof StandInBannerAdService.StandInBanner);
        host.click(host.current().findViewById(R.id.action_ad));
        assertEquals(StandInPageSwitchAdService.AD_TEXT, shownAd());
    }

    @Test
    public void removedAdsShowNeitherAd() {
        prefs("KEY_IS_BUY_REMOVE_AD", true);
        host.open(TaskActivity.class);
        assertEquals(View.GONE, host.current().findViewById(R.id.lvAds).getVisibility());
        assertEquals(View.GONE, host.current().findViewById(R.id.action_ad).getVisibility());
        // The manager is called directly rather than through the hidden button, which shows that
        // the removal flag also blocks the page-switch ad itself.
        PageSwitchAdManager.getInstance().showAd(host.current());
        assertNull(shownAd());
    }

    @Test
    public void theNoAdPeriodShowsNeitherAd() {
        // An expiry 3,600,000 ms (one hour) after now keeps the no-ad period running for the whole
        // test.
        prefs("KEY_NO_AD_EXPIRE", System.currentTimeMillis() + 3_600_000L);
        host.open(TaskActivity.class);
        assertEquals(View.GONE, host.current().findViewById(R.id.lvAds).getVisibility());
        // The ad button is clicked whatever its visibility, and still no ad dialog may follow.
        host.click(host.current().findViewById(R.id.action_ad));
        assertNull(shownAd());
    }

    /**
     * The list is the first counted page; each opening of the settings counts one more.
     */
    private void switchPages(int times) {
        for (int i = 0; i < times; i++) {
            // After the first opening the settings screen is current, so back returns to the list
            // before the next opening; the first pass starts on the list and skips the back press.
            if (!(host.current() instanceof TaskActivity)) {
                host.pressBack();
            }
            host.click(host.current().findViewById(R.id.setting));
        }
    }

    @Test
    public void onGoogleEveryTwelfthPageSwitchShowsAPageSwitchAd() {
        // channel is a static field and is set before the list opens, so page counting follows the
        // rule for this channel.
        MyApp.channel = "google_free";
        host.open(TaskActivity.class);
        // Ten openings plus the list itself make eleven counted pages, one short of the twelfth;
        // the single opening that follows makes twelve and shows the ad.
        switchPages(10);
        assertNull(shownAd());
        switchPages(1);
        assertEquals(StandInPageSwitchAdService.AD_TEXT, shownAd());
    }

    @Test
    public void aPrestrainedServiceShowsThePreloadedAd() {
        MyApp.channel = "google_free";
        ((AdService) MyApp.getAdManager().getPrestrainService(AdPlatform.Default)).setPrestrain(true);
        host.open(TaskActivity.class);
        // Eleven openings plus the list reach the twelfth counted page in one call.
        switchPages(11);
        assertEquals(StandInPageSwitchAdService.PRELOADED_AD_TEXT, shownAd());
    }
}
