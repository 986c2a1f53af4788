/*
 * A row of the xUtils appinfo table with a database-generated id, each field stored in the column
 * named beside it and accessors supplied by Lombok's @Data.
 */
package com.taltato.utilforunity.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import lombok.Data;

/**
 * 已安装应用的记录：type为"app"(桌面应用)或"vr"(VR应用)，icon为图标文件路径
 */
@Data
@Table(name = "appinfo")
public class AppInfo {
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    @Column(name = "name")
    private String name;
    @Column(name = "componentName")
    private String componentName;
    @Column(name = "icon")
    private String icon;
    @Column(name = "type")
    private String type;
    @Column(name = "packageName")
    private String packageName;
    @Column(name = "installTime")
    private String installTime;
    @Column(name = "versionName")
    private String versionName;
    /**
     * Stored as an int, unlike versionName and installTime, which are text.
     */
    @Column(name = "versionCode")
    private int versionCode;
}
