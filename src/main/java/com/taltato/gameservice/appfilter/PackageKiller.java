/*
 * forceStopPackage is a hidden ActivityManager method reached by reflection; if the lookup or call
 * fails, for example without the permission it requires, a warning is logged and
 * killBackgroundProcesses is used, which leaves foreground processes running.
 */
package com.taltato.gameservice.appfilter;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

/**
 * Stops a package: force-stop where the app may (a system app), else kill its background
 * processes.
 */
public class PackageKiller {

    public static void forceStop(Context context, String packageName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        try {
            ActivityManager.class.getMethod("forceStopPackage", String.class).invoke(manager, packageName);
        } catch (Exception e) {
            Log.w("GameService", "forceStopPackage refused, killing background processes of " + packageName);
            manager.killBackgroundProcesses(packageName);
        }
    }
}
