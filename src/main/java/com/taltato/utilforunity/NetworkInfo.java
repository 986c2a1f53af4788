/*
 * A singleton created on the first getInstance call, without synchronization. Every broadcast it
 * receives, whatever the action, sends the current network type to the Unity object
 * ReceiveFromPlatform's Receive method as text such as "network|wifi"; only broadcasts it is
 * registered for reach it.
 */
package com.taltato.utilforunity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.unity3d.player.UnityPlayer;

/**
 * Singleton receiver that forwards network changes to Unity as "network|<type>".
 */
public class NetworkInfo extends BroadcastReceiver {

    private static NetworkInfo instance;

    public static NetworkInfo getInstance() {
        if (instance == null) {
            instance = new NetworkInfo();
        }
        return instance;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        UnityPlayer.UnitySendMessage("ReceiveFromPlatform", "Receive", "network|" + GetNetworkType(context));
    }

    /**
     * "wifi", "mobile" or "none" for the active network; any other connected type gives its
     * type name in lower case.
     */
    public String GetNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network the result is null, and a network that is still connecting also
        // counts as none.
        if (info == null || !info.isConnected()) {
            return "none";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            default:
                // Other connected types give their type name in lower case, for example "ETHERNET"
                // becomes "ethernet".
                return info.getTypeName().toLowerCase();
        }
    }
}
