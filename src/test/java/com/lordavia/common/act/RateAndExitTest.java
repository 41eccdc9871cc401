/*
 * Checks the rate reminder and the exit dialog on the task list under Robolectric. Each test
 * starts on the google_free channel, where the rate prompts appear. The reminder comes 20 seconds
 * after the resume that reaches its limit, and the exit dialog asks for a rating first until the
 * commented flag is stored in the PRE_DEFAULT preferences.
 */
package com.lordavia.common.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lordavia.common.MyApp;
import com.lordavia.common.dialog.ExitDialog;
import com.lordavia.common.widget.RateDialog;
import com.lordavia.focusinflow.cn.R;
import com.lordavia.focusontime.activity.TaskActivity;
import com.lordavia.host.AppHost;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RateAndExitTest {
    @Rule
    public final AppHost host = new AppHost();

    @Before
    public void setUp() {
        // channel is a shared static field, so it is set again before every test rather than left
        // over from the one before.
        MyApp.channel = "google_free";
    }


    private boolean commented() {
        // Reads the flag that rating stores; false when it was never written.
        return host.current().getSharedPreferences("PRE_DEFAULT", Context.MODE_PRIVATE).getBoolean("KEY_IS_COMMENTED", false);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void theRateReminderShowsTwentySecondsAfterTheResumeThatReachesTheLimit() {
        host.open(TaskActivity.class);
        // One open is not enough: 25 seconds pass with no reminder.
        host.run(25_000);
        assertFalse(ShadowDialog.getLatestDialog() instanceof RateDialog);

        // The second resume reaches the limit and the reminder is due 20 seconds later, so it is
        // absent at 19 and present at 21.
        host.leaveAndReturn();
        host.run(19_000);
        assertFalse(ShadowDialog.getLatestDialog() instanceof RateDialog);
        host.run(2_000);
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate instanceof RateDialog && rate.isShowing());
        assertEquals("喜欢专注时光吗？给我们五星好评吧", text(rate, R.id.tvTitle));
        assertEquals(View.VISIBLE, rate.findViewById(R.id.dlgIvFiveStar).getVisibility());
        assertEquals("不了，谢谢", text(rate, R.id.butCancel));

        // Accepting stores the commented flag and sends the store page out of the app as the
        // newest outside intent.
        host.click(rate.findViewById(R.id.butOK));
        assertFalse(rate.isShowing());
        assertTrue(commented());
        assertEquals("https://play.google.com/store/apps/details?id=com.lordavia.focusinflow.cn",
                host.outside.get(host.outside.size() - 1).getDataString());
    }

    @Test
    public void noThanksDismissesTheReminder() {
        host.open(TaskActivity.class);
        host.leaveAndReturn();
        // 21 seconds after the second resume, just past the 20 second delay.
        host.run(21_000);
        Dialog rate = ShadowDialog.getLatestDialog();
        host.click(rate.findViewById(R.id.butCancel));
        assertFalse(rate.isShowing());
        assertFalse(commented());
    }

    @Test
    public void theReminderCountsOneResumeEachTimeTheAppComesBack() {
        host.open(TaskActivity.class);
        // Going to settings and back resumes the list without the app leaving, so it does not
        // count and no reminder comes.
        host.click(host.current().findViewById(R.id.setting));
        host.pressBack();
        host.run(21_000);
        assertFalse(ShadowDialog.getLatestDialog() instanceof RateDialog);
    }

    private Dialog exitDialog() {
        host.pressBack();
        // The exit dialog is found by its fragment tag in the activity's fragment manager.
        DialogFragment exit = (DialogFragment) host.current().getFragmentManager().findFragmentByTag("BottomExitDialogFragment");
        assertTrue(exit instanceof ExitDialog);
        return exit.getDialog();
    }

    @Test
    public void backOnTheListAsksToRateFirstThenToExit() {
        host.open(TaskActivity.class);
        Dialog exit = exitDialog();
        assertEquals(View.VISIBLE, exit.findViewById(R.id.rate_prompt_layout).getVisibility());
        assertEquals("去评论", text(exit, R.id.btn_sure));
        assertEquals("退出", text(exit, R.id.btn_cancel));
        // Choosing to rate stores the flag and keeps the list open.
        host.click(exit.findViewById(R.id.btn_sure));
        assertTrue(commented());
        assertFalse(host.current().isFinishing());

        // Once rated, the prompt and rate button are gone and cancel becomes the confirm button,
        // which destroys the list.
        exit = exitDialog();
        assertEquals(View.GONE, exit.findViewById(R.id.rate_prompt_layout).getVisibility());
        assertEquals(View.GONE, exit.findViewById(R.id.btn_sure).getVisibility());
        assertEquals("确定退出", text(exit, R.id.btn_cancel));
        TaskActivity list = (TaskActivity) host.current();
        host.click(exit.findViewById(R.id.btn_cancel));
        assertTrue(list.isDestroyed());
    }

    @Test
    public void onXiaomiBackOnTheListOnlyConfirmsTheExit() {
        // On this channel no rate button shows, even before any rating.
        MyApp.channel = "xiaomi";
        host.open(TaskActivity.class);
        Dialog exit = exitDialog();
        assertEquals(View.GONE, exit.findViewById(R.id.btn_sure).getVisibility());
        assertEquals("确定退出", text(exit, R.id.btn_cancel));
    }
}
