/*
 * Runs a focus session on one of five sound pages and plays that page's track through a bound
 * MusicService. Start makes the page now shown the running session, counts down the tag's target
 * minutes and plays the track at that page's index; pause toggles timer and sound together, and
 * stop or back ends both. Local broadcasts turn the sound on or off, or report the countdown's
 * end, which either records a Period for the tag and starts a rest or ends the session.
 * musicService is set only once binding connects.
 */
package com.lordavia.focusontime.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.lordavia.common.ActionBroadcaster;
import com.lordavia.common.act.BaseActivity;
import com.lordavia.focusinflow.cn.R;
import com.lordavia.focusontime.MusicService;
import com.lordavia.focusontime.adapter.FragmentPageAdapter;
import com.lordavia.focusontime.fragment.FocusFragment;
import com.lordavia.focusontime.manager.DataManager;
import com.lordavia.focusontime.manager.model.Period;
import com.lordavia.focusontime.manager.model.TagStats;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 专注页：每种白噪音一页（海浪、雨声、森林、冥想、咖啡馆），开始、暂停/继续、停止；
 * 倒计时结束后记录一次专注并进入休息
 */
public class MainActivity extends BaseActivity {
    /**
     * One page per MusicService track, in the track order 0 to 4.
     */
    private static final Integer[] BACKGROUNDS = {R.color.ocean, R.color.rain, R.color.forest,
            R.color.meditation, R.color.coffee};
    /**
     * Kept parallel to BACKGROUNDS: entry i belongs to the page at index i.
     */
    private static final Integer[] DOTS = {R.drawable.dot_ocean, R.drawable.dot_rain, R.drawable.dot_forest,
            R.drawable.dot_meditation, R.drawable.dot_coffee};

    /**
     * The task name from the launching intent; each page shows it and each recorded Period carries
     * it.
     */
    private String tag;
    /**
     * Supplies the target minutes every start counts down; it arrives serialized under the extra
     * statisticShow.
     */
    private TagStats stats;
    private ViewPager pager;
    private ArrayList<FocusFragment> fragments = new ArrayList<>();
    private Button startButton, pauseButton, stopButton;
    private MusicService musicService;
    /**
     * The page whose session runs, or null; paging away does not change it.
     */
    private FocusFragment running;
    /**
     * True while the running session is paused; endSession resets it to false.
     */
    private boolean paused;

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            musicService = ((MusicService.LocalBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            musicService = null;
        }
    };

    private BroadcastReceiver focusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts can arrive while no session runs; this check keeps the handlers off a
            // null page.
            if (running == null) {
                return;
            }
            if (ActionBroadcaster.ACTION_SOUND.equals(intent.getAction())) {
                // Sound goes on unless startSound is present and false.
                if (intent.getBooleanExtra("startSound", true)) {
                    playTrack();
                } else {
                    musicService.stopPlayback();
                }
            } else if (ActionBroadcaster.ACTION_COMPLETED.equals(intent.getAction())) {
                // The extra defaults to false, so a completion broadcast without it ends the
                // session instead of recording a period.
                if (intent.getBooleanExtra("startCompeleted", false)) {
                    // startRest records the elapsed work seconds that getCompleteTime then gives.
                    running.startRest(getResources().getInteger(R.integer.rest_minutes), true);
                    new DataManager(MainActivity.this).addPeriod(new Period(tag, running.getCompleteTime()));
                } else {
                    endSession();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tag = getIntent().getStringExtra("tag");
        stats = (TagStats) getIntent().getSerializableExtra("statisticShow");
        ArrayList<String> titles = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.noise_titles)));
        ArrayList<Integer> backgrounds = new ArrayList<>(Arrays.asList(BACKGROUNDS));
        ArrayList<Integer> dots = new ArrayList<>(Arrays.asList(DOTS));
        // One page per title, each given the full lists and its own index.
        for (int i = 0; i < titles.size(); i++) {
            FocusFragment fragment = FocusFragment.newInstance(titles, backgrounds, i, dots);
            fragment.setReadText(tag);
            fragments.add(fragment);
        }
        pager = (ViewPager) findViewById(R.id.focus_pager);
        pager.setAdapter(new FragmentPageAdapter(getSupportFragmentManager(), fragments));
        // Binding completes later; musicService is set only when onServiceConnected runs.
        bindService(new Intent(this, MusicService.class), connection, Context.BIND_AUTO_CREATE);
        ActionBroadcaster.register(focusReceiver);

        startButton = (Button) findViewById(R.id.focus_start);
        pauseButton = (Button) findViewById(R.id.focus_pause);
        stopButton = (Button) findViewById(R.id.focus_stop);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                running = fragments.get(pager.getCurrentItem());
                running.startFocus(stats.getTargetMinute(), true);
                playTrack();
                showButtons(true);
            }
        });
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resuming plays again only if the page has sound on; pausing always stops
                // playback.
                if (paused) {
                    running.resumeFocus(true);
                    if (running.isSoundOn()) {
                        playTrack();
                    }
                } else {
                    running.pauseFocus();
                    musicService.stopPlayback();
                }
                // Flipped after acting, so the label names what the next tap does: with paused
                // true it reads resume.
                paused = !paused;
                pauseButton.setText(paused ? R.string.focus_resume : R.string.focus_pause);
            }
        });
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endSession();
            }
        });
    }

    private void playTrack() {
        // The track is the running page's position in fragments, for example 2 for the third page.
        musicService.playTrack(fragments.indexOf(running));
    }

    /**
     * Ends the running session and its sound; the page is back at its start.
     */
    private void endSession() {
        running.stopFocus();
        musicService.stopPlayback();
        // Cleared here so the receiver's null check ignores any later broadcast.
        running = null;
        paused = false;
        pauseButton.setText(R.string.focus_pause);
        showButtons(false);
    }

    /**
     * true hides start and shows pause and stop; false does the reverse.
     */
    private void showButtons(boolean sessionRuns) {
        startButton.setVisibility(sessionRuns ? View.GONE : View.VISIBLE);
        pauseButton.setVisibility(sessionRuns ? View.VISIBLE : View.GONE);
        stopButton.setVisibility(sessionRuns ? View.VISIBLE : View.GONE);
    }

    /**
     * The list closed itself when it opened this screen, so it is started again.
     */
    @Override
    public void onBackPressed() {
        if (running != null) {
            endSession();
        }
        startActivity(new Intent(this, TaskActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors the register and bind in onCreate, so the receiver and connection do not outlive
        // this activity.
        ActionBroadcaster.unregister(focusReceiver);
        unbindService(connection);
    }
}
