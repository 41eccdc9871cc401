package com.lordavia.ad.core.listener;

import android.content.Context;

/**
 * Converts dp to pixels at the screen's density, rounded: 50 dp is 100 px at density 2.0.
 */
public class DensityUtil {

    public static int dpToPx(Context context, int dp) {
        // Adding 0.5 before the cast rounds to nearest: 1 dp at density 1.5 gives 2 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
