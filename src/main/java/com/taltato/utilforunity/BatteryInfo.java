/*
 * A single BroadcastReceiver that, on ACTION_BATTERY_CHANGED, sends Unity's Receive method a
 * message of the form "battery|level|scale|type".
 */
package com.taltato.utilforunity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.unity3d.player.UnityPlayer;

public class BatteryInfo extends BroadcastReceiver {


    private static BatteryInfo instance;

    public static BatteryInfo getInstance() {
        if (instance == null) {
            instance = new BatteryInfo();
        }
        return instance;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
            // Missing extras default to 0 or false, so scale is 0 if the broadcast lacks it.
            int status = intent.getIntExtra("status", 0);
            int health = intent.getIntExtra("health", 0);
            boolean present = intent.getBooleanExtra("present", false);
            int level = intent.getIntExtra("level", 0);
            int scale = intent.getIntExtra("scale", 0);
            int icon = intent.getIntExtra("icon-small", 0);
            int plugged = intent.getIntExtra("plugged", 0);
            int voltage = intent.getIntExtra("voltage", 0);
            int temperature = intent.getIntExtra("temperature", 0);
            String technology = intent.getStringExtra("technology");

            String type = "";
            // type is "dead" only for BATTERY_HEALTH_DEAD and empty for any other health value.
            // Example: level 45, scale 100, good health sends "battery|45|100|".
            switch (health) {
                case BatteryManager.BATTERY_HEALTH_DEAD:
                    type = "dead";
                    break;
                default:
                    break;
            }

            UnityPlayer.UnitySendMessage("ReceiveFromPlatform", "Receive", "battery|" + level + "|" + scale + "|" + type);
        }
    }
}
