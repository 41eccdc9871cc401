/*
 * Adds or edits one task: with ifEdit set it loads the named Tag into the form, otherwise the form
 * starts empty. Checking the deadline period shows the date picker and any other period hides it.
 * Save reads the fields and rejects an empty name or non-positive numbers with a toast. It then
 * maps the checked button to a degree, builds a deadline Tag or a repeating one, adds it or
 * updates the old name through DataManager, and goes back to the list.
 */
package com.lordavia.focusontime.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.lordavia.common.act.BaseActivity;
import com.lordavia.focusinflow.cn.R;
import com.lordavia.focusontime.manager.DataManager;
import com.lordavia.focusontime.manager.model.DateUtils;
import com.lordavia.focusontime.manager.model.Tag;

import java.util.Calendar;

/**
 * 添加或编辑任务：名称、每次专注的分钟数、计划次数，以及周期（今天、本周、本月）或截止日期
 */
public class TagActivity extends BaseActivity {
    /**
     * Indexed by degree: 0 until a deadline, 1 today, 2 this week, 3 this month.
     */
    private static final int[] PERIOD_BUTTONS = {R.id.period_deadline, R.id.period_today,
            R.id.period_week, R.id.period_month};

    private EditText nameView, minutesView, countView;
    private RadioGroup periodGroup;
    private DatePicker deadlineView;
    /**
     * The name of the task being edited, or null when a new task is added.
     */
    private String oldName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag);
        nameView = (EditText) findViewById(R.id.tag_name);
        minutesView = (EditText) findViewById(R.id.tag_minutes);
        countView = (EditText) findViewById(R.id.tag_count);
        periodGroup = (RadioGroup) findViewById(R.id.tag_period);
        deadlineView = (DatePicker) findViewById(R.id.tag_deadline);
        periodGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Runs on every change, including the check made in fill, so loading a task also
                // sets the picker's visibility.
                deadlineView.setVisibility(checkedId == R.id.period_deadline ? View.VISIBLE : View.GONE);
            }
        });
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.getBoolean("ifEdit")) {
            // Kept so updateTag finds the stored record even if the name field is changed.
            oldName = extras.getString("tagName");
            fill(new DataManager(this).getTag(oldName));
        }
        findViewById(R.id.tag_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void fill(Tag tag) {
        nameView.setText(tag.getTagName());
        minutesView.setText(String.valueOf(tag.getTargetMinute()));
        countView.setText(String.valueOf(tag.getEndDate()));
        // The stored degree picks the button, so it must lie between 0 and 3.
        periodGroup.check(PERIOD_BUTTONS[tag.getDegree()]);
        if (tag.getDegree() == 0) {
            deadlineView.updateDate(DateUtils.getYear(tag.getDeadLine()), DateUtils.getMonth(tag.getDeadLine()),
                    DateUtils.getDayOfMonth(tag.getDeadLine()));
        }
    }

    private void save() {
        String name = nameView.getText().toString().trim();
        int minutes = readNumber(minutesView);
        int count = readNumber(countView);
        // readNumber gives 0 for a blank field, so an empty field fails here just like a typed 0.
        if (name.isEmpty() || minutes <= 0 || count <= 0) {
            Toast.makeText(this, R.string.tag_incomplete, Toast.LENGTH_SHORT).show();
            return;
        }
        int degree = 0;
        // Scans PERIOD_BUTTONS for the checked id; with the week button checked it stops at 2.
        while (PERIOD_BUTTONS[degree] != periodGroup.getCheckedRadioButtonId()) {
            degree++;
        }
        Tag tag;
        if (degree == 0) {
            Calendar deadline = Calendar.getInstance();
            // clear drops the current time of day, so the deadline becomes midnight at the start
            // of the picked day.
            deadline.clear();
            deadline.set(deadlineView.getYear(), deadlineView.getMonth(), deadlineView.getDayOfMonth());
            tag = new Tag(name, minutes, count, deadline.getTime(), degree);
        } else {
            // A repeating task keeps its period kind as its cycle, which marks the cycle form.
            tag = new Tag(name, minutes, count, degree, degree);
        }
        DataManager dm = new DataManager(this);
        if (oldName == null) {
            dm.addTag(tag);
        } else {
            // Replaces the record stored under the name the screen opened with.
            dm.updateTag(oldName, tag);
        }
        backToList();
    }

    private int readNumber(EditText view) {
        String text = view.getText().toString().trim();
        // Blank text counts as 0; any other text goes to parseInt and must be a whole number.
        return text.isEmpty() ? 0 : Integer.parseInt(text);
    }

    /**
     * The list closed itself when it opened this screen, so it is started again.
     */
    private void backToList() {
        startActivity(new Intent(this, TaskActivity.class));
        finish();
    }

    /**
     * Back saves nothing and returns to the list.
     */
    @Override
    public void onBackPressed() {
        backToList();
    }
}
