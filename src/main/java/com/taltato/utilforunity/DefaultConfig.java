/*
 * Holds app-wide settings as static fields: fixed constants for content types, download kinds,
 * local resource kinds, statistics codes and screen entry ids, plus mutable fields for package
 * schemes, storage names, a content URI and save paths. The mutable fields start with built-in
 * defaults, and initLocalPath replaces each one that common.properties supplies. It then derives
 * every save path from the external storage root and SDCARD_PATH_NAME. Until initLocalPath has
 * run, the path fields are empty strings and context is null, so code reading them must run after
 * that call. Because everything is static, any later change is seen by every reader in the
 * process.
 */
package com.taltato.utilforunity;

import android.content.Context;

import com.taltato.utilforunity.util.LogUtil;
import com.taltato.utilforunity.util.PropertiesUtils;


import java.io.File;

public class DefaultConfig {

    /**
     * 上线和内测 内测还是官网上线
     */
    public enum ReleaseType {
        OFFICIAL,
        VIVO
    }

    /**
     * Not final, so any caller can switch the release type at run time; initLocalPath does not
     * touch it.
     */
    public static ReleaseType CUR_RELEASE_TYPE = ReleaseType.VIVO;

    /**
     * taltato UI type
     */
    public static final String VR_VERSION_ACTIVITY = "com.unity3d.player.UnityPlayerActivity";
    public static final String VR_VERSION_KEYWORD = "vrVivohome";

    /**
     * Default package schemes; initLocalPath overwrites them when common.properties has the
     * VR_VERSION_SCHEME or VERSION_SCHEME key.
     */
    public static String VR_VERSION_SCHEME = "com.taltato.appstorevrhome";
    public static String VERSION_SCHEME = "com.taltato.appstore";

    /**
     * Set by initLocalPath to the Context it receives; as a static reference it keeps that object
     * reachable while the class stays loaded.
     */
    public static Context context = null;
    public static String VIDEO_JSON = "";

    /**
     * initLocalPath may override these from the keys dbname, path_name and URI; SDCARD_PATH_NAME
     * also names the folder under which every save path below is built.
     */
    public static String SDCARD_DB_NAME = "TaltatoHome_AppStore";
    public static String SDCARD_PATH_NAME = "AppStore";
    public static String URI = "content://com.taltato.appstore.content_provider.model.AppStoreContentProvider";

    /**
     * Empty until initLocalPath runs; after that each one ends with a file separator, so a file
     * name can be appended directly.
     */
    public static String SAVE_PATH = "";
    public static String DEFAULT_SAVE_IMAGES_PATH = "";
    public static String DEFAULT_SAVE_VIDEOS_PATH = "";
    public static String DEFAULT_SAVE_OTHERS_PATH = "";
    public static String DEFAULT_SAVE_DB_PATH = "";

    public static String SAVE_PANO_IMAGE = "";
    public static String SAVE_PANO_VIDEO = "";
    public static String SAVE_MOVIE_2D = "";
    public static String SAVE_MOVIE_3D = "";
    public static String SAVE_THUMBS = "";// 生成缩略图路径
    public static String SAVE_ICON = "";

    public static final String USB_FILE_PATH = "/dev/usb/taltato1-1:1.0";
    // 服务器版本
    public static final String SERVER_VERSION = "application/x.vr.v1.0.1+json";
    /***************** -- 业务逻辑定义 -- ********************/
    public static final int TYPE_NO_VR = 0;// 非vr app
    /**
     * TYPE_APP and TYPE_VR both equal 1, so they cannot be told apart by value and cannot both be
     * case labels in one switch.
     */
    public static final int TYPE_APP = 1; // app
    public static final int TYPE_PANORAMA = 2; // 全景（包括全景图和全景视频）
    public static final int TYPE_VIDEO = 3; // 普通视频
    public static final int TYPE_VR = 1;// vr app
    public static final String TYPE_2D = "2D";// 2D
    public static final String TYPE_3D = "3D";// 3D
    public static final String TYPE_RENDER_LR = "LR";
    public static final String TYPE_RENDER_TB = "TB";

    /************ -- 用户行为策略收集 -- ************/
    public static final String Statistic_res_app = "1:";
    public static final String Statistic_res_pano = "2:";
    public static final String Statistic_res_film = "3:";
    public static final String Statistic_res_col = "4:";

    /**
     * These string event codes match the numeric Statistic_APP_ codes below one to one, 1001
     * through 1005.
     */
    public static final String START_APP = "1001";
    public static final String LOGIN = "1002";
    public static final String IN_CHANNEL = "1003";
    public static final String IN_RESOURCES_DETAIL = "1004";
    public static final String OUT_CHANNEL = "1005";

    public static final int Statistic_APP_1001 = 1001;
    public static final int Statistic_APP_1002 = 1002;
    public static final int Statistic_APP_1003 = 1003;
    public static final int Statistic_APP_1004 = 1004;
    public static final int Statistic_APP_1005 = 1005;


    public static final String LIVE_NORMAL = "0";// 普通直播
    public static final String LIVE_PANO = "1";// 全景直播

    public static final int PANORAMMIC = 3;// 电影（影院）
    public static final int PANORAMMIC_RESOURSE = 2;// 2D点播
    public static final int FILM_DRAMA = 1;// 3D点播
    public static final int TOURISM = 4;// 旅游

    public static final int APP_SOURCE_TYPE_NORMAL = 1; // 普通应用
    public static final int APP_SOURCE_TYPE_VR = 2; // VR应用


    /***************** -- 下载文件类型 -- ********************/
    public static final int DOWN_APP = 0;// APP
    public static final int DOWN_PANOIMAGE = 1;// 全景图
    public static final int DOWN_PANOVIDEO = 2;// 360视频
    public static final int DOWN_PANO = 3;// 电影

    /***************** -- 本地资源类型定义 -- ********************/
    public static final int LOCAL_TYPE_APP = 0;// Applications
    public static final int LOCAL_TYPE_PANO_IMAGE = 1;// 360 image
    public static final int LOCAL_TYPE_PANO_VIDEO = 2;// 360 video
    public static final int LOCAL_TYPE_MOVIE_2D = 3;// 2D movie
    public static final int LOCAL_TYPE_MOVIE_3D_TB = 4;// 3D TB movie
    public static final int LOCAL_TYPE_MOVIE_3D_LR = 5;// 3D LR movie
    public static final int LOCAL_TYPE_MOVIE_3D = 6;// 3D

    /**
     * 界面之间跳转 点击 不同 VR数据源入口进入传递 标识某一具体VR类
     */
    public static final int VR_PANO_LIVE_ID = -2;// 直播
    /**
     * VR_DEFAULT_ID (10) is a separate value from VR_STORE_ID (0), so a check against one of them
     * does not match the other.
     */
    public static final int VR_STORE_ID = 0;    // VR商店
    public static final int VR_RECENTLYVIEWED_ID = 1; // 最近浏览
    public static final int VR_PANOTEXTURE_ID = 4; // 全景资源
    public static final int VR_PANOVIDEO_ID = 5; // 全景视频
    public static final int VR_PANOROAM_ID = 6; // 全景活动
    public static final int VR_MYDOWNLOAD_ID = 7; // 我的下载
    public static final int VR_CINEMA_ID = 8;   // vr Cinema
    public static final int VR_OFFLINESTORE_ID = 9; // 离线VR
    public static final int VR_DEFAULT_ID = 10; // 默认 即 VR商店

    /**
     * 本地调起app跳转页面参数
     */
    public static final int GET_LOCALRES_THUMB = 2097170;


    /**
     * 轮播进行切换时间
     */
    public static final int BANNER_CHANGE_INTERVAL = 5000;


    /**
     * Reads five optional keys from common.properties through PropertiesUtils and then builds the
     * storage tree. Calling it again rereads the file and rebuilds every path. The fallback for a
     * null lookup is the current value rather than the original default, so a value read on an
     * earlier call stays in effect if a later read returns null.
     */
    public static void initLocalPath(Context context) {
        DefaultConfig.context = context;

        // 要打开的app包名
        String vrv = PropertiesUtils.getString(context, "common.properties", "VR_VERSION_SCHEME");
        // A null lookup keeps the current value, so a missing key leaves the default; an empty
        // string from the file is not null and would replace it.
        VR_VERSION_SCHEME = (vrv == null ? VR_VERSION_SCHEME : vrv);

        String versionScheme = PropertiesUtils.getString(context, "common.properties", "VERSION_SCHEME");
        VERSION_SCHEME = (versionScheme == null ? VERSION_SCHEME : versionScheme);

        String dbname = PropertiesUtils.getString(context, "common.properties", "dbname");
        SDCARD_DB_NAME = (dbname == null ? SDCARD_DB_NAME : dbname);

        String path_name = PropertiesUtils.getString(context, "common.properties", "path_name");
        SDCARD_PATH_NAME = (path_name == null ? SDCARD_PATH_NAME : path_name);

        String uri = PropertiesUtils.getString(context, "common.properties", "URI");
        URI = (uri == null ? URI : uri);

        // Built only after SDCARD_PATH_NAME is read, because the folder name comes from it. With
        // defaults this gives <external storage>/TaltaToLocal/AppStore/, with a trailing separator.
        String savePath = SystemInfo.GetInnerSDCardPath() + File.separator + "TaltaToLocal" + File.separator + SDCARD_PATH_NAME + File.separator;

        // Logs the resolved path and then every overridable setting in one line, which shows which
        // values came from the properties file.
        LogUtil.d("savePath", "--->" + savePath);
        LogUtil.d("savePath", "vr包名-->" + VR_VERSION_SCHEME + "包名-->" + VERSION_SCHEME + "数据库名-->" + SDCARD_DB_NAME + "文件名-->" + SDCARD_PATH_NAME + "URI-->" + URI);

        // Each subfolder path is SAVE_PATH plus a relative name plus a separator, for example
        // .../AppStore/download/images/. The inner '/' in names such as download/images is written
        // literally rather than with File.separator.
        SAVE_PATH = savePath;
        DEFAULT_SAVE_IMAGES_PATH = SAVE_PATH + "download/images" + File.separator;
        DEFAULT_SAVE_VIDEOS_PATH = SAVE_PATH + "download/videos" + File.separator;
        DEFAULT_SAVE_OTHERS_PATH = SAVE_PATH + "download/others" + File.separator;
        SAVE_PANO_IMAGE = SAVE_PATH + "360/image" + File.separator;
        SAVE_PANO_VIDEO = SAVE_PATH + "360/video" + File.separator;
        SAVE_MOVIE_2D = SAVE_PATH + "movie/2D" + File.separator;
        SAVE_MOVIE_3D = SAVE_PATH + "movie/3D" + File.separator;
        SAVE_THUMBS = SAVE_PATH + "thumb" + File.separator;
        SAVE_ICON = SAVE_PATH + "icon" + File.separator;
        DEFAULT_SAVE_DB_PATH = SAVE_PATH + "data/db" + File.separator;

        // Only the thumbnail folder is created here; the other paths stay plain strings until
        // something creates their folders.
        createFile(SAVE_THUMBS);
    }

    /**
     * mkdirs also creates any missing parent folders, so this one call builds the full chain down
     * to thumb; a folder that already exists is left as is.
     */
    private static void createFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
    }
}
