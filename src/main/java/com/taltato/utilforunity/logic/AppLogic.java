/*
 * Static helpers that query installed packages and archive files for install state, version and
 * icon, launch a named activity and ask the system to uninstall. The installed-package lookups
 * share one pattern: a null context, an empty package name or a NameNotFoundException yields
 * false, null or -1 instead of an exception. The methods share no state and can be called in any
 * order.
 */
package com.taltato.utilforunity.logic;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

public class AppLogic
{
    public static void startApp(Context context, String packageName, String activityName)
    {
        Log.d("xxxxx","startApp() : packageName = " + packageName + " activityName = " + activityName);
        // The explicit component means both names must be exact, and a missing activity makes
        // startActivity throw ActivityNotFoundException; FLAG_ACTIVITY_NEW_TASK lets the launch
        // work from a non-Activity context.
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(packageName, activityName));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static boolean isForeground(Context context)
    {
        boolean ret = false;
        if (context != null)
        {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Only the topmost task is requested; the app counts as foreground when that task's
            // top activity belongs to this context's own package.
            List<ActivityManager.RunningTaskInfo> runningTaslk = manager.getRunningTasks(1);
            ActivityManager.RunningTaskInfo cinfo = runningTaslk.get(0);
            String fccurpkgname = cinfo.topActivity.getPackageName();

            if (!TextUtils.isEmpty(fccurpkgname) && fccurpkgname.equals(context.getPackageName()))
            {
                ret = true;
            }
        }
        return ret;
    }

    public static boolean isAppInstalled(Context context, String packageName)
    {
        boolean installed = false;
        if (context != null && !TextUtils.isEmpty(packageName))
        {
            PackageInfo packageInfo = null;

            try
            {
                // Flags 0 fetch only basic package data; an unknown package throws
                // NameNotFoundException, which is swallowed so packageInfo stays null and false is
                // returned.
                packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e)
            {
                ;
            }

            if (packageInfo != null)
            {
                installed = true;
            }
            else
            {
                installed = false;
            }
        }
        return installed;
    }

    public static void uninstallApp(Context context, String packageName)
    {
        Uri packageURI = Uri.parse("package:" + packageName);
        // The "package:" URI with the delete action opens the system uninstall prompt for that
        // package rather than removing it directly.
        Intent uninstallIntent = new Intent("android.intent.action.DELETE", packageURI);
        context.startActivity(uninstallIntent);
    }

    public static String getPackageVersion(Context context, String packageName)
    {
        String version = null;
        if (context != null && !TextUtils.isEmpty(packageName))
        {
            PackageInfo packageInfo = null;

            try
            {
                packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e)
            {
                ;
            }

            if (packageInfo != null)
            {
                // versionName is null when the package declares none, so a null result can also
                // mean an installed package without a name.
                version = packageInfo.versionName;
            }
        }
        return version;
    }

    public static int getPackageCode(Context context, String packageName)
    {
        // -1 is returned for a null context, an empty name or a missing package.
        int version = -1;
        if (context != null && !TextUtils.isEmpty(packageName))
        {
            PackageInfo packageInfo = null;

            try
            {
                packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
            }
            if (packageInfo != null)
            {
                version = packageInfo.versionCode;
            }
        }
        return version;
    }

    public static Drawable getAppIcon(Context context, String packageName)
    {
        Drawable icon = null;
        if (context != null && !TextUtils.isEmpty(packageName))
        {
            try
            {
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
                // loadIcon gives the item's default icon when none is set; a missing package is
                // only printed, and null is returned.
                icon = info.loadIcon(context.getPackageManager());
            } catch (PackageManager.NameNotFoundException e)
            {
                e.printStackTrace();
            }
        }
        return icon;
    }

    /**
     * Reads the version from an archive file without installing it; null when apkPath is no
     * readable, parseable archive (such as a file still downloading).
     */
    public static String getApkVersionName(Context context, String apkPath) {

        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(
                apkPath,
                PackageManager.GET_ACTIVITIES);
        return info == null ? null : info.versionName;
    }

    /**
     * As getApkVersionName, with -1 when apkPath is no readable, parseable archive.
     */
    public static int getApkVersionCode(Context context, String apkPath) {

        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(
                apkPath,
                PackageManager.GET_ACTIVITIES);
        return info == null ? -1 : info.versionCode;
    }
}
