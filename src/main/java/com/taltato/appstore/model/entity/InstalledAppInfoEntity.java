/*
 * Installed-app bean mixing public fields, assigned directly, with private ones reached through
 * Lombok accessors. installTime is a preformatted string, while size is a long.
 */
package com.taltato.appstore.model.entity;

import android.content.ComponentName;
import android.graphics.drawable.Drawable;

import lombok.Data;

/**
 * 已安装的VR应用。title、icon、packageName为公有字段，由InstalledAppQuery直接赋值
 */
@Data
public class InstalledAppInfoEntity {
    public CharSequence title;
    public Drawable icon;
    public String packageName;
    private ComponentName componentName;
    private long size;
    private String installTime;
    private String versionName;
    private int versionCode;
}
