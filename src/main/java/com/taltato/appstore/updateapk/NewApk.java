/*
 * Holds the update record ApkDownloader parses from the server's data object, with accessors such
 * as isCouldPatch generated by Lombok's @Data.
 */
package com.taltato.appstore.updateapk;

import lombok.Data;

/**
 * 服务器返回的新版本：file为完整安装包地址，patch为补丁地址(可为空)，md5为安装包的校验值
 */
@Data
public class NewApk {
    private String version;
    private String versionCode;
    private String log;
    private boolean force;
    private String file;
    private String patch;
    private String md5;
    private boolean couldPatch;
}
