/*
 * Shared constants and mutable storage paths. The constants cover statistics event codes,
 * resource-type prefixes, channel ids, content and download codes, and the names that identify the
 * VR home Unity app. The path fields start empty and are filled only by initLocalPath, which
 * builds each one from the inner SD card root and SDCARD_PATH_NAME, so reading them before that
 * call gives empty strings.
 */
package com.taltato.utilforunity;



import java.io.File;

public class VRHomeConfig {

    /**
     * Integer event codes; START_APP through OUT_CHANNEL below hold the same five values as
     * strings.
     */
    public static final int Statistic_APP_1001 = 1001; // 启动APP
    public static final int Statistic_APP_1002 = 1002; // 登陆行为
    public static final int Statistic_APP_1003 = 1003; // 进入频道页
    public static final int Statistic_APP_1004 = 1004; // 进入详情页
    public static final int Statistic_APP_1005 = 1005; // 播放

    /**
     * Each prefix ends with a colon so an id can be appended directly; Statistic_res_film plus 42
     * gives "3:42".
     */
    public static final String Statistic_res_app = "1:";// 应用
    public static final String Statistic_res_pano = "2:";// 全景
    public static final String Statistic_res_film = "3:";// 电影
    public static final String Statistic_res_col = "4:";// 栏目


    /**
     * The live-pano id is negative, so it matches none of the ids 0 to 10 below.
     */
    public static final int VR_PANO_LIVE_ID = -2;
    public static final int VR_STORE_ID = 0;// 商店
    public static final int VR_RECENTLYVIEWED_ID = 1;// 最近访问
    public static final int VR_PANOTEXTURE_ID = 4; // 全景图片
    public static final int VR_PANOVIDEO_ID = 5;// 全景视频
    public static final int VR_PANOROAM_ID = 6;//全景导航
    public static final int VR_MYDOWNLOAD_ID = 7;//我的下载
    public static final int VR_CINEMA_ID = 8;//电影
    public static final int VR_OFFLINESTORE_ID = 9;//线下店铺
    public static final int VR_DEFAULT_ID = 10;//默认列表

    public static final String START_APP = "1001";//启动app
    public static final String LOGIN = "1002";
    public static final String IN_CHANNEL = "1003";//进入频道
    public static final String IN_RESOURCES_DETAIL = "1004";//进入详情
    public static final String OUT_CHANNEL = "1005";//播放

    public static final String SERVER_VERSION = "application/x.vr.v1.0.1+json";
    public static final String TYPE_3D = "3D";
    public static final String TYPE_2D = "2D";
    public static final String TYPE_RENDER_TB = "TB";
    public static final String TYPE_RENDER_LR = "LR";

    public static final int TYPE_VR = 1;
    public static final int TYPE_PANORAMA = 2;
    public static final int TYPE_VIDEO = 3;

    /**
     * Both download codes and LOCAL_TYPE codes start at 0 but mean different things: 3 is pano
     * here and a 2D movie in LOCAL_TYPE_MOVIE_2D.
     */
    public static final int DOWN_APP = 0;
    public static final int DOWN_PANOIMAGE = 1;
    public static final int DOWN_PANOVIDEO = 2;
    public static final int DOWN_PANO = 3;

    public static final String LIVE_NORMAL = "0";//普通直播
    public static final String LIVE_PANO = "1";//全景直播

    public static final int LOCAL_TYPE_APP = 0;
    public static final int LOCAL_TYPE_PANO_IMAGE = 1;
    public static final int LOCAL_TYPE_PANO_VIDEO = 2;
    public static final int LOCAL_TYPE_MOVIE_2D = 3;
    public static final int LOCAL_TYPE_MOVIE_3D_TB = 4;
    public static final int LOCAL_TYPE_MOVIE_3D_LR = 5;
    public static final int LOCAL_TYPE_MOVIE_3D = 6;




    /**
     * 栏目类型
     */
    public static final int TYPE = 2;
    /**
     * TYPE, APP_SOURCE_TYPE_VR and PANORAMMIC_RESOURSE all equal 2, so compare a value only with
     * the set its field belongs to.
     */
    public static final int APP_SOURCE_TYPE_NORMAL = 1;
    public static final int APP_SOURCE_TYPE_VR = 2;
    public static final int PANORAMMIC_RESOURSE = 2;
    public static final int FILM_DRAMA = 1;
    public static final int PANORAMMIC = 3;
    public static final int TOURISM = 4;
    public static final int TYPE_APP = 1;
    public static final int TYPE_NO_VR = 0;

    public static final int BANNER_CHANGE_INTERVAL = 5000;//banner轮播时间

    public static final int GET_LOCALRES_THUMB = 0x200012;

    /**
     * Read only by initLocalPath, as the last folder of SAVE_PATH.
     */
    public static String SDCARD_PATH_NAME = "ViVO";
    /**
     * 文件保存的顶级路径
     */
    public static String SAVE_PATH = "";

    public static String DEFAULT_SAVE_IMAGES_PATH = "";
    public static String DEFAULT_SAVE_VIDEOS_PATH = "";
    public static String DEFAULT_SAVE_OTHERS_PATH = "";

    public static String SAVE_PANO_IMAGE = "";
    public static String SAVE_PANO_VIDEO = "";
    public static String SAVE_MOVIE_2D = "";
    public static String SAVE_MOVIE_3D = "";
    public static String SAVE_THUMBS = "";
    public static String SAVE_ICON = "";
    public static String DEFAULT_SAVE_DB_PATH = "";
    public static final String VR_VERSION_SCHEME = "com.taltato.vivovrhome";
    public static final String VR_VERSION_ACTIVITY = "com.unity3d.player.UnityPlayerActivity";
    public static final String VR_VERSION_KEYWORD = "vrVivohome";

    public static String VIDEO_JSON = "";

    /**
     * VivoClient keeps a private copy of the same device-node path.
     */
    public static final String USB_FILE_PATH = "/dev/usb/taltato1-1:1.0";


    /**
     * mkdirs also creates missing parent folders; its result is ignored, so a failure is silent
     * and an existing folder is left unchanged.
     */
    private static void createFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    public enum ReleaseType {
        OFFICIAL, VIVO
    }

    /**
     * Not final, so any code can switch the release type at runtime; it starts as VIVO.
     */
    public static ReleaseType CUR_RELEASE_TYPE = ReleaseType.VIVO;

    /**
     * Example: an inner SD path of /storage/emulated/0 gives SAVE_PATH
     * /storage/emulated/0/TaltaToLocal/ViVO/. Every derived path ends with a separator so file
     * names can be appended directly. Call this again after changing SDCARD_PATH_NAME.
     */
    public static void initLocalPath() {
        SAVE_PATH = SystemInfo.GetInnerSDCardPath() + File.separator + "TaltaToLocal"
                + File.separator + SDCARD_PATH_NAME + File.separator ;
        DEFAULT_SAVE_IMAGES_PATH = SAVE_PATH + "download/images" + File.separator;
        DEFAULT_SAVE_VIDEOS_PATH = SAVE_PATH + "download/videos" + File.separator;
        DEFAULT_SAVE_OTHERS_PATH = SAVE_PATH + "download/others" + File.separator;
                /**
                 * 资源保存的子路径
                 */
        SAVE_PANO_IMAGE = SAVE_PATH + "360/image" + File.separator;
        SAVE_PANO_VIDEO = SAVE_PATH + "360/video" + File.separator;
        SAVE_MOVIE_2D = SAVE_PATH + "movie/2D" + File.separator;
        SAVE_MOVIE_3D = SAVE_PATH + "movie/3D" + File.separator;
        SAVE_THUMBS = SAVE_PATH + "thumb" + File.separator;
        SAVE_ICON = SAVE_PATH + "icon" + File.separator;
        DEFAULT_SAVE_DB_PATH = SAVE_PATH + "data/db" + File.separator;

        // Only the thumbnail folder is created here; the other paths are only computed and must
        // exist before anything writes to them.
        createFile(SAVE_THUMBS);
    }

}
