/*
 * Shows the list of tags with how many sessions each has in its own period, and opens per-tag
 * statistics, editing, deleting and the timer screen from that list. On create and on each new
 * intent, setupViews builds the ads and wires the buttons. It then calls loadTagStats, which reads
 * every period and tag from DataManager and fills tagList, the list handed to the adapter. Whether
 * any named tag exists decides between showing the list and showing the empty-state add button.
 * Tapping a row recomputes that tag's today and all-time figures and shows them in an
 * EditDeleteDialog, whose actions delete the tag or open TagActivity for editing. The banner ad
 * follows the activity lifecycle, and stored preferences decide whether it is visible.
 */
package com.lordavia.focusontime.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lordavia.ad.core.AdController;
import com.lordavia.ad.core.AdListener;
import com.lordavia.ad.core.AdLog;
import com.lordavia.ad.core.BannerAdFactory;
import com.lordavia.common.MyApp;
import com.lordavia.common.act.BaseActivity;
import com.lordavia.common.ads.InterstitialAdManager;
import com.lordavia.common.ads.PageSwitchAdManager;
import com.lordavia.common.ads.SplashAdManager;
import com.lordavia.common.act.SettingActivity;
import com.lordavia.common.dialog.ExitDialog;
import com.lordavia.focusinflow.cn.R;
import com.lordavia.focusontime.adapter.EditDeleteDialog;
import com.lordavia.focusontime.adapter.ListViewUtils;
import com.lordavia.focusontime.adapter.TaskListAdapter;
import com.lordavia.focusontime.dialog.CustomDialog;
import com.lordavia.focusontime.manager.DataManager;
import com.lordavia.focusontime.manager.model.DateUtils;
import com.lordavia.focusontime.manager.model.Period;
import com.lordavia.focusontime.manager.model.Tag;
import com.lordavia.focusontime.manager.model.TagStats;

import org.app.core.ActivityTask;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class TaskActivity extends BaseActivity {
    private static final String TAG = "TaskActivity";
    private TaskListAdapter taskAdapter;
    private List<Period> records = new ArrayList<>();
    private List<Tag> tags = new ArrayList<>();
    private List<TagStats> tagList;
    private ArrayList<String> tagNames;
    private ListView taskListView;
    private ImageView addButton, detailButton, settingButton,boxButton;
    /**
     * Set by each row click and read later by the delete and edit actions, which run after the
     * statistics dialog is gone, so it must hold the tag of the row clicked last.
     */
    private String selectedTag = null;
    /**
     * The duration fields hold summed period lengths, which the formatting below treats as seconds
     * (3600 per hour, 60 per minute).
     */
    private int todayCount, todayDuration, totalCount, totalDuration,dialogBackground;
    private LinearLayout adContainer;
    private AdController adView;
    private LinearLayout taskListLayout;
    private TextView boxText;
    /**
     * Stays true unless loadTagStats finds a tag with a non-null name; setupViews resets it before
     * each load.
     */
    private boolean noTags = true;
    ViewGroup floatAd;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 21 and up the layout is drawn under a transparent status bar; older versions fall
        // back to the translucent-status window flag.
        if (Build.VERSION.SDK_INT >= 21) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_show_task);
        // The content view must be set first, because setupAdButton looks up its button in this
        // layout.
        setupAdButton();

        setupViews();
    }

    private void setupViews() {
        adContainer = (LinearLayout) findViewById(R.id.lvAds);
        BannerAdFactory.BannerSize customSize = BannerAdFactory.BannerSize.BANNER;
        // On the custom ad channel the banner size takes its width and height from dimension
        // resources instead of the default banner size.
        if(MyApp.isCustomAdChannel()){
            customSize.setWidth(getResources().getDimensionPixelSize(R.dimen.ad_view_width));
            customSize.setHeight(getResources().getDimensionPixelSize(R.dimen.ad_view_height));
        }
        adView = InterstitialAdManager.getInstance().createAd(this, customSize, "");
        // When createAd returns null, no banner is added or loaded, and onResume later hides the
        // container.
        if (adView != null) {
            adContainer.setVisibility(View.VISIBLE);
            adContainer.addView(adView);
            adView.load();
        }

        floatAd = (ViewGroup) findViewById(R.id.floatAd);
        // The floating ad container is shown only after the ad loads and is hidden again if
        // loading fails.
        SplashAdManager.getInstance().loadAd(floatAd, new AdListener() {
            @Override
            public void onAdLoaded() {
                floatAd.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClicked() {
                AdLog.debug("onAdClicked");
            }

            @Override
            public void onAdFailed(String message) {
                AdLog.debug("onAdFailed");
                floatAd.setVisibility(View.GONE);
            }

            @Override
            public void onAdClosed() {
                AdLog.debug("onAdClosed");
            }

        });
        // These are reset because onNewIntent runs setupViews again, and tag names and the
        // empty-state flag must not carry over from the earlier load.
        records = new ArrayList<Period>();
        tags = new ArrayList<Tag>();
        tagNames = new ArrayList<String>();
        noTags = true;
        detailButton = (ImageView) findViewById(R.id.total_detail);
        detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TaskActivity.this, TotalStatisticsActivity.class);
                startActivity(intent);
            }
        });

        settingButton = (ImageView) findViewById(R.id.setting);
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TaskActivity.this,SettingActivity.class);
                startActivity(intent);
            }
        });


        addButton = (ImageView) findViewById(R.id.add);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TaskActivity.this,TagActivity.class);
                startActivity(intent);
                // Finishing here takes this screen off the back stack while the tag screen is
                // open.
                finish();
            }
        });


        taskListView = (ListView) findViewById(R.id.show_task_list);
        // A fresh list on every setup; it stays empty until loadTagStats fills it further down.
        tagList = new ArrayList<TagStats>();

        taskAdapter = new TaskListAdapter(this, R.layout.show_statistic,tagList);
        taskListView.setAdapter(taskAdapter);

        taskListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                // Periods and tags are read again on each click, so the dialog reflects the stored
                // data rather than what was loaded at setup.
                DataManager dm = new DataManager(getApplication());
                records = dm.getAllPeriods();
                tags = dm.getAllTags();

                totalCount = 0;
                totalDuration = 0;
                todayCount = 0;
                todayDuration = 0;

                Time t = new Time();
                t.setToNow();
                int todayYear, todayMonth, todayDay;
                todayYear = t.year;
                // Time months are zero-based, as is DateUtils.getMonth below, so both get one
                // added and the day comparison stays consistent.
                todayMonth = t.month + 1;
                todayDay = t.monthDay;

                selectedTag = tagList.get(position).getTag();
                // Only periods of the clicked tag count; for example, periods of 1500 s today and
                // 1800 s yesterday give totalCount 2, totalDuration 3300, todayCount 1 and
                // todayDuration 1500.
                for (Period p : records) {
                    int startYear, startMonth, startDay;
                    startYear = DateUtils.getYear(p.getStartTime());
                    startMonth = DateUtils.getMonth(p.getStartTime()) + 1;
                    startDay = DateUtils.getDayOfMonth(p.getStartTime());
                    if (p.getTag().equals(selectedTag)) {
                        totalCount += 1;
                        totalDuration += p.getLength();
                        if ((startYear == todayYear) && (startMonth == todayMonth) && (startDay == todayDay)) {
                            todayCount += 1;
                            todayDuration += p.getLength();
                        }
                    }
                }

                String todayDurationString, totalDurationString;
                // Durations of an hour or more show whole hours, truncated (5400 s gives 1 hour);
                // under a minute but non-zero shows "<1 minute"; the rest show truncated minutes
                // (1500 s gives 25, 0 gives 0).
                if(todayDuration>=3600) {
                    int hour = todayDuration/3600;
                    todayDurationString = String.format(getResources().getString(R.string.hour),hour);
                } else if((todayDuration<60) && (todayDuration!=0)) {
                    todayDurationString = "<"+String.format(getResources().getString(R.string.minute),1);
                } else {
                    int minute = todayDuration/60;
                    todayDurationString = String.format(getResources().getString(R.string.minute),minute);
                }

                if(totalDuration>=3600) {
                    int hour = totalDuration/3600;
                    totalDurationString = String.format(getResources().getString(R.string.hour),hour);
                } else if((totalDuration<60) && (totalDuration!=0)) {
                    totalDurationString = "<"+String.format(getResources().getString(R.string.minute),1);
                } else {
                    int minute = totalDuration/60;
                    totalDurationString = String.format(getResources().getString(R.string.minute),minute);
                }

                // Each row icon picks a matching dialog background, with the fifth icon reusing
                // the first background; any other icon leaves dialogBackground as it was.
                switch (tagList.get(position).getIcon()) {
                    case R.drawable.task_list1 :
                        dialogBackground = R.drawable.dialog_bg1;
                        break;
                    case R.drawable.task_list2 :
                        dialogBackground = R.drawable.dialog_bg2;
                        break;
                    case R.drawable.task_list3 :
                        dialogBackground = R.drawable.dialog_bg3;
                        break;
                    case R.drawable.task_list4 :
                        dialogBackground = R.drawable.dialog_bg4;
                        break;
                    case R.drawable.task_list5 :
                        dialogBackground = R.drawable.dialog_bg1;
                        break;
                }

                String todayTagString, totalTagString;
                PercentFormatter pf = new PercentFormatter();
                TagStats tagStats = tagList.get(position);
                // Share of the planned time (sessions * minutes per session) actually spent
                if(todayDuration == 0) {
                    todayTagString = pf.toPercent(0);
                } else {
                    // For example, 2 sessions with a 25-minute target plan 3000 s; spending 2400 s
                    // gives 2400 / 3000 * 100 = 80, shown as "80.0%".
                    todayTagString = pf.toPercent((float)todayDuration/(todayCount*tagStats.getTargetMinute()*60)*100);
                }
                if(totalDuration == 0) {
                    totalTagString = pf.toPercent(0);
                } else {
                    totalTagString = pf.toPercent((float)totalDuration/(totalCount*tagStats.getTargetMinute()*60)*100);
                }

                // The dialog's single callback covers both actions, telling delete from edit by
                // the isDelete flag.
                EditDeleteDialog dialog = new EditDeleteDialog(TaskActivity.this, R.style.dialog,
                        ""+todayCount, ""+todayDurationString,todayTagString,
                        ""+totalCount, ""+totalDurationString,totalTagString,
                        new EditDeleteDialog.DialogActionListener() {
                            @Override
                            public void onAction(Dialog dialog, boolean isDelete) {
                                // Deleting asks for confirmation in a second dialog; the
                                // statistics dialog is dismissed before that dialog opens.
                                if (isDelete) {
                                    dialog.dismiss();
                                    CustomDialog.Builder builder = new CustomDialog.Builder(TaskActivity.this);
                                    builder.setMessage(R.string.deleteTag);
                                    builder.setTitle(R.string.prompt);
                                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            DataManager dm = new DataManager(TaskActivity.this);
                                            // After the tag is removed, TaskActivity is started
                                            // again so the list is rebuilt from the stored data.
                                            dm.deleteTag(selectedTag);

                                            Intent intentTag = new Intent(TaskActivity.this,TaskActivity.class);
                                            startActivity(intentTag);
                                            dialog.dismiss();
                                        }
                                    });
                                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    builder.create().show();
                                } else {
                                    // Editing opens TagActivity with "ifEdit" and the tag name in
                                    // the extras, then finishes this screen.
                                    Intent intentTag = new Intent(TaskActivity.this,TagActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("ifEdit", true);
                                    bundle.putString("tagName", selectedTag);
                                    intentTag.putExtras(bundle);
                                    startActivity(intentTag);
                                    finish();
                                }
                            }
                        });
                dialog.setTitleText(tagList.get(position).getTag())
                        .setLayoutBackground(tagList.get(position).getIcon())
                        .setDialogBackground(dialogBackground)
                        .show();
            }
        });


        // The adapter's own item callback opens MainActivity for that tag, passing its TagStats as
        // "statisticShow", and finishes this screen.
        taskAdapter.setItemClickListener((new TaskListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(TaskActivity.this,MainActivity.class);
                intent.putExtra("tag",tagList.get(position).getTag());
                intent.putExtra("statisticShow", tagList.get(position));
                startActivity(intent);
                finish();
            }
        }));

        new ActivityTask(this).run();
        // loadTagStats has to run before the height is measured and before noTags is read below,
        // because it fills tagList and sets the flag.
        loadTagStats();
        // The list height is fixed by ListViewUtils from its rows, once they are filled in.
        ListViewUtils.setListViewHeight(taskListView);

        taskListLayout = (LinearLayout)findViewById(R.id.task_list);
        boxText = (TextView)findViewById(R.id.box_text);
        boxButton = (ImageView)findViewById(R.id.box);
        boxButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TaskActivity.this,TagActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // With no named tag, the list is hidden and only the add box and its text are shown.
        if(noTags) {
            boxButton.setVisibility(View.VISIBLE);
            boxText.setVisibility(View.VISIBLE);
            taskListLayout.setVisibility(View.GONE);
        }else {
            boxButton.setVisibility(View.GONE);
            boxText.setVisibility(View.GONE);
            taskListLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Builds one TagStats per stored tag from the periods: total spent minutes, a cycling icon,
     * copies of the tag's settings, and the number of sessions that fall in the tag's period type.
     * It appends these to tagList and clears noTags when a named tag exists.
     */
    public void loadTagStats() {
        Date currentDate = new Date();
        int year = 0, month = 0, day = 0;

        DataManager dm = new DataManager(this);
        records = dm.getAllPeriods();
        tags = dm.getAllTags();

        // Every tag name starts at 0, so each period's length is added to the running sum for its
        // own tag.
        HashMap<String, Integer> findDurationByTag = new HashMap<String, Integer>();

        for (Tag t : tags) {
            if(t.getTagName() != null){
                noTags = false;
            }
            findDurationByTag.put(t.getTagName(), 0);
            tagNames.add(t.getTagName());
        }
        // For example, periods of 600 s and 900 s under the same tag leave 1500 in the map for
        // that tag.
        for (Period p : records) {
            int duration = findDurationByTag.get(p.getTag())+p.getLength();
            findDurationByTag.put(p.getTag(), duration);
        }

        // Icons are assigned by the tag's position modulo the five drawables, so the sixth tag
        // (index 5) gets the first icon again.
        int[] imageIcons = {R.drawable.task_list1, R.drawable.task_list2,R.drawable.task_list3,R.drawable.task_list4,R.drawable.task_list5};

        for (Tag t : tags) {
            TagStats tagStats = new TagStats();
            tagStats.setTag(t.getTagName());
            // Spent minutes are the summed seconds divided by 60 and truncated, so 1500 s gives 25
            // and 59 s gives 0.
            if(findDurationByTag.get(t.getTagName())==0){
                tagStats.setSpentMinutes(0);
            }else {
                tagStats.setSpentMinutes(findDurationByTag.get(t.getTagName()) / 60);
            }
            tagStats.setIcon(imageIcons[tags.indexOf(t)% imageIcons.length]);
            tagStats.setTargetMinute(t.getTargetMinute());
            tagStats.setEndDate(t.getEndDate());
            tagStats.setDegree(t.getDegree());
            tagStats.setDeadLine(t.getDeadLine());

            // The current date is read again for each tag and split into year, one-based month,
            // day and week of year for the period checks below.
            currentDate = new Date();
            year = DateUtils.getYear(currentDate);
            month = DateUtils.getMonth(currentDate)+1;
            day = DateUtils.getDayOfMonth(currentDate);
            int weekday = DateUtils.getWeekOfYear(currentDate);

            // Count the tag's sessions that fall into its period type
            int count = 0;
            for (Period p : records) {
                if(p.getTag().equals(t.getTagName())) {
                    int tempYear = DateUtils.getYear(p.getStartTime());
                    int tempMonth = DateUtils.getMonth(p.getStartTime())+1;
                    int tempDay = DateUtils.getDayOfMonth(p.getStartTime());
                    int tempWeekday = DateUtils.getWeekOfYear(p.getStartTime());
                    // Degree 0 counts every session of the tag, 1 only today's, 2 those in the
                    // current week of the current year, and 3 those in the current month; any
                    // other degree counts nothing.
                    switch (tagStats.getDegree()) {
                        case 0 :
                            count++;
                            break;
                        case 1 :
                            if((tempYear == year) && (tempMonth == month) && (tempDay == day)) {
                                count++;
                            }
                            break;
                        case 2 :
                            if((tempYear == year) && (tempWeekday == weekday)) {
                                count++;
                            }
                            break;
                        case 3 :
                            if((tempYear == year) && (tempMonth == month)) {
                                count++;
                            }
                            break;
                    }
                }
            }
            // For example, a degree-1 tag with three sessions, one of them today, ends up with
            // completed set to 1.
            tagStats.setCompleted(count);
            tagList.add(tagStats);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is intercepted and turned into the exit dialog; repeated key
        // events go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
                showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showExitDialog() {
        ExitDialog bottomDialog = new ExitDialog();
        bottomDialog.show(getFragmentManager(), "BottomExitDialogFragment");
    }

    @Override
    public void setupAdButton() {
        ImageView adButton = (ImageView) findViewById(R.id.action_ad);

        if(MyApp.isHuaweiFree() || MyApp.isCustomAdChannel()) {
            if(adButton != null) {
                adButton.setVisibility(View.GONE);
            }
            return;
        }
        if(adButton != null) {
            if("com.lordavia.focusinflow.cn".equals("com.lordavia.focusontime.pro") ||
                    getPrefs().getBoolean("KEY_IS_BUY_REMOVE_AD", false) ||
                    MyApp.isHuaweiFree()){
                adButton.setVisibility(View.GONE);
            }
            adButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PageSwitchAdManager.getInstance().showAd(TaskActivity.this);
                }
            });
        }
    }

    /**
     * Formats with grouping and exactly one decimal place and appends a percent sign, so 80
     * becomes "80.0%" and 1234.56 becomes "1,234.6%".
     */
    private class PercentFormatter {
        private DecimalFormat decimalFormat = new DecimalFormat("###,###,##0.0");
        public String toPercent(float value) {
            return decimalFormat.format(value) + "%";
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reusing this activity reruns the ad and list setup with the new intent, so the old
        // banner goes first.
        if (adView != null) {
            adContainer.removeView(adView);
            adView.destroy();
        }
        setupViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences prefs = getSharedPreferences("PRE_DEFAULT", Context.MODE_PRIVATE);
        // -1 means no ad-free period was stored; otherwise the value is the time in milliseconds
        // at which ad-free use ends.
        long expire = prefs.getLong("KEY_NO_AD_EXPIRE", -1);

        // The banner shows only when one exists, no ad-free period is running and removal was not
        // bought; for example, an expiry still in the future hides it until that time passes.
        if (adView != null && (expire == -1 || System.currentTimeMillis() >= expire) &&
                !prefs.getBoolean("KEY_IS_BUY_REMOVE_AD", false)) {

            adContainer.setVisibility(View.VISIBLE);
        } else {
            adContainer.setVisibility(View.GONE);
        }
        if(adView != null) {
            adView.resume();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();
		// Pauses the banner along with the activity; onResume resumes it.
		if (adView != null) {
            adView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
		// Releases the banner when the activity is destroyed; onNewIntent does the same before it
		// builds a new one.
		if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }



}
