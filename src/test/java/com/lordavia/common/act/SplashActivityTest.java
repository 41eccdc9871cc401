/*
 * Drives the app from the launcher through the splash screen with the ad server started. It waits
 * up to ten seconds for a skip-time view inside the ad area and checks its first value. It then
 * waits for the task list to replace the splash, whose activity must by then be destroyed.
 */
package com.lordavia.common.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.lordavia.focusinflow.cn.R;
import com.lordavia.focusontime.activity.TaskActivity;
import com.lordavia.host.AppHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Rule
    public final AppHost host = new AppHost();



    @Test
    public void launcherShowsTheSplashAdThenHandsOverToTheTaskList() throws Exception {
        host.startAdServer();
        host.launch();
        SplashActivity splash = (SplashActivity) host.current();
        // The ad area is looked up once and then polled, because the skip-time view appears inside
        // it only some time after launch.
        ViewGroup adArea = splash.findViewById(R.id.ll_ad);
        assertTrue(host.runUntil(() -> adArea.findViewById(R.id.skip_time) != null, 10_000));
        assertEquals("5s", ((TextView) adArea.findViewById(R.id.skip_time)).getText().toString());

        assertTrue(host.runUntil(() -> host.current() instanceof TaskActivity, 10_000));
        // The splash instance captured earlier is checked here, because host.current() now returns
        // the task list.
        assertTrue(splash.isDestroyed());
    }
}
