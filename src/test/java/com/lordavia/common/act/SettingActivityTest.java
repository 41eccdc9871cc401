/*
 * Checks the settings screen opened from the task list: rating, the store entries by channel, the
 * toolbar's way back, and hiding the ad area on the remove-ad broadcast. host.outside holds the
 * intents sent out of the app, and lastPageOpened reads the data of the newest one.
 */
package com.lordavia.common.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;

import com.lordavia.common.ActionBroadcaster;
import com.lordavia.common.MyApp;
import com.lordavia.focusinflow.cn.R;
import com.lordavia.focusontime.activity.TaskActivity;
import com.lordavia.host.AppHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    @Rule
    public final AppHost host = new AppHost();



    /**
     * Reaches settings the way a user does, through the list's setting button.
     */
    private SettingActivity openSettings() {
        host.open(TaskActivity.class);
        host.click(host.current().findViewById(R.id.setting));
        return (SettingActivity) host.current();
    }

    private String lastPageOpened() {
        return host.outside.get(host.outside.size() - 1).getDataString();
    }

    @Test
    public void rateStoresTheAnswerTellsTheAppAndOpensTheStorePage() {
        List<String> heard = new ArrayList<>();
        SettingActivity settings = openSettings();
        // Registered after settings opens so it hears only what the tap sends; it receives all
        // four actions, hence the contains check.
        ActionBroadcaster.register(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction());
            }
        });
        host.click(settings.findViewById(R.id.tv_comment));
        // The rating answer lands in the same PRE_DEFAULT flag the list's dialogs read.
        assertTrue(settings.getSharedPreferences("PRE_DEFAULT", Context.MODE_PRIVATE).getBoolean("KEY_IS_COMMENTED", false));
        assertTrue(heard.contains(ActionBroadcaster.ACTION_COMMENTED));
        assertEquals("https://play.google.com/store/apps/details?id=com.lordavia.focusinflow.cn", lastPageOpened());
    }

    @Test
    public void theShippedChannelHidesTheStoreEntriesAndTheToolbarGoesBackToTheList() {
        // Uses the channel the application read from its resources, for which the buy and
        // more-apps rows are hidden.
        SettingActivity settings = openSettings();
        assertEquals(View.GONE, settings.findViewById(R.id.ll_buy).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.moreapps).getVisibility());

        Toolbar toolbar = settings.findViewById(R.id.toolbar_more);
        // The toolbar's navigation icon is its ImageButton child; clicking it must return to the
        // list and destroy settings.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                host.click(toolbar.getChildAt(i));
            }
        }
        assertTrue(host.current() instanceof TaskActivity);
        assertTrue(settings.isDestroyed());
    }

    @Test
    public void googleChannelsOpenTheProAndPublisherPages() {
        // Set before the screen opens, so the screen reads this channel when it builds its rows.
        MyApp.channel = "google_free";
        SettingActivity settings = openSettings();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.ll_buy).getVisibility());
        host.click(settings.findViewById(R.id.llPGetPro));
        assertEquals("https://play.google.com/store/apps/details?id=com.lordavia.focusontime.pro", lastPageOpened());
        host.click(settings.findViewById(R.id.tv_moreapp));
        assertEquals("https://play.google.com/store/search?q=pub:ExamplePublisher", lastPageOpened());
    }

    @Test
    public void theAdAreaHidesWhenAdsAreRemoved() {
        SettingActivity settings = openSettings();
        // Made visible first, so the GONE that follows can only come from the broadcast.
        settings.findViewById(R.id.lvAds).setVisibility(View.VISIBLE);
        ActionBroadcaster.sendLocalBroadcast(new Intent(ActionBroadcaster.ACTION_REMOVE_AD));
        // LocalBroadcastManager delivers on the main looper, so time must pass before the views
        // change.
        host.run(100);
        assertEquals(View.GONE, settings.findViewById(R.id.lvAds).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.lvadsline).getVisibility());
    }
}
