/*
 * Sends the user to an app store page, either to rate this app, to see any app's listing or to
 * search for a publisher. Each path joins a market: URI prefix to an id and tries to open it in an
 * installed app. When no app handles it, it falls back to the matching play.google.com web page.
 * Before opening, rateApp records in shared preferences that the user commented and sends a
 * broadcast.
 */
package com.lordavia.common.rate;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.lordavia.common.ActionBroadcaster;

import java.util.List;

/**
 * 用于五星好评，评论的处理类
 */
public class AppRater {
    /**
     * Prefix for an app's listing; the package name is appended to it.
     */
    private static final String COMMENT_URL_PREFIX = "market://details?id=";
    /**
     * Prefix for a publisher search; openVendingStore checks it for "search" to pick the web
     * fallback.
     */
    private static final String PUBLISHER_URL = "market://search?q=pub:";

    /**
     * Opens the joined URI in any activity that resolves it, otherwise the web details page for
     * the package.
     */
    private static void openStoreLink(Context context, String commentUrlPrefix,
                                      String appPackageName) {
        final String commentUrl = commentUrlPrefix + appPackageName;

        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(commentUrl));
        // resolveActivity returns null when no installed activity handles the market URI, and
        // starting such an intent would throw ActivityNotFoundException.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            String url = "https://play.google.com/store/apps/details?id="
                    + appPackageName;
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    /**
     * Unlike openStoreLink, this only uses an installed handler if com.android.vending is among
     * them, and pins the intent to that package.
     */
    private static void openVendingStore(Context context,
                                         String commentUrlPrefix, String appPackageName) {
        final String commentUrl = commentUrlPrefix + appPackageName;

        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(commentUrl));

        final List<ResolveInfo> infos = context.getPackageManager()
                .queryIntentActivities(intent, 0);

        for (ResolveInfo info : infos) {
            if (info.activityInfo.packageName.equals("com.android.vending")) {
                // Pinning the package makes that app handle the intent even if other apps also
                // match.
                intent.setPackage("com.android.vending");
                context.startActivity(intent);
                return;
            }
        }

        String url;
        // PUBLISHER_URL contains "search", so openPublisherPage falls back to the web search page;
        // COMMENT_URL_PREFIX does not, giving the details page.
        if (commentUrlPrefix.contains("search")) {
            url = "https://play.google.com/store/search?q=pub:" + appPackageName;
        } else {
            url = "https://play.google.com/store/apps/details?id="
                    + appPackageName;

        }
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /* 打开评论页面 (five star) */
    public static void rateApp(Context c) {
        SharedPreferences pf = c.getSharedPreferences("PRE_DEFAULT", Context.MODE_PRIVATE);
        // The flag is set and the broadcast sent before the store opens, so both happen even if
        // the user leaves without rating.
        pf.edit().putBoolean("KEY_IS_COMMENTED", true).apply();
        ActionBroadcaster.sendCommentedBroadcast();
        openStoreLink(c, COMMENT_URL_PREFIX, c.getPackageName());
    }

    /* 打开相应的应用市场主页 (market app page) */
    public static void openAppPage(Context c, String packageName) {
        // Works for any package name, not only this app's.
        openVendingStore(c, COMMENT_URL_PREFIX, packageName);
    }

    /* 打开开发者的谷歌市场页面 (market publisher page) */
    public static void openPublisherPage(Context c) {
        openVendingStore(c, PUBLISHER_URL, "ExamplePublisher");
    }
}
