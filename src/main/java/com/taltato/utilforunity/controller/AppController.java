/*
 * Keeps a database of launchable apps and reports it as JSON. initAppInfo asks the package manager
 * for each launcher activity, skips labels already stored, saves each new icon as a PNG file,
 * fills in package, component, version and install time, and inserts the row through AppDbManager.
 * getAppIconPath and getJsonAppList read the rows back; the latter sends "app list|" plus JSON
 * through MessageHelper.messageToUnity. release sets a flag that ends a running scan.
 */
package com.taltato.utilforunity.controller;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.taltato.utilforunity.DefaultConfig;
import com.taltato.utilforunity.VivoClient;
import com.taltato.utilforunity.bean.AppInfo;
import com.taltato.utilforunity.logic.AppLogic;
import com.taltato.utilforunity.model.AppDbManager;
import com.taltato.utilforunity.model.MessageHelper;
import com.taltato.utilforunity.util.CommonUtils;

import java.io.File;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.DbException;

public class AppController {

    private static AppController _instance;

    private AppDbManager _appDbManager;

    /**
     * Checked at the top of each loop pass in initAppInfo; nothing here sets it back to false, so
     * after release later scans stop before the first app.
     */
    private boolean isQuit = false;

    public static AppController getInstance() {
        if (_instance == null) {
            synchronized (AppController.class) {
                if (_instance == null) {
                    _instance = new AppController();
                }
            }
        }
        return _instance;
    }



    private AppController() {
        _appDbManager = AppDbManager.getInstance();
    }

    public void release() {
        isQuit = true;
    }

    /**
     * Synchronized so two scans on this instance cannot both see an app as missing and insert it
     * twice.
     */
    public synchronized void initAppInfo() {
        Context context = VivoClient.context();
        PackageManager pm = context.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Each launcher activity is one entry, so an app with two launcher activities appears
        // twice; the second is skipped only if it has the same label as the first.
        List<ResolveInfo> infos = pm.queryIntentActivities(mainIntent, 0);

        if (infos != null && infos.size() > 0) {
            // The loop has no update clause; i is advanced on both the skip path and at the end,
            // and a path that missed it would repeat the same entry forever.
            for (int i = 0, size = infos.size(); i < size;) {
                if(isQuit) {
                    break;
                }
                AppInfo appInfo = new AppInfo();
                ResolveInfo info = infos.get(i);
                String name = info.loadLabel(pm).toString();
                AppInfo dbappInfo = null;
                try {
                    // Duplicates are found by label, not package; on a DbException dbappInfo stays
                    // null and the app is handled as new.
                    dbappInfo = _appDbManager.getAppDataByName(name);
                } catch (DbException e) {
                    e.printStackTrace();
                }

                if (dbappInfo != null) {
                    i++;
                    //already in the database
                    continue;
                }
                // init appinfo
                appInfo.setName(name);
                // flattenToString joins package and activity class with a slash, so package p with
                // activity p.Main gives "p/p.Main".
                String componentName = new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name).flattenToString();
                appInfo.setComponentName(componentName);
                File iconDirectory = new File(DefaultConfig.SAVE_ICON);
                if (!iconDirectory.exists()) {
                    // mkdir creates only the last directory level, and its result is not checked.
                    iconDirectory.mkdir();
                }
                boolean iconExist = false;
                // No separator is added: for the label Camera the path is SAVE_ICON followed
                // directly by Camera.png. An existing file of that name is reused rather than
                // redrawn, so apps that share a label also share an icon.
                String iconPath = DefaultConfig.SAVE_ICON + appInfo.getName() + ".png";
                File iconFile = new File(iconPath);
                if(iconFile.exists()) {
                    iconExist = true;
                }
                if(!iconExist){
                    CommonUtils.drawableTofile(info.loadIcon(pm), iconPath);
                }
                appInfo.setIcon(iconPath);
                appInfo.setType("app");
                appInfo.setPackageName(info.activityInfo.applicationInfo.packageName);

                // Install time is the last-modified time of the APK file at sourceDir, stored as a
                // GMT string.
                Date installDate = new Date(new File(
                        info.activityInfo.applicationInfo.sourceDir).lastModified());
                appInfo.setInstallTime(installDate.toGMTString());
                appInfo.setVersionName(AppLogic.getPackageVersion(context, appInfo.getPackageName()));
                appInfo.setVersionCode(AppLogic.getPackageCode(context, appInfo.getPackageName()));

                //skip this app itself and the VR home app
                if(!VivoClient.context().getPackageName().equals(appInfo.getPackageName()) && !DefaultConfig.VR_VERSION_SCHEME.equals(appInfo.getPackageName())) {
                    try {
                        _appDbManager.insertAppData(appInfo);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }

                i++;
            }

        }
    }

    /**
     * Returns the icon path, the literal string "null" when no row has that package, and "" on a
     * database error.
     */
    public String getAppIconPath(String packageName) {
        String iconPath = "";

        try {
            AppInfo appInfo = _appDbManager.getAppDataByPKG(packageName);
            iconPath = appInfo != null ? appInfo.getIcon() : "null";

        } catch (DbException e) {
            e.printStackTrace();
        }
        return iconPath;
    }

    /**
     * Sends {"data":[...]} with one object per stored row. An item whose put fails is still
     * appended, holding only the fields set before the failure. A DbException from the read is
     * swallowed, so no message is sent.
     */
    public void getJsonAppList() {
        try {
            List<AppInfo> appInfoList = _appDbManager.getAllAppData();
            JSONArray jsonArray = new JSONArray();
            JSONObject result = new JSONObject();
            AppInfo app = null;
            for (AppInfo appInfo : appInfoList) {
                app = appInfo;
                JSONObject item = new JSONObject();
                try {
                    item.put("id", app.getId());
                    item.put("name", app.getName());
                    item.put("packagename", app.getPackageName());
                    item.put("icon", app.getIcon());
                    item.put("versionname", app.getVersionName());
                    item.put("versioncode", app.getVersionCode());
                    item.put("installtime", app.getInstallTime());
                    item.put("componentName", app.getComponentName());

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                jsonArray.put(item);

            }

            try {
                result.put("data", jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            new MessageHelper().messageToUnity("app list|"
                    + result.toString());

        } catch (DbException e) {
        }
    }
}
