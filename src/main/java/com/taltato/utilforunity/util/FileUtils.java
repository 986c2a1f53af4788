package com.taltato.utilforunity.util;

import com.taltato.appstore.common.util.FileUtils2;
import com.taltato.utilforunity.DefaultConfig;
import com.taltato.utilforunity.logic.FileLogic;

import java.io.File;

/**
 * 文件名与路径
 */
public class FileUtils {

    /** 与商店共用的数据库所在目录 */
    public static File getDBDir() {
        File dir = new File(DefaultConfig.DEFAULT_SAVE_DB_PATH);
        dir.mkdirs();
        return dir;
    }

    /** "a/b/c.jpg"为"c.jpg" */
    public static String getFileName(String url) {
        return FileLogic.getInstance().getFileName(url);
    }

    /** "a/b/c.jpg"为"c" */
    public static String getFileNameNoFormat(String url) {
        return FileLogic.getInstance().getFileNameNoFormat(url);
    }

    public static boolean deleteFileWithPath(String path) {
        return FileUtils2.deleteFile(path);
    }
}
