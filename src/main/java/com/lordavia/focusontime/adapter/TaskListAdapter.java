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

/**
 * Rows for TagStats: minutes, repeat kind or deadline, completed over planned, and a check mark
 * when done.
 */
public class TaskListAdapter extends ArrayAdapter<TagStats> {
    private Context context;
    private int layoutResId;
    private List<TagStats> tasks;
    private ItemClickListener itemClickListener;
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
        // Reuses convertView when given; the layout root must be a RelativeLayout and context an
        // Activity.
        RelativeLayout className = (RelativeLayout)convertView;
        if(className == null){
            className = (RelativeLayout) ((Activity)context).getLayoutInflater().inflate(layoutResId,parent,false);
        }
        TextView itemName = (TextView) className.findViewById(R.id.item_name_show);
        TextView itemShow = (TextView) className.findViewById(R.id.item_show);
        TextView itemStart = (TextView) className.findViewById(R.id.item_start);
        TextView itemDeadLine = (TextView) className.findViewById(R.id.taskListDeadLine);
        TextView itemCompleted = (TextView) className.findViewById(R.id.taskListCompleted);
        ImageView completeImage = (ImageView) className.findViewById(R.id.complete);
        RelativeLayout r = (RelativeLayout) className.findViewById(R.id.relative);
        TagStats tagStats = tasks.get(position);
        itemName.setText(tagStats.getTag());
        // getStartDate fills the minute string and getEndDate is the planned count, whatever their
        // names say.
        itemShow.setText(String.format(getContext().getResources().getString(R.string.minute), tagStats.getStartDate()));
        completed = tagStats.getCycle();
        int planned = tagStats.getEndDate();
        int degree = tagStats.getDegree();
        Date date = tagStats.getDeadLine();
        // Degree 1 daily, 2 weekly, 3 monthly, 0 a fixed deadline; any other value leaves a reused
        // row's old text.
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
        itemCompleted.setText(completed+"" + "/" +planned);

        if (completed >= planned) {
            completeImage.setVisibility(View.VISIBLE);
        } else {
            completeImage.setVisibility(View.GONE);
        }
        // getCurrent is used directly as a background resource id.
        r.setBackgroundResource((tagStats.getCurrent()));
        itemStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Throws if no listener has been set before the start view is tapped.
                    itemClickListener.onItemClick(position);
                }
            });
        return className;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
