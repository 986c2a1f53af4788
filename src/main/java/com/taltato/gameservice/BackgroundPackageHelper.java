package com.taltato.gameservice;

import android.content.Context;
import android.util.Log;

import com.taltato.gameservice.appfilter.PackageKiller;

public class BackgroundPackageHelper {
    private static String pkgName;

    /**
     * Force-stops the package held in pkgName through PackageKiller.
     */
    public static void killPackage(Context context){
        Log.d("GameService","pkgName:"+pkgName);
        PackageKiller.forceStop(context, pkgName);
    }
}
