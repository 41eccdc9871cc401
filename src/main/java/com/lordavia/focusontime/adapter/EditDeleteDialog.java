/*
 * Dialog that shows six prefilled statistics strings and two actions, and reports which action was
 * tapped to a DialogActionListener. The constructor stores the texts, and the optional setters
 * store the title and backgrounds. All of them are read only in initViews, which onCreate runs
 * when the dialog is first shown, so the setters must be called before show. A tap on delete
 * leaves the dialog open for the listener to handle, while a tap on edit reports and then
 * dismisses.
 */
package com.lordavia.focusontime.adapter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordavia.focusinflow.cn.R;

public class EditDeleteDialog extends Dialog implements View.OnClickListener {
	private Context context;
	private DialogActionListener listener;
	private int dialogBackground;
	private int layoutBackground;
	private String editText;
	private String deleteText;
	private String titleText;
	private TextView editView;
	private TextView deleteView;
	private TextView titleView;
	private TextView todayTomatoView;
	private TextView todayCountView;
	private TextView todayFocusView;
	private TextView totalRecordView;
	private TextView totalTimeView;
	private TextView totalFocusView;

	private String todayTomatoText;
	private String todayCountText;
	private String todayFocusText;
	private String totalRecordText;
	private String totalTimeText;
	private String totalFocusText;

	private RelativeLayout dialogLayout;
	private LinearLayout contentLayout;
	private LinearLayout buttonLayout;
	/**
	 * isDel is true for the delete action and false for edit.
	 */
	public interface DialogActionListener {
		void onAction(Dialog dialog, boolean isDel);
	}

	public EditDeleteDialog(Context context, int themeResId, String todayTomatoText, String todayCountText,
							String todayFocusText, String totalRecordText, String totalTimeText,
							String totalFocusText, DialogActionListener actionlistener) {
		super(context, themeResId);
		this.context = context;
		this.todayTomatoText = todayTomatoText;
		this.todayCountText = todayCountText;
		this.todayFocusText = todayFocusText;
		this.totalRecordText = totalRecordText;
		this.totalTimeText = totalTimeText;
		this.totalFocusText = totalFocusText;
		this.listener = actionlistener;
	}

	/**
	 * Resource id for the outer layout; 0, the default, keeps the layout's own background. Returns
	 * this so calls can be chained.
	 */
	public EditDeleteDialog setDialogBackground(int dialogBackground) {
		this.dialogBackground = dialogBackground;
		return this;
	}
	/**
	 * Applied to both the content area and the button row; 0 keeps their own backgrounds.
	 */
	public EditDeleteDialog setLayoutBackground(int layoutBackground) {
		this.layoutBackground = layoutBackground;
		return this;
	}

	/**
	 * A null or empty title keeps the layout's title.
	 */
	public EditDeleteDialog setTitleText(String titleText) {
		this.titleText = titleText;
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_my);
		// Touching outside closes the dialog without calling the listener.
		setCanceledOnTouchOutside(true);
		initViews();
	}

	private void initViews() {
		todayTomatoView = (TextView) findViewById(R.id.dialog_today_tomato);
		todayCountView = (TextView) findViewById(R.id.dialog_today_total_count);
		todayFocusView = (TextView) findViewById(R.id.dialog_today_focus);
		totalRecordView = (TextView) findViewById(R.id.dialog_total_record);
		totalTimeView = (TextView) findViewById(R.id.dialog_total_time);
		totalFocusView = (TextView) findViewById(R.id.dialog_total_focus);

		todayTomatoView.setText(todayTomatoText);
		todayCountView.setText(todayCountText);
		todayFocusView.setText(todayFocusText);
		totalRecordView.setText(totalRecordText);
		totalTimeView.setText(totalTimeText);
		totalFocusView.setText(totalFocusText);

		titleView = (TextView) findViewById(R.id.titles);
		contentLayout = (LinearLayout) findViewById(R.id.linearLayout);
		buttonLayout = (LinearLayout) findViewById(R.id.linearLayout1);
		dialogLayout = (RelativeLayout) findViewById(R.id.dialog_relative);

		editView = (TextView) findViewById(R.id.edit);
		editView.setOnClickListener(this);

		deleteView = (TextView) findViewById(R.id.delete);
		deleteView.setOnClickListener(this);

		// The edit and delete labels and the title replace the layout's text only when they are
		// non-empty.
		if (!TextUtils.isEmpty(editText)) {
			editView.setText(editText);
		}
		if (!TextUtils.isEmpty(deleteText)) {
			deleteView.setText(deleteText);
		}
		if (!TextUtils.isEmpty(titleText)) {
			titleView.setText(titleText);
		}

		if(dialogBackground != 0) {
			dialogLayout.setBackgroundResource(dialogBackground);
		}
		if(layoutBackground != 0) {
			contentLayout.setBackgroundResource(layoutBackground);
			buttonLayout.setBackgroundResource(layoutBackground);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			// If the dialog should close after delete, the listener must dismiss it. With a null
			// listener the tap does nothing.
			case R.id.delete:
				if (listener != null) {
					listener.onAction(this, true);
				}
				break;
			// Edit reports first, then closes the dialog whether or not a listener is set.
			case R.id.edit:
				if (listener != null) {
					listener.onAction(this, false);
				}
				dismiss();
				break;
			default:
				break;
		}
	}
}
