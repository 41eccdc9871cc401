/*
 * Shows a bottom-anchored dialog fragment whose buttons can dismiss it or finish the host
 * activity. Its layout depends on the "PRE_DEFAULT" flag KEY_IS_COMMENTED and on MyApp.isXiaomi().
 * When the flag is unset and isXiaomi() is false, it offers rating through AppRater, tracked with
 * AdTracker, and hides the ad area. Otherwise it hides the rate prompt, turns the cancel button
 * into an exit button and fills the ad area from BannerAdManager's fallbackAdType. onStart sizes
 * the window as a full-width bottom strip.
 */
package com.lordavia.common.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lordavia.ad.core.NativeAdFactory;
import com.lordavia.ad.core.util.AdTracker;
import com.lordavia.common.MyApp;
import com.lordavia.common.ads.BannerAdManager;
import com.lordavia.common.rate.AppRater;
import com.lordavia.focusinflow.cn.R;

/**
 * @Description 退出提示对话框
 */
public class ExitDialog extends DialogFragment {


    /**
     * Filled only in the exit-only layout, and only when BannerAdManager returns a view.
     */
    LinearLayout adLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.dialog_bottom_exit, container, false);
        Button btnSure = (Button) v.findViewById(R.id.btn_sure);
        Button btnCancel = (Button) v.findViewById(R.id.btn_cancel);
        adLayout = (LinearLayout) v.findViewById(R.id.lvAds);
        SharedPreferences prefs = getActivity().getSharedPreferences("PRE_DEFAULT", Context.MODE_PRIVATE);
        if (!prefs.getBoolean("KEY_IS_COMMENTED", false) && !MyApp.isXiaomi()) {
            btnSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppRater.rateApp(getActivity());
                    // Rating only dismisses the dialog; the host activity keeps running.
                    AdTracker.getInstance().trackEventWithParams("点击", "去评论-退出", "");
                    dismiss();
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In the rating layout, cancel both closes the dialog and finishes the host
                    // activity.
                    dismiss();
                    getActivity().finish();
                }
            });

            adLayout.setVisibility(View.GONE);
        } else {
            btnSure.setVisibility(View.GONE);
            // With the rating button hidden, the remaining button becomes the exit button and
            // behaves like cancel above.
            btnCancel.setText(R.string.sure_exit_app);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    getActivity().finish();
                }
            });
            v.findViewById(R.id.rate_prompt_layout).setVisibility(View.GONE);

            // Returns null when fallbackAdType is null, removal was bought, a no-ad window is
            // active or no service exists; in that case the ad area keeps the visibility the
            // layout gave it.
            View adView = BannerAdManager.getInstance().getAdView(BannerAdManager.fallbackAdType, new NativeAdFactory.NativeAdListener() {
            });
            if (adView != null) {
                adLayout.setVisibility(View.VISIBLE);
                adLayout.addView(adView);
            }
        }
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        // getDialog is null when the fragment is not shown as a dialog, and then the window setup
        // is skipped.
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            // Width MATCH_PARENT and height WRAP_CONTENT, with bottom and center-horizontal
            // gravity, make a full-width strip at the screen bottom; this runs in onStart, once
            // the dialog's window exists.
            window.setLayout(width, height);
        }
    }

    @Override
    public int getTheme() {
        // The dialog style comes from this theme rather than from setStyle.
        return R.style.ActionSheetDialogStyle;
    }
}
