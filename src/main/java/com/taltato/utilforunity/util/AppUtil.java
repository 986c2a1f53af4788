package com.taltato.utilforunity.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;

import com.taltato.utilforunity.common.Constant;
import com.taltato.utilforunity.logic.AppLogic;

import org.xutils.x;

import java.util.List;

/**
 * 应用信息：名称、是否运行、是否安装，以及商店应用的包名
 */
public class AppUtil {

    /** 应用名称，未安装时为空串 */
    public static String getAppName(String packageName) {
        PackageManager pm = x.app().getPackageManager();
        try {
            return pm.getApplicationInfo(packageName, 0).loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isAppRunning(Context context, String packageName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.processName.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** 商店应用的包名 */
    public static String getTargetPackageName() {
        return Constant.PackageName.PACKAGE_NAME_VIVOHOME;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return AppLogic.isAppInstalled(context, packageName);
    }
}
