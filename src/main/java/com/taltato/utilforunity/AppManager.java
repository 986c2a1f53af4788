/*
 * Unity-facing helper that installs an APK from a file path, launches apps by explicit component
 * or by package, reports whether a package is installed, and scans installed packages. getAllApps
 * hands its context to a background scan that splits packages into user and system lists.
 * getAppVersion then searches the user list, so it finds nothing until a scan has finished.
 * Results and log lines go back to Unity through UnitySendMessage to the ReceiveFromPlatform
 * object.
 */
package com.taltato.utilforunity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppManager {

    private List<PackageInfo> allPackageInfos;
    /**
     * volatile and assigned only once the scan's list is complete, so a reader on another thread
     * sees null, an earlier list or the full new one, never a list still being filled.
     */
    private volatile List<PackageInfo> userPackageInfos;
    private List<PackageInfo> sysPackageInfos;
    private String appsLable = "";
    private Context mContext;
    private static AppManager instance;

    /**
     * Created on the first call and kept after that.
     */
    public static AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void installAPK(Context context, String path) {
        File file = new File(path);
        if (file.exists()) {
            Intent intent = new Intent();
            // 执行动作
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            // 执行的数据类型
            intent.setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd.android.package-archive");

            context.startActivity(intent);
        }
    }

    /**
     * Starts the named activity directly, with no task flags set.
     */
    public void startApp(Context context, String packageName, String className) {
        Intent intent = new Intent();
        ComponentName cn = new ComponentName(packageName, className);
        intent.setComponent(cn);
        context.startActivity(intent);
    }

    private void showLog(String s) {
        UnityPlayer.UnitySendMessage("ReceiveFromPlatform", "AndroidReceive", "log|" + s);
    }

    /**
     * arg is a pipe-separated list. Field 1 picks the mode, "Cinema" or "Pano", and field 2 is the
     * play URL; field 0 is only logged. A null or empty arg, a single field, or any other mode
     * starts the activity with no extras.
     */
    public void startApp(Context context, String packageName, String className, String arg) {
        showLog("startApp :arg = " + arg);
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        ComponentName cn = new ComponentName(packageName, className);
        intent.setComponent(cn);
        showLog("startApp :arg = 1 ");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // Replaces the MAIN action set by the constructor; the category and the explicit component
        // stay.
        intent.setAction("android.intent.action.VIEW");
        showLog("startApp :arg = 2 ");
        if (arg != null && !arg.isEmpty()) {
            showLog("startApp :arg = 3 ");
            String[] args = arg.split("[|]");
            showLog("startApp :arg = 4 ");
            if (args.length > 1) {
                Bundle bundle = new Bundle();
                // Cinema reads fields 2 to 4 without a length check, so it needs at least five
                // fields or an ArrayIndexOutOfBoundsException is thrown. Type is 1 for "2D";
                // otherwise field 4 decides, "LR" giving 2 and anything else 3. Example:
                // "x|Cinema|url|3D|LR" yields type 2.
                if (args[1].equals("Cinema")) {
                    showLog("startApp :arg = 10");
                    showLog("startApp :arg = 0 =" + args[0]);
                    showLog("startApp :arg = 1 =" + args[1]);
                    showLog("startApp :arg = 2 =" + args[2]);
                    showLog("startApp :arg = 3 =" + args[3]);
                    showLog("startApp :arg = 4 =" + args[4]);
                    String playUrl = args[2];
                    bundle.putString("playurl", playUrl);
                    if (args[3].equals("2D")) {
                        bundle.putInt("type", 1);
                    } else {
                        if (args[4].equals("LR")) {
                            bundle.putInt("type", 2);
                        } else {
                            bundle.putInt("type", 3);
                        }
                    }
                    if (args.length > 5) {
                        bundle.putString("name", args[5]);
                        showLog("startApp :arg = 5 =" + args[5]);
                    }

                    // Fields 6, 8 and 9 must be decimal integers or parseInt throws
                    // NumberFormatException; field 7 is never read.
                    if (args.length > 6) {
                        bundle.putInt("curplaytime", Integer.parseInt(args[6]));
                        showLog("startApp :arg = 6 =" + args[6]);
                    }
                    if (args.length > 8) {
                        bundle.putInt("movieid", Integer.parseInt(args[8]));
                        showLog("startApp :arg = 8 =" + args[8]);
                    }
                    if (args.length > 9) {
                        bundle.putInt("curepisode", Integer.parseInt(args[9]));
                        showLog("startApp :arg = 9 =" + args[9]);
                    }
                    showLog("startApp :arg = 12");
                    intent.putExtras(bundle);
                } else if (args[1].equals("Pano")) {
                    showLog("startApp :arg = 11");
                    String playUrl = args[2];
                    showLog("startApp :arg = 2 =" + args[2]);
                    if (playUrl.contains(".jpg") || playUrl.contains(".png")) {
                        bundle.putInt("type", 1);
                        playUrl = playUrl.replace("file://", "");
                    } else {
                        bundle.putInt("type", 2);
                    }
                    showLog("startApp :arg = 13 =" + playUrl);
                    bundle.putString("playurl", playUrl);
                    intent.putExtras(bundle);
                }
            }
        }
        intent.setAction("android.intent.action.VIEW");
        context.startActivity(intent);
    }

    /**
     * Returns "package|versionCode|versionName", e.g. "com.example|12|1.2", or null when the
     * lookup throws NameNotFoundException.
     */
    public String isAppInstalled(Context context, String packagename) {
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
        }
        if (packageInfo != null) {
            return packageInfo.packageName + "|" + packageInfo.versionCode + "|" + packageInfo.versionName;
        } else {
            return null;
        }
    }

    /**
     * getLaunchIntentForPackage returns null for a package with no launcher entry. The failure
     * that startActivity then raises, like any other exception, is caught and sent to Unity as a
     * log line instead of propagating.
     */
    public void startApp(Context context, String packageName) {
        Intent it;
        try {
            it = context.getPackageManager().getLaunchIntentForPackage(packageName);
            context.startActivity(it);
        } catch (Exception e) {
            showLog(e.toString());
        }
    }

    /**
     * The scan runs on a new thread. userPackageInfos is set only once the scan has filled it, so
     * getAppVersion finds nothing before then.
     */
    public void getAllApps(Context mContext) {
        this.mContext = mContext;
        SeachThread mSeachThread = new SeachThread();
        new Thread(mSeachThread).start();
    }

    /**
     * Matches by substring, not equality, and skips names containing "widget"; the first match in
     * scan order wins, so "foo" matches "com.foo.app". sItemInfo collects a label-and-package line
     * for each package checked, up to and including the match. It is sent to Unity even when
     * nothing matched, and is empty before a scan completes. mContext here is the one getAllApps
     * stored, which a non-null list implies.
     */
    public String getAppVersion(String packageName) {

        String info = null;
        String sPackageName = "";
        PackageInfo packageInfo = null;
        String sItemInfo = "";
        Boolean bFinded = false;
        if (packageName != null && !packageName.isEmpty()) {
            if (userPackageInfos != null && userPackageInfos.size() > 0) {
                for (int i = 0; i < userPackageInfos.size(); i++) {
                    packageInfo = userPackageInfos.get(i);
                    ApplicationInfo ai = packageInfo.applicationInfo;
                    sPackageName = packageInfo.packageName;
                    sItemInfo = sItemInfo + (mContext.getPackageManager().getApplicationLabel(ai).toString() + "    " + sPackageName + "\n");

                    if (sPackageName.indexOf(packageName) != -1 && sPackageName.indexOf("widget") == -1) {
                        bFinded = true;
                        break;
                    }
                }
            }
        }

        UnityPlayer.UnitySendMessage("ReceiveFromPlatform", "Receive", sItemInfo);
        if (bFinded) {
            info = sPackageName + "|" + packageInfo.versionCode + "|" + packageInfo.versionName;
        }
        return info;
    }

    /**
     * Does the scan that getAllApps starts. A package is a user app only if neither FLAG_SYSTEM
     * nor FLAG_UPDATED_SYSTEM_APP is set, so updated system apps go to the system list.
     */
    private class SeachThread extends Thread {
        public void run() {
            UnityPlayer.UnitySendMessage("ReceiveFromPlatform", "Receive", "SeachThread");
            allPackageInfos = mContext.getPackageManager().getInstalledPackages(0);
            List<PackageInfo> users = new ArrayList<PackageInfo>();
            sysPackageInfos = new ArrayList<PackageInfo>();

            for (int i = 0; i < allPackageInfos.size(); i++) {
                PackageInfo packageInfo = allPackageInfos.get(i);
                ApplicationInfo ai = packageInfo.applicationInfo;

                // 非系统程序
                if ((ai.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0 && (ai.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    users.add(packageInfo);
                    appsLable += ("use " + (mContext.getPackageManager().getApplicationLabel(ai).toString()) + "\n");
                }
                // 系统程序
                else {
                    sysPackageInfos.add(packageInfo);
                    appsLable += ("sys " + (mContext.getPackageManager().getApplicationLabel(ai).toString()) + "\n");
                }
            }

            // Assigned only after the loop, so readers never see the list while it is being
            // filled.
            userPackageInfos = users;
            UnityPlayer.UnitySendMessage("ReceiveFromPlatform", "Receive", "allsize = " + allPackageInfos.size() + " " + sysPackageInfos.size() + " " + userPackageInfos.size());
        }
    }

}
