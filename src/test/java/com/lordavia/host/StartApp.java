package com.lordavia.host;

import com.lordavia.focusontime.activity.TaskActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as a device would (the README's start command): the ad server stand-in, then the
 * launcher; once the splash has handed over, prints the screen that shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void start() throws Exception {
        host.startAdServer();
        host.launch();
        // The result is not checked, so after a minute of app clock describe prints whatever
        // shows, even without TaskActivity.
        host.runUntil(() -> host.current() instanceof TaskActivity, 60_000);
        System.out.println(host.describe());
    }
}
