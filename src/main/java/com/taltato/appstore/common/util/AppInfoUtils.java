/*
 * Supplies values sent with requests, read from the application singleton or the build, so no
 * Context is passed in.
 */
package com.taltato.appstore.common.util;

import android.os.Build;

import com.taltato.appstore.apputil.CommonUtils;
import com.taltato.appstore.common.application.BaseApplication;

/**
 * 请求中的公共参数：应用版本、应用名称、系统版本
 */
public class AppInfoUtils {

    public static String getVersion() {
        return CommonUtils.getAppVersionName(BaseApplication.getInstance());
    }

    public static String getAppName() {
        BaseApplication app = BaseApplication.getInstance();
        // The label is loaded through the package manager so the localized name comes back, and
        // toString flattens any styled text.
        return app.getApplicationInfo().loadLabel(app.getPackageManager()).toString();
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }
}
