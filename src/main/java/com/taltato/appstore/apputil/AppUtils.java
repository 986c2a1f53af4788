/*
 * Installs, uninstalls, launches and queries apps through static methods. Most of them pass the
 * caller's Context straight to AppLogic or PackageUtils. Launching and the two foreground checks
 * use PackageManager and ActivityManager directly. None of the methods keep state, so they can be
 * called in any order from any component that has a Context.
 */
package com.taltato.appstore.apputil;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.taltato.utilforunity.logic.AppLogic;
import com.taltato.utils.PackageUtils;

import java.util.List;

/**
 * 应用的安装、启动、卸载与版本查询
 */
public class AppUtils {

    public static boolean isAppInstalled(Context context, String packageName) {
        return AppLogic.isAppInstalled(context, packageName);
    }

    /** 未安装时为-1 */
    public static int getAppVersionCode(Context context, String packageName) {
        return AppLogic.getPackageCode(context, packageName);
    }

    /** 未安装时为null */
    public static String getAppVersionName(Context context, String packageName) {
        return AppLogic.getPackageVersion(context, packageName);
    }

    public static String getApkVersionName(Context context, String apkPath) {
        return AppLogic.getApkVersionName(context, apkPath);
    }

    public static void installApk(Context context, String path) {
        PackageUtils.installApk(context, path);
    }

    public static void uninstallApp(Context context, String packageName) {
        AppLogic.uninstallApp(context, packageName);
    }

    /** 以新任务启动应用的入口界面，没有入口时不做任何事 */
    public static void launchApp(Context context, String packageName) {
        // getLaunchIntentForPackage gives null when the package is missing or has no launcher
        // activity, and that null is the silent no-op case below.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            // NEW_TASK is needed because context may be an Application or Service rather than an
            // Activity, and starting an activity from those without it throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /** 本应用的进程是否在前台 */
    public static boolean isAppForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Only a process named exactly like the package counts, so a separate process with
                // a suffixed name never matches. A null list or no match falls through to false.
                if (process.processName.equals(context.getPackageName())) {
                    return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }

    /** 最上层的界面是否属于其他应用 */
    public static boolean isOtherAppOnTop(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the single most recent task is requested. The result is true only when that task
        // exists, has a top activity, and that activity's package differs from this app's. A null
        // or empty result at any step gives false.
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
        return tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null
                && !context.getPackageName().equals(tasks.get(0).topActivity.getPackageName());
    }
}
