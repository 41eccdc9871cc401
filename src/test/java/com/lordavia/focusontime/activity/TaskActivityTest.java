/*
 * Drives the task list and the task screen (TagActivity) through the Tasks helper. It covers
 * creating tasks, showing the empty box, counting sessions inside each task's period, showing a
 * task's figures in a dialog, and editing or deleting a task. Sessions go straight into the store
 * through DataManager.addPeriod, and the list is then reopened so it reads them. setUp fixes a
 * deadline ten days ahead and opens the list, so each test starts on an empty TaskActivity. Rows
 * are compared as Tasks.rows renders them, with fields joined by " | ".
 */
package com.lordavia.focusontime.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.lordavia.focusinflow.cn.R;
import com.lordavia.focusontime.Tasks;
import com.lordavia.focusontime.adapter.EditDeleteDialog;
import com.lordavia.focusontime.dialog.CustomDialog;
import com.lordavia.focusontime.manager.DataManager;
import com.lordavia.focusontime.manager.model.Period;
import com.lordavia.host.AppHost;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class TaskActivityTest {
    @Rule
    public final AppHost host = new AppHost();
    private DataManager data;
    private Calendar deadline;

    @Before
    public void setUp() {
        // Reads the same store the screens write to, so tests can add sessions and check tasks
        // directly.
        data = new DataManager(RuntimeEnvironment.getApplication());
        deadline = Calendar.getInstance();
        // Ten days ahead keeps the deadline in the future.
        deadline.add(Calendar.DATE, 10);
        host.open(TaskActivity.class);
    }


    private String deadlineText() {
        // Calendar months are zero-based, so one is added (month index 0 shows as 1), and day and
        // month are not zero-padded, matching the row text.
        return "截止  " + deadline.get(Calendar.YEAR) + "-" + (deadline.get(Calendar.MONTH) + 1) + "-"
                + deadline.get(Calendar.DAY_OF_MONTH);
    }

    private static Date daysAgo(int days) {
        // Subtracts whole calendar days from now and keeps the current time of day.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -days);
        return calendar.getTime();
    }

    /**
     * A repeating task and a deadline task, made on TaskActivity's own screens.
     */
    private void addTwoTasks() {
        // One weekly task with a target of two and one deadline task with a target of one; the
        // rows keep this order.
        Tasks.add(host, "阅读", 25, 2, R.id.period_week, null);
        Tasks.add(host, "写作", 30, 1, R.id.period_deadline, deadline);
    }

    @Test
    public void emptyListShowsTheBoxThatOpensTheTaskScreen() {
        TaskActivity list = (TaskActivity) host.current();
        assertEquals(View.VISIBLE, list.findViewById(R.id.box).getVisibility());
        assertEquals(View.VISIBLE, list.findViewById(R.id.box_text).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.task_list).getVisibility());

        host.click(list.findViewById(R.id.box));
        assertTrue(host.current() instanceof TagActivity);
        // Opening the task screen from the box also closes the list.
        assertTrue(list.isDestroyed());
    }

    @Test
    public void addedTasksAndTheirSessionsShowInTheList() {
        addTwoTasks();
        TaskActivity list = (TaskActivity) host.current();
        assertEquals(View.GONE, list.findViewById(R.id.box).getVisibility());
        assertEquals(View.VISIBLE, list.findViewById(R.id.task_list).getVisibility());
        assertEquals(Arrays.asList(
                "阅读 | 25分钟 | 每周完成 | 0/2 | 开始 |",
                "写作 | 30分钟 | " + deadlineText() + " | 0/1 | 开始 |"), Tasks.rows(list));
        assertTrue(list.findViewById(R.id.show_task_list).getLayoutParams().height > 0);

        data.addPeriod(new Period("阅读", 1500, new Date()));
        data.addPeriod(new Period("阅读", 1500, new Date()));
        data.addPeriod(new Period("写作", 1800, new Date()));
        // Reopening the list makes it read the sessions added directly; a check mark appears once
        // a row's count reaches its target.
        host.open(TaskActivity.class);
        assertEquals(Arrays.asList(
                "阅读 | 25分钟 | 每周完成 | 2/2 | 开始 | ✓ |",
                "写作 | 30分钟 | " + deadlineText() + " | 1/1 | 开始 | ✓ |"), Tasks.rows(host.current()));
    }

    @Test
    public void aSaveWithoutANameIsRefused() {
        host.click(host.current().findViewById(R.id.add));
        // A name made only of spaces counts as empty, so the save is refused with a toast, the
        // task screen stays, and nothing is stored.
        Tasks.fill(host, "  ", 25, 1, R.id.period_today, null);
        host.click(host.current().findViewById(R.id.tag_save));
        assertEquals("请填写任务名称，分钟数与次数须大于0", ShadowToast.getTextOfLatestToast());
        assertTrue(host.current() instanceof TagActivity);
        assertTrue(data.getAllTags().isEmpty());
    }

    @Test
    public void sessionsCountInTheTasksPeriod() {
        Tasks.add(host, "今天", 25, 9, R.id.period_today, null);
        Tasks.add(host, "本周", 25, 9, R.id.period_week, null);
        Tasks.add(host, "本月", 25, 9, R.id.period_month, null);
        Tasks.add(host, "截止", 25, 9, R.id.period_deadline, deadline);
        for (String name : Arrays.asList("今天", "本周", "本月", "截止")) {
            data.addPeriod(new Period(name, 1500, new Date()));
            // Each task gets one session now, one 40 days ago and one 364 days ago; only the
            // deadline task counts all three (3/9), while the others count only today's session
            // (1/9).
            data.addPeriod(new Period(name, 1500, daysAgo(40)));
            data.addPeriod(new Period(name, 1500, daysAgo(364)));
        }
        host.open(TaskActivity.class);
        String[] done = {"1/9", "1/9", "1/9", "3/9"};
        for (int i = 0; i < done.length; i++) {
            TextView completed = Tasks.row(host.current(), i).findViewById(R.id.taskListCompleted);
            assertEquals(done[i], completed.getText().toString());
        }
    }

    /**
     * Reads seven text views from the latest dialog in the order of ids: the title, three
     * dialog_today_* fields, and three dialog_total_* fields.
     */
    private String[] dialogFigures() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        String[] figures = new String[7];
        int[] ids = {R.id.titles, R.id.dialog_today_tomato, R.id.dialog_today_total_count, R.id.dialog_today_focus,
                R.id.dialog_total_record, R.id.dialog_total_time, R.id.dialog_total_focus};
        for (int i = 0; i < ids.length; i++) {
            figures[i] = ((TextView) dialog.findViewById(ids[i])).getText().toString();
        }
        return figures;
    }

    @Test
    public void aTapOnARowShowsTheTasksFigures() {
        addTwoTasks();
        data.addPeriod(new Period("阅读", 1500, new Date()));
        data.addPeriod(new Period("阅读", 1200, new Date()));
        data.addPeriod(new Period("阅读", 5400, daysAgo(40)));
        data.addPeriod(new Period("写作", 30, new Date()));
        host.open(TaskActivity.class);

        Tasks.tapRow(host, 0);
        assertTrue(ShadowDialog.getLatestDialog() instanceof EditDeleteDialog);
        // today: 2700 s of 2 x 25 min = 90%; all: 8100 s of 3 x 25 min = 180%
        assertEquals(Arrays.asList("阅读", "2", "45分钟", "90.0%", "3", "2小时", "180.0%"),
                Arrays.asList(dialogFigures()));

        // The first dialog is closed before the second row is tapped.
        ShadowDialog.getLatestDialog().dismiss();
        Tasks.tapRow(host, 1);
        // 写作 has one 30-second session against a 1800-second target: 30 / 1800 = 1.7%, and its
        // time shows as <1分钟 because it is under a minute.
        assertEquals(Arrays.asList("写作", "1", "<1分钟", "1.7%", "1", "<1分钟", "1.7%"),
                Arrays.asList(dialogFigures()));
    }

    @Test
    public void aTaskWithoutSessionsShowsZeroFigures() {
        addTwoTasks();
        Tasks.tapRow(host, 0);
        // With no sessions, every count and time is zero and each share shows 0.0%.
        assertEquals(Arrays.asList("阅读", "0", "0分钟", "0.0%", "0", "0分钟", "0.0%"),
                Arrays.asList(dialogFigures()));
    }

    @Test
    public void editRenamesTheTaskAndCarriesItsSessions() {
        addTwoTasks();
        // One session for 写作 is stored before the edit, to show that it follows the task through
        // the rename.
        data.addPeriod(new Period("写作", 1800, new Date()));
        host.open(TaskActivity.class);
        Tasks.tapRow(host, 1);
        // The row tap opens an EditDeleteDialog, and its edit button opens the task screen filled
        // with the task's stored values.
        host.click(ShadowDialog.getLatestDialog().findViewById(R.id.edit));

        TagActivity tag = (TagActivity) host.current();
        assertEquals("写作", ((EditText) tag.findViewById(R.id.tag_name)).getText().toString());
        assertEquals("30", ((EditText) tag.findViewById(R.id.tag_minutes)).getText().toString());
        assertEquals("1", ((EditText) tag.findViewById(R.id.tag_count)).getText().toString());
        DatePicker picker = tag.findViewById(R.id.tag_deadline);
        assertEquals(View.VISIBLE, picker.getVisibility());
        assertEquals(deadline.get(Calendar.DAY_OF_MONTH), picker.getDayOfMonth());

        // The renamed task keeps second place and shows 1/3 because the stored session moved with
        // it; the old name then no longer finds a tag.
        Tasks.fill(host, "写小说", 45, 3, R.id.period_month, null);
        host.click(tag.findViewById(R.id.tag_save));
        assertEquals(Arrays.asList("阅读 | 25分钟 | 每周完成 | 0/2 | 开始 |", "写小说 | 45分钟 | 每月完成 | 1/3 | 开始 |"),
                Tasks.rows(host.current()));
        assertNull(data.getTag("写作"));
        assertEquals(1, data.getPeriodsByTag("写小说").size());
    }

    @Test
    public void deleteAsksAndOkRemovesTheTaskAndItsSessions() {
        addTwoTasks();
        data.addPeriod(new Period("阅读", 1500, new Date()));
        host.open(TaskActivity.class);

        Tasks.tapRow(host, 0);
        host.click(ShadowDialog.getLatestDialog().findViewById(R.id.delete));
        // Delete asks first in a CustomDialog; its negative button closes it and keeps both tasks.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof CustomDialog);
        assertEquals("确定删除这个任务及其专注记录吗？", ((TextView) ask.findViewById(R.id.message)).getText().toString());
        host.click(ask.findViewById(R.id.negativeButton));
        assertFalse(ask.isShowing());
        assertEquals(2, data.getAllTags().size());

        Tasks.tapRow(host, 0);
        host.click(ShadowDialog.getLatestDialog().findViewById(R.id.delete));
        // After delete, the question is the latest dialog, so its positive button confirms; the
        // task and its sessions are removed, and 写作 becomes the only row.
        host.click(ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton));
        assertEquals(Arrays.asList("写作 | 30分钟 | " + deadlineText() + " | 0/1 | 开始 |"), Tasks.rows(host.current()));
        assertTrue(data.getPeriodsByTag("阅读").isEmpty());
    }
}
