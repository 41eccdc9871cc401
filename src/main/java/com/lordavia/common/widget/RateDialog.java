/*
 * A themed dialog with a title, an optional five-star image and OK and Cancel buttons, built from
 * one layout. Callers set each part through its setter, which also makes that part visible. Both
 * buttons send clicks to the dialog's own onClick, which dismisses first and then forwards the
 * click to the listener stored for that button.
 */
package com.lordavia.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordavia.focusinflow.cn.R;

public class RateDialog extends Dialog implements View.OnClickListener {

    private TextView titleView;
    private Button   okButton;
    private Button   cancelButton;
    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;
    private ImageView fiveStarView;

    public RateDialog(Context context) {
        // Uses R.style.default_dialog as the theme.
        this(context, R.style.default_dialog);
    }

    public RateDialog(Context context, int theme) {
        super(context, theme);
        // The content view must be set before the findViewById calls, or they find nothing.
        setContentView(R.layout.dialog_default_layout);
        titleView = (TextView) findViewById(R.id.tvTitle);
        okButton = (Button) findViewById(R.id.butOK);
        cancelButton = (Button) findViewById(R.id.butCancel);
        fiveStarView = (ImageView) findViewById(R.id.dlgIvFiveStar);
        // Buttons always call this dialog; caller listeners are stored instead of set on the
        // buttons, so dismissal happens before them.
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void setTitle(int resId) {
        titleView.setText(resId);
        titleView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTitle(CharSequence text) {
        titleView.setText(text);
        titleView.setVisibility(View.VISIBLE);
    }

    public void showFiveStar() {
        fiveStarView.setVisibility(View.VISIBLE);
    }

    public void setOkButton(int resId, View.OnClickListener listener) {
        okButton.setText(resId);
        okButton.setVisibility(View.VISIBLE);
        // A null listener is allowed; the button then only dismisses.
        this.positiveListener = listener;
    }

    public void setCancelButton(int resId, View.OnClickListener listener) {
        cancelButton.setText(resId);
        cancelButton.setVisibility(View.VISIBLE);
        this.negativeListener = listener;
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id; clicks from any other view are ignored.
        if (view.getId() == R.id.butOK) {
            // Dismisses before calling the listener, so the dialog is already closing when the
            // listener runs.
            dismiss();
            if (positiveListener != null) positiveListener.onClick(view);
        } else if (view.getId() == R.id.butCancel) {
            dismiss();
            if (negativeListener != null) negativeListener.onClick(view);
        }
    }
}
