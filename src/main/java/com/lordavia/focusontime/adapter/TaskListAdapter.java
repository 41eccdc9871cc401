/*
 * List adapter that renders one row per TagStats. Each row shows the name, the target minutes, a
 * repeat or deadline line, a completed-over-planned count with a check mark, and a start button.
 * Taps on that button are passed, with the row position, to the ItemClickListener set through
 * setItemClickListener.
 */
package com.lordavia.focusontime.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordavia.focusinflow.cn.R;
import com.lordavia.focusontime.manager.model.DateUtils;
import com.lordavia.focusontime.manager.model.TagStats;

import java.util.Date;
import java.util.List;

public class TaskListAdapter extends ArrayAdapter<TagStats> {
    private Context context;
    private int layoutResId;
    private List<TagStats> tasks;
    private ItemClickListener itemClickListener;
    /**
     * Scratch field, overwritten for each row in getView.
     */
    private int completed = 0;
    public TaskListAdapter(Context context, int resource, List<TagStats> objects) {
        super(context, resource, objects);
        this.context = context;
        this.layoutResId = resource;
        tasks = objects;
    }


    public interface ItemClickListener  {
        void onItemClick(int position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled. The casts require the row layout's root to be a RelativeLayout and
        // the context to be an Activity, whose inflater is used.
        RelativeLayout row = (RelativeLayout)convertView;
        if(row == null){
            row = (RelativeLayout) ((Activity)context).getLayoutInflater().inflate(layoutResId,parent,false);
        }
        TextView itemName = (TextView) row.findViewById(R.id.item_name_show);
        TextView itemShow = (TextView) row.findViewById(R.id.item_show);
        TextView itemStart = (TextView) row.findViewById(R.id.item_start);
        TextView itemDeadLine = (TextView) row.findViewById(R.id.taskListDeadLine);
        TextView itemCompleted = (TextView) row.findViewById(R.id.taskListCompleted);
        ImageView completeImage = (ImageView) row.findViewById(R.id.complete);
        RelativeLayout rowBackground = (RelativeLayout) row.findViewById(R.id.relative);
        TagStats tagStats = tasks.get(position);
        itemName.setText(tagStats.getTag());
        // getEndDate is the planned count, as Tag names it.
        itemShow.setText(String.format(getContext().getResources().getString(R.string.minute), tagStats.getTargetMinute()));
        completed = tagStats.getCompleted();
        int planned = tagStats.getEndDate();
        int degree = tagStats.getDegree();
        Date date = tagStats.getDeadLine();
        // Degrees 1, 2 and 3 show the daily, weekly and monthly repeat text, and 0 shows the
        // deadline as year-month-day with the month shifted to 1-based. Any other value leaves
        // whatever text a recycled row already had.
        switch (degree) {
            case 1:
                itemDeadLine.setText(getContext().getResources().getString(R.string.completedeveryday));
                break;
            case 2:
                itemDeadLine.setText(getContext().getResources().getString(R.string.completedweekly));
                break;
            case 3:
                itemDeadLine.setText(getContext().getResources().getString(R.string.completedeverymonth));
                break;
            case 0:
                itemDeadLine.setText(getContext().getResources().getString(R.string.myDeadline) + "  "+
                        DateUtils.getYear(date) + "-" + (DateUtils.getMonth(date) + 1) + "-" + DateUtils.getDayOfMonth(date));
                break;
        }
        // Shown as completed/planned, e.g. 3/5. The check mark appears once completed reaches
        // planned, so a planned count of 0 shows it at once.
        itemCompleted.setText(completed+"" + "/" +planned);

        if (completed >= planned) {
            completeImage.setVisibility(View.VISIBLE);
        } else {
            completeImage.setVisibility(View.GONE);
        }
        // getIcon is used directly as a background resource id.
        rowBackground.setBackgroundResource(tagStats.getIcon());
        // A new listener is attached on each bind so it holds the current position.
        // itemClickListener must be set before a tap, since it is called without a null check.
        itemStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(position);
                }
            });
        return row;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
