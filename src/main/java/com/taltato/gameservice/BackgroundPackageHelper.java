package com.taltato.gameservice;

import android.content.Context;
import android.util.Log;

import com.taltato.gameservice.appfilter.PackageKiller;

public class BackgroundPackageHelper {
    private static String pkgName;

    /**
     * Force-stops the given package through PackageKiller and keeps its name in pkgName.
     */
    public static void killPackage(Context context, String packageName){
        pkgName = packageName;
        Log.d("GameService","pkgName:"+pkgName);
        PackageKiller.forceStop(context, pkgName);
    }
}
