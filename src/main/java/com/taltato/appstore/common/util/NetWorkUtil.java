/*
 * Answers connectivity questions from the one active network reported by ConnectivityManager. Each
 * call queries afresh, and a missing service or no active network reads as not connected.
 */
package com.taltato.appstore.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态判断，都按当前活动的网络
 */
public class NetWorkUtil {

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /** 是否有可用的网络连接 */
    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /** 当前是否wifi */
    public static boolean isWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Type is tested only once the network is connected, so a network still connecting counts
        // as neither wifi nor mobile. Other types, such as ethernet, give false from both methods.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** 当前是否移动网络 */
    public static boolean isMobile(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
