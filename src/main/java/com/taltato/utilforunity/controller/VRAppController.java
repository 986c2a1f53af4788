/*
 * Keeps a database of apps whose main activities carry a specific intent category in step with
 * what is installed, and reports the list to Unity. A scan updates rows already present and
 * inserts new ones with label, component, icon file, type, install time and version. It then
 * deletes rows whose label was not seen and sends "vrapp list|" JSON. getAppIconPath looks up one
 * row by name. The whole scan runs under the class lock.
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
import com.taltato.utilforunity.util.LogUtil;

import java.io.File;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.DbException;

public class VRAppController {

    private static VRAppController _instance;
    private AppDbManager _appDbManager;

    private VRAppController() {
        _appDbManager = AppDbManager.getInstance();
    }

    public static VRAppController getInstance() {
        if (_instance == null) {
            synchronized (VRAppController.class) {
                if (_instance == null) {
                    _instance = new VRAppController();
                }
            }
        }
        return _instance;
    }

    /**
     * 初始化/更新VRAPP列表
     */
    private void initVRAppList() {
        // Uses the same class lock as getInstance, so two concurrent refreshes cannot interleave
        // their database writes.
        synchronized (VRAppController.class) {

            Context context = VivoClient.context();
            PackageManager packageManager = context.getPackageManager();
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory("com.taltato.android.vr.application");
            // Returns one entry per matching activity, so an app with two such activities is
            // processed twice.
            List<ResolveInfo> vrAppInfos = packageManager.queryIntentActivities(intent, 0);
            AppInfo appInfo;
            ResolveInfo vrAppInfo;

            // Holds the labels seen in this scan. Pruning compares rows by label, not by package
            // name.
            Set<String> names = new HashSet<>();

            // 获取应用信息并写入数据库
            if (vrAppInfos != null) {
                int size = vrAppInfos.size();
                for (int i = 0; i < size; ++i) {
                    appInfo = new AppInfo();
                    vrAppInfo = vrAppInfos.get(i);
                    String name = vrAppInfo.loadLabel(packageManager).toString();
                    names.add(name);
                    AppInfo _appinfo = null;
                    try {
                        // Rows are matched by package name. A DbException is logged and treated as
                        // "not found", which leads to the insert branch.
                        _appinfo = _appDbManager.getAppDataByPKG(vrAppInfo.activityInfo.packageName);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    //如果数据库里已有该应用，只进行更新
                    if (_appinfo != null) {
                        // 类型为app的改为vr
                        if ("app".equals(_appinfo.getType())) {
                            _appinfo.setType("vr");
                            try {
                                _appDbManager.updateAppData(_appinfo);
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        }

                    } else { //否则进行第一次插入数据库
                        // 应用名
                        appInfo.setName(name);
                        // flattenToString gives "package/class" with the full class name, for
                        // example "a.b/a.b.Main".
                        appInfo.setComponentName((new ComponentName(vrAppInfo.activityInfo.applicationInfo.packageName,
                                vrAppInfo.activityInfo.name)).flattenToString());
                        // 生成应用图标待写入
                        File file = new File(DefaultConfig.SAVE_ICON);
                        if (!file.exists()) {
                            // mkdir creates only the last directory level, and it fails if a
                            // parent is missing.
                            file.mkdir();
                        }
                        // The icon file is named after the label, so two apps with the same label
                        // share one file.
                        String filenameString = DefaultConfig.SAVE_ICON + appInfo.getName() + ".png";
                        // 应用图标
                        CommonUtils.drawableTofile(vrAppInfo.loadIcon(packageManager), filenameString);
                        appInfo.setIcon(filenameString);
                        // 应用类型
                        appInfo.setType("vr");
                        // 应用包名
                        appInfo.setPackageName(vrAppInfo.activityInfo.applicationInfo.packageName);
                        // 应用安装时间
                        File apkFile = new File(vrAppInfo.activityInfo.applicationInfo.sourceDir);
                        // The install time comes from the APK file's last-modified time. It is
                        // stored as a GMT text string.
                        Date date = new Date(apkFile.lastModified());
                        appInfo.setInstallTime(date.toGMTString());
                        // 应用版本号
                        appInfo.setVersionName(AppLogic.getPackageVersion(context, appInfo.getPackageName()));
                        appInfo.setVersionCode(AppLogic.getPackageCode(context, appInfo.getPackageName()));

                        // 排除本程序和 VR_VERSION_SCHEME 对应的应用
                        if (VivoClient.context().getPackageName().equals(appInfo.getPackageName())
                                || DefaultConfig.VR_VERSION_SCHEME.equals(appInfo.getPackageName())) {
                            continue;
                        }

                        try {
                            // updateAppData is also used to insert a new row.
                            _appDbManager.updateAppData(appInfo);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // 把失效的数据删掉
            try {
                List<AppInfo> list = _appDbManager.getAllVRApp();
                if (list == null) {
                    // A null result sends the same "vrapp list|null" reply as a DbException.
                    new MessageHelper().messageToUnity("vrapp list|null");
                } else {
                    // The loop runs backwards, so removing an element does not shift entries that
                    // are still to be visited. Example: a row whose app is uninstalled has a label
                    // missing from names, so it is deleted by package name and dropped from the
                    // list.
                    for (int i = list.size() - 1; i >= 0; --i) {
                        AppInfo appinfo = list.get(i);
                        if (!names.contains(appinfo.getName())) {
                            _appDbManager.deleleDataByPackage(appinfo.getPackageName());
                            list.remove(appinfo);
                        }
                    }

                    JSONArray array = new JSONArray();
                    JSONObject object;
                    for (AppInfo app : list) {

                        // Rows for this package are left out of the reply.
                        if (DefaultConfig.VR_VERSION_SCHEME.equals(app.getPackageName())) {
                            continue;
                        }

                        object = new JSONObject();

                        // If a put fails, the partly filled object is still added to the array.
                        try {
                            object.put("id", app.getId());
                            object.put("name", app.getName());
                            object.put("packageName", app.getPackageName());
                            object.put("ComponentName", app.getComponentName());
                            object.put("icon", app.getIcon());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        array.put(object);
                    }

                    LogUtil.i("vrapp size:" + array.length());
                    new MessageHelper().messageToUnity("vrapp list|" + array.toString());
                }
            } catch (DbException e) {
                e.printStackTrace();
                new MessageHelper().messageToUnity("vrapp list|null");
            }
        }
    }

    /**
     *  获取安装VR应用列表
     */
    public void getVRAppList() {
        // Every call runs a full rescan and database sync before replying.
        initVRAppList();
    }

    /**
     * 根据应用名,获得应用图标
     *
     * @param name
     */
    public void getAppIconPath(String name) {

        try {
            // Replies "icon path|<path>" or "icon path|null". A DbException sends no reply.
            AppInfo info = _appDbManager.getAppDataByName(name);
            if (info != null) {
                new MessageHelper().messageToUnity("icon path|" + info.getIcon());
			} else {
				new MessageHelper().messageToUnity("icon path|null");
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

}
