/*
 * Checks the totals, today's figures and three line charts of TotalStatisticsActivity against
 * sessions that are either focused through the app or stored directly. setUp opens the list and
 * adds a one-minute task with a target of three for today, so each test starts on the list with
 * one row. The statistics screen is reached through the list's total_detail button or through the
 * settings. points reads the Y values of a chart's first line, and oneAt builds the expected
 * series of zeros with a single 1.
 */
package com.lordavia.focusontime.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.lordavia.common.act.SettingActivity;
import com.lordavia.focusinflow.cn.R;
import com.lordavia.focusontime.Tasks;
import com.lordavia.focusontime.manager.DataManager;
import com.lordavia.focusontime.manager.model.Period;
import com.lordavia.host.AppHost;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

@RunWith(RobolectricTestRunner.class)
public class TotalStatisticsActivityTest {
    @Rule
    public final AppHost host = new AppHost();

    @Before
    public void setUp() {
        host.open(TaskActivity.class);
        Tasks.add(host, "阅读", 1, 3, R.id.period_today, null);
    }


    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<Integer> points(Activity activity, int chart) {
        List<Integer> counts = new ArrayList<>();
        for (PointValue point : ((LineChartView) activity.findViewById(chart)).getLineChartData().getLines().get(0).getValues()) {
            // The float Y is cast to int, so any fraction is dropped.
            counts.add((int) point.getY());
        }
        return counts;
    }

    private static List<Integer> oneAt(int size, int index) {
        // For example, oneAt(4, 2) gives [0, 0, 1, 0]; an index at or past size throws.
        List<Integer> counts = new ArrayList<>(java.util.Collections.nCopies(size, 0));
        counts.set(index, 1);
        return counts;
    }

    @Test
    public void aSessionFocusedOnTheListShowsInTheStatistics() {
        // focusOnce runs the one-minute session with two seconds to spare and then returns to the
        // list.
        Tasks.focusOnce(host, 0);
        host.click(host.current().findViewById(R.id.total_detail));
        TotalStatisticsActivity stats = (TotalStatisticsActivity) host.current();
        // One 60-second session of a one-minute task gives one record, one minute and a 100.0%
        // share, both overall and for today.
        assertEquals(Arrays.asList("1", "1分钟", "100.0%", "1", "1分钟", "100.0%"), Arrays.asList(
                text(stats, R.id.total_record), text(stats, R.id.total_time), text(stats, R.id.detail_total_focus),
                text(stats, R.id.today_tomato), text(stats, R.id.today_total_count), text(stats, R.id.detail_today_focus)));

        Calendar now = Calendar.getInstance();
        // The month chart has one point per day of this month, the year chart twelve points
        // indexed by the zero-based month, and the today chart twenty-five points indexed by hour
        // of day; the session lands on today, this month and this hour.
        assertEquals(oneAt(now.getActualMaximum(Calendar.DAY_OF_MONTH), now.get(Calendar.DAY_OF_MONTH) - 1),
                points(stats, R.id.line_chart));
        assertEquals(oneAt(12, now.get(Calendar.MONTH)), points(stats, R.id.year_chart));
        assertEquals(oneAt(25, now.get(Calendar.HOUR_OF_DAY)), points(stats, R.id.today_chart));
    }

    @Test
    public void settingsOpenTheStatisticsToo() {
        // With no sessions stored, the statistics show zero records, 0分钟 and 0.0%.
        host.click(host.current().findViewById(R.id.setting));
        assertTrue(host.current() instanceof SettingActivity);
        host.click(host.current().findViewById(R.id.total_statistics));
        TotalStatisticsActivity stats = (TotalStatisticsActivity) host.current();
        assertEquals(Arrays.asList("0", "0分钟", "0.0%"), Arrays.asList(text(stats, R.id.total_record),
                text(stats, R.id.total_time), text(stats, R.id.detail_total_focus)));
    }

    @Test
    public void timesAndSharesFollowTheStoredSessions() {
        DataManager data = new DataManager(RuntimeEnvironment.getApplication());
        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);
        // One 30-second session now and one 7200-second session dated a year back.
        data.addPeriod(new Period("阅读", 30, Calendar.getInstance().getTime()));
        data.addPeriod(new Period("阅读", 7200, lastYear.getTime()));
        host.click(host.current().findViewById(R.id.total_detail));
        // With the task's one minute, the overall share is 7230 / (2 × 60) = 60.25, shown as
        // 6,025.0% with a grouping separator; today's 30 / 60 gives 50.0%.
        TotalStatisticsActivity stats = (TotalStatisticsActivity) host.current();
        // all: 7230 s of 2 x 1 min; today: 30 s, which shows as 0 minutes, of 1 min
        assertEquals(Arrays.asList("2", "2小时", "6,025.0%", "1", "0分钟", "50.0%"), Arrays.asList(
                text(stats, R.id.total_record), text(stats, R.id.total_time), text(stats, R.id.detail_total_focus),
                text(stats, R.id.today_tomato), text(stats, R.id.today_total_count), text(stats, R.id.detail_today_focus)));
        // last year's session is in no chart of this year
        assertEquals(1, points(stats, R.id.year_chart).stream().mapToInt(Integer::intValue).sum());
    }
}
