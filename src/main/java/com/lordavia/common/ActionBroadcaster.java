/*
 * Sends and receives broadcasts inside the app through LocalBroadcastManager, bound to the
 * application context, so they never leave the process. register subscribes a receiver to all four
 * actions with one filter, unregister removes it, and sendLocalBroadcast delivers any intent to
 * matching receivers. Each call needs the context from MyApp, so the application must have been
 * created first.
 */
package com.lordavia.common;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * 应用内的本地广播：去广告、倒计时结束、白噪音开关、已评论
 */
public class ActionBroadcaster {
    public static final String ACTION_REMOVE_AD = "com.lordavia.common.ACTION_REMOVE_AD";
    public static final String ACTION_COMPLETED = "com.lordavia.common.ACTION_COMPLETED";
    public static final String ACTION_SOUND = "com.lordavia.common.ACTION_SOUND";
    public static final String ACTION_COMMENTED = "com.lordavia.common.ACTION_COMMENTED";

    /**
     * The receiver hears every action above and checks the action itself.
     */
    public static void register(BroadcastReceiver receiver) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_REMOVE_AD);
        filter.addAction(ACTION_COMPLETED);
        filter.addAction(ACTION_SOUND);
        filter.addAction(ACTION_COMMENTED);
        LocalBroadcastManager.getInstance(MyApp.getAppContext()).registerReceiver(receiver, filter);
    }

    /**
     * Must get the same receiver instance that was registered, or nothing is removed.
     */
    public static void unregister(BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(MyApp.getAppContext()).unregisterReceiver(receiver);
    }

    public static void sendLocalBroadcast(Intent intent) {
        LocalBroadcastManager.getInstance(MyApp.getAppContext()).sendBroadcast(intent);
    }

    /**
     * Receivers registered through register hear this action along with the other three.
     */
    public static void sendCommentedBroadcast() {
        sendLocalBroadcast(new Intent(ACTION_COMMENTED));
    }
}
