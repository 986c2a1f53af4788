package com.taltato.utilforunity.util;

import android.webkit.MimeTypeMap;

/**
 * 按扩展名判断媒体文件类型
 */
public class MediaFileUtil {

    public static boolean isVideoFileType(String path) {
        String extension = path == null ? "" : path.substring(path.lastIndexOf('.') + 1).toLowerCase();
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return mime != null && mime.startsWith("video/");
    }
}
