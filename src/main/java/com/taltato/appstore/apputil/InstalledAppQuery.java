/*
 * Lists installed launchable activities that declare either VR category and turns them into
 * InstalledAppInfoEntity objects with label, icon, component, package, version and install time.
 * queryActivities runs one ACTION_MAIN query per category and keeps one activity per package;
 * getVrApps merges both categories' results and sorts them by install time, while getVrApp takes
 * the first hit for one package. Both skip the package equal to DefaultConfig.VR_VERSION_SCHEME,
 * and both use the shared static dateFormat.
 */
package com.taltato.appstore.apputil;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.taltato.appstore.model.entity.InstalledAppInfoEntity;
import com.taltato.utilforunity.DefaultConfig;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class InstalledAppQuery {
    /**
     * Each category is queried separately and the results concatenated, so de-duplication by
     * package happens within one category only; a package declaring both categories yields two
     * entries in getVrApps.
     */
    private static final String[] VR_CATEGORIES = new String[]{
            "com.taltato.android.vr.application",
            "com.google.intent.category.CARDBOARD"
    };

    /**
     * The pattern matches Date.toString() output so install times can be round-tripped through it.
     * Locale.ENGLISH keeps the day and month names parseable on any device locale. Several
     * threads list apps at once, so each parse holds the format's lock.
     */
    static SimpleDateFormat dateFormat = new SimpleDateFormat(
            "EEE MMM dd HH:mm:ss z yyyy", Locale.ENGLISH);


    /**
     * Returns an empty list, never null, when no activity matches.
     */
    public static List<InstalledAppInfoEntity> getVrApps(Context context) {
        List<InstalledAppInfoEntity> ret = new ArrayList<>();

        final PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> apps = new ArrayList<>();
        for (String category : VR_CATEGORIES) {
            apps.addAll(queryActivities(category, "", packageManager));
        }
        if (apps != null && apps.size() > 0) {
            int size = apps.size();
            for (int i = 0; i < size; i++) {
                InstalledAppInfoEntity appEntity = new InstalledAppInfoEntity();
                ResolveInfo itemApp = apps.get(i);
                appEntity.title = itemApp.loadLabel(packageManager);// 标题
                ComponentName componentName = new ComponentName(
                        itemApp.activityInfo.applicationInfo.packageName,
                        itemApp.activityInfo.name);

                appEntity.setComponentName(componentName);
                appEntity.icon = itemApp.activityInfo.loadIcon(packageManager);
                appEntity.packageName = itemApp.activityInfo.applicationInfo.packageName;

                // Size is the length of the public APK file, or 0 when that file does not exist.
                String apkPath = itemApp.activityInfo.applicationInfo.publicSourceDir;
                File apkFile = new File(apkPath);
                long size1 = 0;
                if (apkFile != null && apkFile.exists()) {
                    size1 = apkFile.length();
                }
                appEntity.setSize(size1);
                try {
                    // Install time is the source APK's last-modified time, formatted by
                    // Date.toString and parsed back, which drops the milliseconds: a value ending
                    // in 123 ms comes back ending in 000.
                    Date date = new Date(new File(
                            itemApp.activityInfo.applicationInfo.sourceDir)
                            .lastModified());
                    synchronized (dateFormat) {
                        date = dateFormat.parse(date.toString());
                    }
                    // Stored as a decimal string of milliseconds; if parsing throws, the install
                    // time is left unset for this entry.
                    appEntity.setInstallTime(date.getTime() + "");
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                appEntity.setVersionName(AppUtils.getAppVersionName(context,
                        appEntity.getPackageName()));
                appEntity.setVersionCode(AppUtils.getAppVersionCode(context,
                        appEntity.getPackageName()));

                // The excluded package is dropped only here, after its entity is fully built, so
                // it never reaches the list or the sort.
                if (!DefaultConfig.VR_VERSION_SCHEME.equals(appEntity.packageName)) { // 不添加VR_VERSION_SCHEME对应的应用到列表中
                    ret.add(appEntity);
                }
            }
            // Ascending by install time, so the oldest entry comes first.
            Collections.sort(ret, new Comparator<InstalledAppInfoEntity>() {
                @Override
                public int compare(InstalledAppInfoEntity lhs,
                                   InstalledAppInfoEntity rhs) {
                    return lhs.getInstallTime().compareTo(rhs.getInstallTime());
                }
            });

        }
        return ret;
    }

    /**
     * packageName limits each query to one package, and the first result of the first category
     * that matches wins. Returns null when nothing matches or when packageName is the excluded
     * one; unlike getVrApps, it leaves the size unset.
     */
    public static InstalledAppInfoEntity getVrApp(Context context, String packageName) {
        InstalledAppInfoEntity ret = null;
        final PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> apps = new ArrayList<>();
        for (String category : VR_CATEGORIES) {
            apps.addAll(queryActivities(category, packageName, packageManager));
        }
        InstalledAppInfoEntity appEntity = new InstalledAppInfoEntity();
        if (apps != null && apps.size() > 0) {
            ResolveInfo itemApp = apps.get(0);
            appEntity.title = itemApp.loadLabel(packageManager);// 标题
            ComponentName componentName = new ComponentName(
                    itemApp.activityInfo.applicationInfo.packageName,
                    itemApp.activityInfo.name);

            appEntity.setComponentName(componentName);
            appEntity.icon = itemApp.activityInfo.loadIcon(packageManager);
            appEntity.packageName = itemApp.activityInfo.applicationInfo.packageName;

            try {
                Date date = new Date(new File(
                        itemApp.activityInfo.applicationInfo.sourceDir)
                        .lastModified());
                synchronized (dateFormat) {
                    date = dateFormat.parse(date.toString());
                }
                appEntity.setInstallTime(date.getTime() + "");
            } catch (ParseException e) {
                e.printStackTrace();
            }
            appEntity.setVersionName(AppUtils.getAppVersionName(context,
                    appEntity.getPackageName()));
            appEntity.setVersionCode(AppUtils.getAppVersionCode(context, appEntity.getPackageName()));
            if (!DefaultConfig.VR_VERSION_SCHEME.equals(appEntity.packageName)) { // 不返回VR_VERSION_SCHEME对应的应用
                ret = appEntity;
            }
        }
        return ret;
    }

    /**
     * An empty category or packageName leaves that filter off; getVrApps relies on this by passing
     * "" to list every package.
     */
    private static List<ResolveInfo> queryActivities(String category, String packageName, PackageManager packageManager) {
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        if (!TextUtils.isEmpty(category)) {
            intent.addCategory(category);
        }
        if (!TextUtils.isEmpty(packageName)) {
            intent.setPackage(packageName);
        }
        List<ResolveInfo> apps = packageManager.queryIntentActivities(intent, 0);
        List<ResolveInfo> distinctApps = new ArrayList<>();
        // 排序
        if (apps != null && apps.size() > 0) {
            // Sorting by label before de-duplication decides which activity stands for a package:
            // the one whose label sorts first.
            Collections.sort(apps,
                    new ResolveInfo.DisplayNameComparator(packageManager));
            List<String> pkgNames = new ArrayList<>();
            for (ResolveInfo app : apps) {
                if (!pkgNames.contains(app.activityInfo.applicationInfo.packageName)) {
                    pkgNames.add(app.activityInfo.applicationInfo.packageName);
                    distinctApps.add(app);
                }
            }
        }
        return distinctApps;
    }

}
