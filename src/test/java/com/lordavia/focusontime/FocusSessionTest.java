/*
 * Runs a focus session from end to end on the screen opened by a task's start button. setUp
 * creates a one-minute task with a target of two for today, starts it from the first row, and
 * keeps both the list, which the start destroys, and the focus screen. Tests press start, advance
 * the host's clock with run or runUntil, and then read the ocean page's countdown, the host's
 * music service, and the sessions stored for the task. A full minute stores one 60-second session
 * and is followed by a five-minute rest that is not stored; stopping early stores nothing.
 */
package com.lordavia.focusontime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import com.lordavia.focusinflow.cn.R;
import com.lordavia.focusontime.activity.MainActivity;
import com.lordavia.focusontime.activity.TaskActivity;
import com.lordavia.focusontime.countdown.CountdownView;
import com.lordavia.focusontime.manager.DataManager;
import com.lordavia.focusontime.manager.model.Period;
import com.lordavia.host.AppHost;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FocusSessionTest {
    @Rule
    public final AppHost host = new AppHost();
    private MainActivity focus;
    private TaskActivity list;

    /**
     * A one-minute task made on the task screen, started from its row, on the first page (ocean).
     */
    @Before
    public void setUp() {
        host.open(TaskActivity.class);
        // The arguments are the name, minutes, target count and period button; null means no
        // deadline.
        Tasks.add(host, "阅读", 1, 2, R.id.period_today, null);
        list = (TaskActivity) host.current();
        // Starting from the row opens the focus screen and closes the list, which the first test
        // checks.
        host.click(Tasks.row(list, 0).findViewById(R.id.item_start));
        focus = (MainActivity) host.current();
    }



    /**
     * Searches the pager's attached children for the page titled 海浪, because the pager holds only
     * its loaded pages and their child order need not match page order; the test fails if no such
     * page is found.
     */
    private View pageView() {
        android.support.v4.view.ViewPager pager = focus.findViewById(R.id.focus_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (((TextView) child.findViewById(R.id.textView)).getText().toString().equals("海浪")) {
                return child;
            }
        }
        throw new AssertionError("no ocean page");
    }

    private CountdownView countdown() {
        return pageView().findViewById(R.id.countdownView);
    }

    private List<Period> sessions() {
        // A new DataManager on every call reads whatever the screen has stored so far, filtered by
        // the task name.
        return new DataManager(RuntimeEnvironment.getApplication()).getPeriodsByTag("阅读");
    }

    @Test
    public void aSessionRunsToZeroIsStoredThenTheRestRunsAndEnds() {
        assertTrue(list.isDestroyed());
        assertEquals("阅读", ((TextView) pageView().findViewById(R.id.read)).getText().toString());
        host.click(focus.findViewById(R.id.focus_start));
        assertEquals(View.VISIBLE, countdown().getVisibility());
        assertEquals(View.GONE, pageView().findViewById(R.id.focus_tab).getVisibility());
        // Both the service's own flag and its MediaPlayer are checked, so a service that reports
        // playing while its player is stopped fails the test.
        assertTrue(host.music.isPlaying());
        assertTrue(host.music.player.isPlaying());

        // 61 seconds passes the one-minute session by one second.
        host.run(61_000);
        List<Period> stored = sessions();
        assertEquals(1, stored.size());
        // The stored length is in seconds: 60 for the one-minute task.
        assertEquals(60, stored.get(0).getLength());
        // The countdown restarts on a 300-second rest, and the 5-second tolerance covers the extra
        // second of run and tick timing.
        assertEquals(300, countdown().getRemainingSeconds(), 5);

        // 300 more seconds run the rest to its end; the start controls return, and the session
        // count stays at one, so the rest is never stored.
        host.run(300_000);
        assertEquals(View.GONE, countdown().getVisibility());
        assertEquals(View.VISIBLE, pageView().findViewById(R.id.focus_tab).getVisibility());
        assertEquals(View.VISIBLE, focus.findViewById(R.id.focus_start).getVisibility());
        assertFalse(host.music.isPlaying());
        assertEquals(1, sessions().size());

        host.pressBack();
        assertTrue(host.current() instanceof TaskActivity);
        // One stored session against a target of two shows as 1/2 in the first row.
        assertEquals("1/2", ((TextView) Tasks.row(host.current(), 0).findViewById(R.id.taskListCompleted)).getText().toString());
    }

    @Test
    public void aRedrawAtZeroEndsTheSessionOnce() {
        host.click(focus.findViewById(R.id.focus_start));
        assertTrue(host.runUntil(() -> countdown().getRemainingSeconds() == 0, 61_000));
        // Drawing the countdown again once it reads zero must not store the session a second time,
        // so after one more second the count is still 1.
        countdown().draw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
        host.run(1_000);
        assertEquals(1, sessions().size());
    }

    @Test
    public void theSoundEndsWithTheService() {
        host.click(focus.findViewById(R.id.focus_start));
        MediaPlayer player = host.music.player;
        // Calling onDestroy directly must release the player, which moves its shadow to the END
        // state.
        host.music.onDestroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void aTapOnTheCountdownStopsAndStartsTheSound() {
        host.click(focus.findViewById(R.id.focus_start));
        // The first tap stops the sound and the second starts it again, checked on both the flag
        // and the player.
        host.click(countdown());
        assertFalse(host.music.isPlaying());
        host.click(countdown());
        assertTrue(host.music.isPlaying());
        assertTrue(host.music.player.isPlaying());
    }

    @Test
    public void pauseAndResumeKeepTheRemainingTime() {
        host.click(focus.findViewById(R.id.focus_start));
        host.run(10_000);
        int left = countdown().getRemainingSeconds();
        // Ten of sixty seconds leave about 50, within one second.
        assertEquals(50, left, 1);
        host.click(focus.findViewById(R.id.focus_pause));
        assertEquals("继续", ((TextView) focus.findViewById(R.id.focus_pause)).getText().toString());
        assertFalse(host.music.isPlaying());
        host.run(30_000);
        // Thirty seconds spent paused must leave the remaining time exactly unchanged.
        assertEquals(left, countdown().getRemainingSeconds());

        host.click(focus.findViewById(R.id.focus_pause));
        assertTrue(host.music.isPlaying());
        host.run(10_000);
        // After resuming, ten more seconds lower the remaining time by ten, within one second.
        assertEquals(left - 10, countdown().getRemainingSeconds(), 1);
    }

    @Test
    public void stopEndsTheSessionWithoutStoringIt() {
        host.click(focus.findViewById(R.id.focus_start));
        host.run(30_000);
        host.click(focus.findViewById(R.id.focus_stop));
        assertEquals(View.GONE, countdown().getVisibility());
        assertFalse(host.music.isPlaying());
        // Running on past the full minute after stop checks that no late tick stores the session.
        host.run(60_000);
        assertTrue(sessions().isEmpty());
    }
}
