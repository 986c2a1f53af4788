/*
 * Wraps PackageManager lookups and the system APK install flow. installApk records every path it
 * hands to the installer in the static installingPaths map, and deleteApk deletes only paths found
 * in that record, so files never passed to installApk are never deleted by it.
 */
package com.taltato.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.taltato.utilforunity.util.FileUtils;
import com.taltato.utilforunity.util.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class PackageUtils {
    /**
     * Keys are the file paths given to installApk; the Boolean value is always true and only the
     * keys are read.
     */
    private static HashMap<String, Boolean> installingPaths = new HashMap<String, Boolean>();

    public static PackageInfo getPackageInfo(Context mContext, String packageName) {
        PackageManager packageManager = mContext.getPackageManager();
        // Scans every installed package, fetched with signatures, and returns the first whose name
        // matches exactly, or null if none does.
        List<PackageInfo> packages = packageManager.getInstalledPackages(PackageManager.GET_SIGNATURES);
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo packageInfo = packages.get(i);
            if (packageInfo.packageName.equals(packageName)) {
                return packageInfo;
            }
        }
        return null;
    }

    public static String getApkPath(Context mContext, String packageName) {
        String apkPath = null;
        if (!TextUtils.isEmpty(packageName)) {
            PackageManager pm = mContext.getPackageManager();

            try {
                // An empty name or an unknown package yields null; the not-found exception is only
                // printed.
                ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
                apkPath = info.sourceDir;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return apkPath;
    }

    public static void installApk(Context context, String filePath) {
        installingPaths.put(filePath, true);
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        installIntent.setDataAndType(Uri.parse("file://" + filePath), "application/vnd.android.package-archive");
        context.startActivity(installIntent);
    }

    public static void deleteApk(String filePath) {
        // A blank filePath does nothing.
        if (!StringUtils.isBlank(filePath)) {
            Iterator<String> paths = installingPaths.keySet().iterator();
            while (paths.hasNext()) {
                String path = paths.next();
                // The match is by substring, so "app.apk" matches a tracked "/data/dl/app.apk". A
                // path leaves the map only when its delete reports success, so a failed delete is
                // tried again on a later call.
                if (path.contains(filePath)) {
                    if (FileUtils.deleteFileWithPath(path)) {
                        paths.remove();
                    }
                }
            }
        }
    }
}
