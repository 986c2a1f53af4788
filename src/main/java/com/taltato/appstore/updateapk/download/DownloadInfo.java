/*
 * Persists one APK download record as a row of the xUtils table download_apk, with Lombok
 * generating its accessors and equality.
 */
package com.taltato.appstore.updateapk.download;

import com.taltato.appstore.model.download.DownloadState;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

/**
 * 安装包的下载记录，按名称与保存路径区分
 */
@Getter
@Setter
@EqualsAndHashCode(of = {"name", "fileSavePath"})
@Table(name = "download_apk")
public class DownloadInfo {
    // Database-generated key, left out of equals and hashCode, so an unsaved record equals its
    // stored copy when name and path match.
    @Column(name = "id", isId = true, autoGen = true)
    private long id;
    @Column(name = "name")
    private String name;
    @Column(name = "fileSavePath")
    private String fileSavePath;
    // A new record starts as STOPPED until a state is set.
    @Column(name = "state")
    private DownloadState state = DownloadState.STOPPED;
    @Column(name = "autoResume")
    private boolean autoResume;
    @Column(name = "autoRename")
    private boolean autoRename;
}
