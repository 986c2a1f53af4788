/*
 * Holds the package and paths ApkDownloader uses; APK_PATH is worked out once when the class loads
 * and again in prepare, because the download directory can change after that.
 */
package com.taltato.appstore.updateapk;

import android.content.Context;

import com.taltato.appstore.constant.ApiUrls;
import com.taltato.utilforunity.DefaultConfig;

import java.io.File;

/**
 * VR应用的更新配置：包名、检查更新的地址、安装包的保存路径
 */
public class UpdateConfig {

    /** 商店所依赖的VR应用 */
    public static String PACKAGE_NAME = DefaultConfig.VR_VERSION_SCHEME;

    /** 检查更新的地址 */
    public static String DOWNLOAD_URL = ApiUrls.AppUrls.clientUpdateApk;

    /**
     * ApkDownloader reads this only after calling prepare.
     */
    public static String APK_PATH = apkPath(PACKAGE_NAME);

    /** 下载目录下的"包名.apk" */
    public static String apkPath(String packageName) {
        return DefaultConfig.DEFAULT_SAVE_OTHERS_PATH + packageName + ".apk";
    }

    /** 下载目录在DefaultConfig.initLocalPath后才确定，这里重新取得路径并建好目录 */
    public static void prepare(Context context) {
        APK_PATH = apkPath(PACKAGE_NAME);
        // The parent of the APK path is the download directory; mkdirs leaves an existing one
        // alone.
        new File(APK_PATH).getParentFile().mkdirs();
    }
}
