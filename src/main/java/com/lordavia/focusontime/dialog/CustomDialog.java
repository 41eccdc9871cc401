/*
 * Builds a themed dialog from a fixed layout. The Builder gathers a title, a message and button
 * texts resolved from resource ids, together with click listeners, and create() inflates the
 * layout, fills it in and wires the listeners. A button whose text was never set is hidden, and a
 * button with text but no listener gets no click handler from this code. Each setter returns the
 * Builder, so calls can be chained before create().
 */
package com.lordavia.focusontime.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordavia.focusinflow.cn.R;

public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String positiveText;
		private String negativeText;

		/**
		 * Used only when no message was set; it then replaces every child of the content
		 * container.
		 */
		private View contentView;
		private OnClickListener positiveListener;
		private OnClickListener negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(int message) {
			// The resource must be plain text: getText returns a CharSequence, and this cast needs
			// it to be a String.
			this.message = (String) context.getText(message);
			return this;
		}

		public Builder setTitle(int title) {
			this.title = (String) context.getText(title);
			return this;
		}


		public Builder setPositiveButton(int positiveId,
                                         OnClickListener listener) {
			this.positiveText = (String) context.getText(positiveId);
			this.positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(int negativeId,
				OnClickListener listener) {
			this.negativeText = (String) context.getText(negativeId);
			this.negativeListener = listener;
			return this;
		}

		public CustomDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);// 打开布局的实例
			// Every dialog built here uses the R.style.Dialog theme.
			final CustomDialog dialog = new CustomDialog(context, R.style.Dialog);
			View myView = inflater.inflate(R.layout.sample_my_dialog, null);
			dialog.addContentView(myView, new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));// 添加界面对话框内容
			((TextView) myView.findViewById(R.id.dialog_title)).setText(title);// 设置标题
			if (positiveText != null) {
				((Button) myView.findViewById(R.id.positiveButton))
						.setText(positiveText);
				if (positiveListener != null) {
					((Button) myView.findViewById(R.id.positiveButton))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									// Passes the dialog itself and BUTTON_POSITIVE, so one
									// listener shared by both buttons can tell which was pressed.
									positiveListener.onClick(dialog,
											DialogInterface.BUTTON_POSITIVE);
								}
							});
				}
			} else {
				// GONE rather than invisible, so the missing button takes no space in the layout.
				myView.findViewById(R.id.positiveButton).setVisibility(
						View.GONE);
			}
			if (negativeText != null) {
				((Button) myView.findViewById(R.id.negativeButton))
						.setText(negativeText);
				if (negativeListener != null) {
					((Button) myView.findViewById(R.id.negativeButton))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									negativeListener.onClick(dialog,
											DialogInterface.BUTTON_NEGATIVE);
								}
							});
				}
			} else {
				myView.findViewById(R.id.negativeButton).setVisibility(
						View.GONE);
			}
			// set the content message
			if (message != null) {

				((TextView) myView.findViewById(R.id.message)).setText(message);
			} else if (contentView != null) {
				((LinearLayout) myView.findViewById(R.id.content))
						.removeAllViews();
				((LinearLayout) myView.findViewById(R.id.content)).addView(
						contentView, new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.MATCH_PARENT));
			}
			// Installs the filled-in view as the dialog's content; the caller still has to show
			// the returned dialog.
			dialog.setContentView(myView);
			return dialog;
		}
	}
}
