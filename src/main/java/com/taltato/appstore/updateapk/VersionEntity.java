/*
 * Carries what the update dialog shows; Lombok's @Data supplies accessors, equals and hashCode,
 * and fields start at Java's zero, false or null.
 */
package com.taltato.appstore.updateapk;

import lombok.Data;

/**
 * 版本更新对话框的内容。appType：1本应用，2 VR应用；layoutType：0 VR应用未安装，1有新版本，2下载中，4正在合成补丁，5强制更新
 */
@Data
public class VersionEntity {
    private int appType;
    private int layoutType;
    private boolean force;
    private String title;
    private String note;
    private String version;
    private String returnNormalMsg;
    private String returnVrMsg;
    private long current;
    private long total;
}
