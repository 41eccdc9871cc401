package com.lordavia.focusontime;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lordavia.focusinflow.cn.R;
import com.lordavia.focusontime.activity.TagActivity;
import com.lordavia.host.AppHost;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * What a user does on the task list and the task screen.
 */
public class Tasks {

    /**
     * From the task list: add, fill TagActivity's fields, pick the period (and the deadline), save.
     */
    public static void add(AppHost host, String name, int minutes, int count, int periodButton, Calendar deadline) {
        // Precondition: the task list is on top. Afterwards the screen that tag_save leads to is
        // on top.
        host.click(host.current().findViewById(R.id.add));
        fill(host, name, minutes, count, periodButton, deadline);
        host.click(host.current().findViewById(R.id.tag_save));
    }

    /**
     * From the task list: starts the row's task and focuses for its whole session (of one minute),
     * then goes back to the list.
     */
    public static void focusOnce(AppHost host, int position) {
        host.click(row(host.current(), position).findViewById(R.id.item_start));
        host.click(host.current().findViewById(R.id.focus_start));
        // The 60 s session plus 2 s of margin, so the session ends and is stored before going
        // back.
        host.run(62_000);
        host.pressBack();
    }

    /**
     * Precondition: TagActivity is on top, otherwise the cast throws ClassCastException. Fields
     * are replaced, not appended to.
     */
    public static void fill(AppHost host, String name, int minutes, int count, int periodButton, Calendar deadline) {
        TagActivity tag = (TagActivity) host.current();
        ((EditText) tag.findViewById(R.id.tag_name)).setText(name);
        ((EditText) tag.findViewById(R.id.tag_minutes)).setText(String.valueOf(minutes));
        ((EditText) tag.findViewById(R.id.tag_count)).setText(String.valueOf(count));
        // The period is picked before any date is set. A null deadline leaves the date picker
        // untouched.
        host.click(tag.findViewById(periodButton));
        if (deadline != null) {
            ((DatePicker) tag.findViewById(R.id.tag_deadline)).updateDate(deadline.get(Calendar.YEAR),
                    deadline.get(Calendar.MONTH), deadline.get(Calendar.DAY_OF_MONTH));
        }
    }

    /**
     * The rows of the task list as a user reads them: the texts of each, and "✓" where the check
     * mark shows.
     */
    public static List<String> rows(Activity list) {
        ListView listView = list.findViewById(R.id.show_task_list);
        List<String> rows = new ArrayList<>();
        // Only the rows the ListView has laid out as children. Rows outside the visible area are
        // missing.
        for (int i = 0; i < listView.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            texts(listView.getChildAt(i), row);
            // Every text is followed by " | ", so trimming leaves each row ending in "|", e.g. "阅读
            // | 25分钟 | 每周完成 | 0/2 | 开始 |".
            rows.add(row.toString().trim());
        }
        return rows;
    }

    /**
     * The position is a child index. It matches the adapter position only while the list is
     * scrolled to the top.
     */
    public static View row(Activity list, int position) {
        return ((ListView) list.findViewById(R.id.show_task_list)).getChildAt(position);
    }

    public static void tapRow(AppHost host, int position) {
        ListView listView = host.current().findViewById(R.id.show_task_list);
        // The position is passed as the item id as well. The short run lets the resulting dialog
        // show.
        listView.performItemClick(listView.getChildAt(position), position, position);
        host.run(100);
    }

    private static void texts(View view, StringBuilder out) {
        // Hidden views and everything under them are skipped, so a GONE check mark adds nothing.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append(" | ");
        } else if (view.getId() == R.id.complete) {
            out.append("✓ | ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
