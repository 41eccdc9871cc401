/*
 * Loads every recorded session and tag through DataManager, totals counts, durations and planned
 * time, and shows them as text and as three line charts. onCreate drives a fixed order. initViews
 * finds the views, loadStatistics fills the counters and the label and count lists, and the
 * results are written into text views. buildAxisValues and buildPoints then turn the lists into
 * chart data that setupChart draws. Session durations are compared with 3600 and 60, so they are
 * handled as seconds, while tag targets are minutes and are multiplied by 60 before any ratio. All
 * of this state lives in fields shared by these methods.
 */
package com.lordavia.focusontime.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.format.Time;
import android.view.View;
import android.widget.TextView;

import com.lordavia.common.act.BaseActivity;
import com.lordavia.focusinflow.cn.R;
import com.lordavia.focusontime.manager.DataManager;
import com.lordavia.focusontime.manager.model.DateUtils;
import com.lordavia.focusontime.manager.model.Period;
import com.lordavia.focusontime.manager.model.Tag;

import org.support.setup.ActivitySetup;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

public class TotalStatisticsActivity extends BaseActivity {

    private static final String TAG = "TotalStatisticsActivity";

    private Toolbar toolbar;
    /**
     * Replaced with new empty lists in initViews, then with what DataManager returns in
     * loadStatistics.
     */
    private List<Tag> tasks = new ArrayList<>();
    private List<Period> records = new ArrayList<>();

    /**
     * loadStatistics adds to these; only todayCount is zeroed there, so the others rely on
     * starting at 0. Durations are seconds; planned values are minutes, added once per matching
     * session.
     */
    private int todayCount = 0, todayDuration = 0, totalPlanned = 0,
            todayPlanned = 0, totalDuration = 0;
    /**
     * Carries the per-tag running sum from one session to the next inside loadStatistics.
     */
    private int taskTotal;

    /**
     * Parallel lists: entry i of a label list pairs with entry i of its count list, and both end
     * up at x-position i on a chart.
     */
    List<String> dayLabels = new ArrayList<>();
    List<Integer> dayCounts = new ArrayList<>();
    List<String> monthLabels = new ArrayList<>();
    List<Integer> monthCounts = new ArrayList<>();
    List<String> hourLabels = new ArrayList<>();
    List<Integer> hourCounts = new ArrayList<>();
    /**
     * Chart inputs built from the lists above: the month chart has one point per day of the
     * current month, the year chart one per month, and the today chart one per hour label.
     */
    private List<PointValue> monthPoints = new ArrayList<PointValue>();
    private List<AxisValue> monthAxisValues = new ArrayList<AxisValue>();
    private List<PointValue> yearPoints = new ArrayList<PointValue>();
    private List<AxisValue> yearAxisValues = new ArrayList<AxisValue>();
    private List<PointValue> todayPoints = new ArrayList<PointValue>();
    private List<AxisValue> todayAxisValues = new ArrayList<AxisValue>();
    private LineChartView lineChart;
    private LineChartView yearChart;
    private LineChartView todayChart;

    private TextView totalRecord, totalTime, todayTomato, todayTotalCount, detailTodayFocus, detailTotalFocus;
    /**
     * Scratch value for the number put into the hour or minute string; it is overwritten before
     * each use.
     */
    private int hours;
    /**
     * Formats a percentage with one decimal and grouping separators, e.g. 50 gives "50.0%" and
     * 1234.56 gives "1,234.6%".
     */
    private class PercentFormatter {
        private DecimalFormat decimalFormat = new DecimalFormat("###,###,##0.0");
        public String format(float f) {
            return decimalFormat.format(f) + "%";
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_total__statistics_);
        new ActivitySetup(this).apply();
        toolbar = (Toolbar) findViewById(R.id.Detail_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // The navigation icon simply closes this screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initViews();
        // Must run after initViews, which looks up totalTime, and before the setText
        // calls below, which read the counters it fills.
        loadStatistics();
        totalRecord.setText(records.size() + "");
        todayTomato.setText(todayCount + "");
        // At an hour or more, whole hours are shown; otherwise whole minutes are shown, both
        // truncated. For example, 5400 s shows 1 through the hour string and 2999 s shows 49
        // through the minute string.
        if (todayDuration >= 3600) {
            hours = todayDuration / 3600;
            String str = String.format(getResources().getString(R.string.hour), hours);
            todayTotalCount.setText(str);
        } else {
            hours = todayDuration / 60;
            String str = String.format(getResources().getString(R.string.minute), hours);
            todayTotalCount.setText(str);
        }

        PercentFormatter formatter = new PercentFormatter();
        String todayFocus, totalFocus;
        // With no time spent or none planned (sessions of tasks no longer listed) the share is 0.
        if (todayDuration == 0 || todayPlanned == 0) {
            todayFocus = formatter.format(0);
        } else {
            // Seconds spent over planned seconds, as a percent; the float cast avoids integer
            // division. For example, 1500 s against two 25-minute targets is 1500 / 3000 * 100 =
            // 50.0%. The value exceeds 100 when sessions run past their targets.
            todayFocus = formatter.format(todayDuration / (float)(todayPlanned * 60) * 100);
        }
        if (totalDuration == 0 || totalPlanned == 0) {
            totalFocus = formatter.format(0);
        } else {
            totalFocus = formatter.format(totalDuration / (float)(totalPlanned * 60) * 100);
        }

        detailTodayFocus.setText(todayFocus);
        detailTotalFocus.setText(totalFocus);
        // The chart views are looked up only here, so setupChart must not run before this point.
        lineChart = (LineChartView) findViewById(R.id.line_chart);
        yearChart = (LineChartView) findViewById(R.id.year_chart);
        todayChart = (LineChartView) findViewById(R.id.today_chart);
        // Axis values and points are built from the label and count lists filled in
        // loadStatistics, so both calls must follow it and precede setupChart.
        buildAxisValues();
        buildPoints();
        setupChart(monthPoints, monthAxisValues, lineChart,getResources().getString(R.string.monthNum));
        setupChart(yearPoints, yearAxisValues, yearChart,getResources().getString(R.string.yearNum));
        setupChart(todayPoints, todayAxisValues, todayChart,getResources().getString(R.string.todayNum));
    }

    /**
     * Looks up the text views and resets the lists; it must run before loadStatistics writes
     * totalTime.
     */
    private void initViews() {
        todayTomato = (TextView) findViewById(R.id.today_tomato);
        todayTotalCount = (TextView) findViewById(R.id.today_total_count);
        detailTodayFocus = (TextView) findViewById(R.id.detail_today_focus);
        totalRecord = (TextView) findViewById(R.id.total_record);
        totalTime = (TextView) findViewById(R.id.total_time);
        detailTotalFocus = (TextView) findViewById(R.id.detail_total_focus);
        tasks = new ArrayList<>();
        records = new ArrayList<>();
    }

    /**
     * Reads all sessions and tags once, then scans the sessions several times. One pass builds the
     * totals and today's figures. Further passes run once per day of the current month, once per
     * month of the year and once per hour label for today. The cost therefore grows with the
     * number of sessions times (days + 12 + 25).
     */
    public void loadStatistics() {
        DataManager dm = new DataManager(this);
        records = dm.getAllPeriods();
        tasks = dm.getAllTags();
        todayCount = 0;
        hours=0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Time.month is zero-based, hence the +1. Session months from DateUtils get the same +1,
        // so both sides of the comparison line up.
        Time  t=new Time();
        t.setToNow(); // 取得系统时间。
        int year = t.year;
        int month = t.month+1;
        int day = t.monthDay;
        HashMap<String, Integer> tagTime = new HashMap<>();
        // A session counts as today when the year, month and day of its start time match the
        // current date; only its start day matters.
        for (Period p : records) {
            totalDuration += p.getLength();
            int y = DateUtils.getYear(p.getStartTime()), m = DateUtils.getMonth(p.getStartTime()) + 1,
            d = DateUtils.getDayOfMonth(p.getStartTime());
            if (y == year && m == month && d == day) {
                todayCount += 1;
                todayDuration += p.getLength();
            }
            if (tagTime.get(p.getTag()) != null) {
                taskTotal = tagTime.get(p.getTag());
            }
            taskTotal += p.getLength();
            tagTime.put(p.getTag(), taskTotal);
            // Each tag whose name equals the session's tag adds its target once for this session,
            // so ten sessions of a 25-minute tag plan 250 minutes. A session whose tag is not in
            // the list adds no planned time, and two tags with the same name would both add.
            for (Tag t2 : tasks) {
                if (p.getTag().equals(t2.getTagName())) {
                    if (y == year && m == month && d == day) {
                        todayPlanned += t2.getTargetMinute();
                    }
                    totalPlanned += t2.getTargetMinute();
                }
            }
        }
        // The total uses the same hour-or-minute rule as today's figure in onCreate.
        if (totalDuration >= 3600) {
            hours = totalDuration / 3600;
            String str = String.format(getResources().getString(R.string.hour),hours);
            totalTime.setText(str);
        } else {
            hours = totalDuration / 60;
            String str = String.format(getResources().getString(R.string.minute),hours );
            totalTime.setText(str);
        }
        // The current date is read again from Calendar and split from its yyyy-MM-dd text into
        // day, month and year.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, 0);
        int today = Integer.parseInt(sdf.format(calendar.getTime()).split("-")[2]);
        int m = Integer.parseInt(sdf.format(calendar.getTime()).split("-")[1]);
        int curYear = Integer.parseInt(sdf.format(calendar.getTime()).split("-")[0]);
        int dayCount = 0;
        // Moving to the last day of the month gives the month's length, 28 to 31; a 30-day month
        // yields labels m-1 through m-30. today was read before this move.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        int endDay = Integer.parseInt(sdf.format(calendar.getTime()).split("-")[2]);
        for (int i = 1; i <= endDay; i++) {
            dayLabels.add(m + "-" + i);
            dayCount = 0;
            for (Period p : records) {
                int y = DateUtils.getYear(p.getStartTime()), recordMonth = DateUtils.getMonth(p.getStartTime()) + 1,
                        d = DateUtils.getDayOfMonth(p.getStartTime());
                if (y == curYear && recordMonth == m && d == i) {
                    dayCount++;
                }
            }
            dayCounts.add(dayCount);
        }
        int monthCount = 0;
        // Twelve month buckets for the current year, labelled 1 to 12.
        for (int i = 1; i <= 12; i++) {
            monthLabels.add(i + "");
            monthCount = 0;
            for (Period p : records) {
                int y = DateUtils.getYear(p.getStartTime()), recordMonth = DateUtils.getMonth(p.getStartTime()) + 1;
                if (y == curYear && recordMonth == i) {
                    monthCount++;
                }
            }
            monthCounts.add(monthCount);
        }

        int hourCount = 0;
        // Runs from 0 through 24 inclusive, giving 25 labels from 0:00 to 24:00. Each bucket
        // counts today's sessions whose start hour equals i.
        for (int i = 0; i<= 24; i++) {
            hourLabels.add(i + ":00");
            hourCount = 0;
            for (Period p : records) {
                int y = DateUtils.getYear(p.getStartTime()), recordMonth = DateUtils.getMonth(p.getStartTime()) + 1,
                        d = DateUtils.getDayOfMonth(p.getStartTime()),
                        h = DateUtils.getHourOfDay(p.getStartTime());
                if (y == curYear && recordMonth == m && d == today && h == i) {
                    hourCount++;
                }
            }
            hourCounts.add(hourCount);
        }
        
    }

    /**
     * Draws one filled line with a circle and a value label on each point. The X axis is labelled
     * from axisValues and named axisName. The viewport copies the chart's full extent and is then
     * narrowed to x from 0 to 7, so the first eight positions show at first and the rest are
     * reached by horizontal zoom and scroll.
     */
    private void setupChart(List<PointValue> points, List<AxisValue> axisValues, LineChartView chart, String axisName) {
        Line line = new Line(points).setColor(Color.parseColor("#9fc9e2"));
        List<Line> lines=new ArrayList<Line>();
        line.setShape(ValueShape.CIRCLE);
        line.setCubic(false);
        line.setFilled(true);
        line.setHasLabels(true);
        line.setHasLines(true);
        line.setHasPoints(true);
        lines.add(line);
        LineChartData data = new LineChartData();
        data.setLines(lines);
        Axis axisX = new Axis();
        axisX.setHasTiltedLabels(false);
        axisX.setTextColor(Color.parseColor("#D6D6D9"));
        axisX.setName(axisName);
        axisX.setTextSize(11);
        axisX.setMaxLabelChars(0);
        axisX.setValues(axisValues);
        data.setAxisXBottom(axisX);
        axisX.setHasLines(true);
        Axis axisY = new Axis();
        axisY.setName("");
        axisY.setTextSize(11);
        data.setAxisYLeft(axisY);
        chart.setInteractive(true);
        chart.setZoomType(ZoomType.HORIZONTAL);
        chart.setLineChartData(data);
        chart.setVisibility(View.VISIBLE);
        Viewport viewport = new Viewport(chart.getMaximumViewport());
        viewport.left = 0;
        viewport.right = 7;
        chart.setCurrentViewport(viewport);
    }

    /**
     * Entry i gets x-value i and its label, the same x that buildPoints uses, so each label sits
     * under its point.
     */
    private void buildAxisValues() {

        for (int i = 0; i< dayLabels.size(); i++) {
            monthAxisValues.add(new AxisValue(i).setLabel(dayLabels.get(i)));
        }
        for (int i = 0; i< monthLabels.size(); i++) {
            yearAxisValues.add(new AxisValue(i).setLabel(monthLabels.get(i)));
        }
        for (int i = 0; i< hourLabels.size(); i++) {
            todayAxisValues.add(new AxisValue(i).setLabel(hourLabels.get(i)));
        }
    }

    /**
     * Y is the session count for that day, month or hour.
     */
    private void buildPoints() {
        for (int i = 0; i< dayCounts.size(); i++) {
            monthPoints.add(new PointValue(i,dayCounts.get(i)));
        }
        for (int i = 0; i< monthCounts.size(); i++) {
            yearPoints.add(new PointValue(i,monthCounts.get(i)));
        }
        for (int i = 0; i< hourCounts.size(); i++) {
            todayPoints.add(new PointValue(i,hourCounts.get(i)));
        }
    }

}
