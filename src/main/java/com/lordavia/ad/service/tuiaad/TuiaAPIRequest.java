package com.lordavia.ad.service.tuiaad;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 推啊接口地址：素材图片与落地页都由广告位 id 和 appKey 组成
 */
public class TuiaAPIRequest {
    /**
     * Nothing in this class assigns these; until they are set, the URL builders below read null.
     */
    public static String appKey;
    public static String appSecret;
    public static String activityUrl;
    public static String materialUrl;

    /**
     * The ad image of the given slot.
     */
    public static String tuiaMaterialUrl(Context context, String adId) {
        return withParams(materialUrl, adId);
    }

    /**
     * The landing page of the given slot.
     */
    public static String tuiaActivityUrl(Context context, String adId) {
        return withParams(activityUrl, adId);
    }

    /**
     * Opens the slot's landing page in AdWebActivity; the context may be the application's.
     */
    public static void openWebview(Context context, String adId) {
        Intent intent = new Intent(context, AdWebActivity.class);
        intent.putExtra(AdWebActivity.EXTRA_AD_ID, adId);
        // Needed because the context may not be an activity, and starting an activity from the
        // application context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static String withParams(String url, String adId) {
        // Keeps the template's own path and query, then appends both values encoded; with appKey
        // focusinflow and slot splash-1 the query ends in appKey=focusinflow&adslotId=splash-1.
        return Uri.parse(url).buildUpon()
                .appendQueryParameter("appKey", appKey)
                .appendQueryParameter("adslotId", adId)
                .build().toString();
    }
}
