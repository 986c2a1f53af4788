/*
 * Row of the downloadinfo table, mapped by the xUtils database annotations, where each annotated
 * field is a column of the same name. A record tracks one download of one resource: source and
 * target, progress counters and state, timestamps, and version data for updates. speed has no
 * column and exists only in memory. Records are matched by resourceId and type through equals.
 */
package com.taltato.appstore.model.download;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "downloadinfo")
public class DownloadInfo2 {
    /**
     * Values for the type field. Since equals compares type, the same resourceId stored as an app
     * and as a video gives two distinct entries.
     */
    public static final int DOWNLOAD_TYPE_APP = 0;
    public static final int DOWNLOAD_TYPE_VIDEO = 1;
    public static final int DOWNLOAD_TYPE_PIC = 2;

    /**
     * version and newVersion are free text. Nothing here compares them or keeps them in step.
     */
    @Column(name = "version")
    private String version;

    /**
     * autoResume and autoRename are only stored and returned, and this class never acts on them.
     */
    @Column(name = "autoResume")
    private boolean autoResume;

    @Column(name = "autoRename")
    private boolean autoRename;

    /**
     * Half of the identity used by equals. The other half is type, so resourceId alone does not
     * pick out one row.
     */
    @Column(name = "resourceId")
    private String resourceId;

    /**
     * Meant to hold one of the DOWNLOAD_TYPE_* values, but any int is accepted and stored.
     */
    @Column(name = "type")
    private int type;

    /**
     * Primary key, filled in by the database on insert. It is 0 on a new object and plays no part
     * in equals.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private long id;

    @Column(name = "fileName")
    private String fileName;

    /**
     * Stored as given, with no check for null or format.
     */
    @Column(name = "fileUrl")
    private String fileUrl;

    @Column(name = "fileSavePath")
    private String fileSavePath;

    /**
     * Stays 0 until set, so any percentage computed from it must handle a zero total.
     */
    @Column(name = "fileTotalSize")
    private long fileTotalSize;

    /**
     * Progress counter measured against fileTotalSize, e.g. 250 of 1000 is 25 percent.
     */
    @Column(name = "fileCurrentSize")
    private long fileCurrentSize;

    /**
     * New objects start as STOPPED rather than NONE or WAITING. STOPPED is also what
     * DownloadState.valueOf(int) returns for unknown codes.
     */
    @Column(name = "fileDownloadState")
    private DownloadState fileDownloadState = DownloadState.STOPPED;

    @Column(name = "fileScheme")
    private String fileScheme;

    @Column(name = "fileThumbnail")
    private String fileThumbnail;

    /**
     * Both timestamps default to 0, which is the only sign that one was never set.
     */
    @Column(name = "fileCreateTime")
    private long fileCreateTime;

    @Column(name = "fileFinishTime")
    private long fileFinishTime;

    /**
     * newVersion, versionCode and newVersionCode are text, so numeric ordering needs parsing
     * first: as strings, "10" sorts before "9".
     */
    @Column(name = "newVersion")
    private String newVersion;

    @Column(name = "versionCode")
    private String versionCode;

    @Column(name = "newVersionCode")
    private String newVersionCode;

    /**
     * Stored as its own column, not derived from versionCode and newVersionCode. Setting the codes
     * does not change it.
     */
    @Column(name = "isNeedUpdate")
    private boolean isNeedUpdate;

    /**
     * Stored independently of type, and no setter here derives one from the other.
     */
    @Column(name = "isUnity")
    private boolean isUnity;

    //安装时间
    @Column(name = "installedTime")
    private long installedTime;

    //当前打开时间
    @Column(name = "currentOpenTime")
    private long currentOpenTime;

    //两次进度之间下载的字节数
    private long speed;

    public long getSpeed() {
        return speed;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    public long getFileFinishTime() {
        return fileFinishTime;
    }

    public void setFileFinishTime(long fileFinishTime) {
        this.fileFinishTime = fileFinishTime;
    }

    public boolean isNeedUpdate() {
        return isNeedUpdate;
    }

    public void setNeedUpdate(boolean needUpdate) {
        isNeedUpdate = needUpdate;
    }

    public boolean isUnity() {
        return isUnity;
    }

    public void setUnity(boolean unity) {
        isUnity = unity;
    }

    public long getInstalledTime() {
        return installedTime;
    }

    public void setInstalledTime(long installedTime) {
        this.installedTime = installedTime;
    }

    public long getCurrentOpenTime() {
        return currentOpenTime;
    }

    public void setCurrentOpenTime(long currentOpenTime) {
        this.currentOpenTime = currentOpenTime;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean isAutoResume() {
        return autoResume;
    }

    public void setAutoResume(boolean autoResume) {
        this.autoResume = autoResume;
    }

    public boolean isAutoRename() {
        return autoRename;
    }

    public void setAutoRename(boolean autoRename) {
        this.autoRename = autoRename;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getId() {
        return id;
    }

    /**
     * Changes the key the record is stored under, while equals ignores it.
     */
    public void setId(long id) {
        this.id = id;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getFileSavePath() {
        return fileSavePath;
    }

    public void setFileSavePath(String fileSavePath) {
        this.fileSavePath = fileSavePath;
    }

    public long getFileTotalSize() {
        return fileTotalSize;
    }

    public void setFileTotalSize(long fileTotalSize) {
        this.fileTotalSize = fileTotalSize;
    }

    public long getFileCurrentSize() {
        return fileCurrentSize;
    }

    /**
     * Not clamped against fileTotalSize, so a value above the total is kept as is.
     */
    public void setFileCurrentSize(long fileCurrentSize) {
        this.fileCurrentSize = fileCurrentSize;
    }

    public DownloadState getFileDownloadState() {
        return fileDownloadState;
    }

    /**
     * Accepts any state, null included, which replaces the STOPPED default.
     */
    public void setFileDownloadState(DownloadState fileDownloadState) {
        this.fileDownloadState = fileDownloadState;
    }

    public String getFileScheme() {
        return fileScheme;
    }

    public void setFileScheme(String fileScheme) {
        this.fileScheme = fileScheme;
    }

    public String getFileThumbnail() {
        return fileThumbnail;
    }

    public void setFileThumbnail(String fileThumbnail) {
        this.fileThumbnail = fileThumbnail;
    }

    public long getFileCreateTime() {
        return fileCreateTime;
    }

    public void setFileCreateTime(long fileCreateTime) {
        this.fileCreateTime = fileCreateTime;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getNewVersionCode() {
        return newVersionCode;
    }

    public void setNewVersionCode(String newVersionCode) {
        this.newVersionCode = newVersionCode;
    }

    /**
     * Identity is resourceId plus type only, so two rows with different ids, urls or states can be
     * equal. A null resourceId equals only another null resourceId.
     */
    @Override
    public boolean equals(Object o) {

        if (this == o)
            return true;
        // instanceof is false for null, so equals(null) returns false before any cast.
        if (!(o instanceof DownloadInfo2))
            return false;
        DownloadInfo2 other = (DownloadInfo2) o;
        // Worked example: resourceId "42" with DOWNLOAD_TYPE_APP equals another "42" app record
        // even when ids, urls and sizes differ, but not "42" with DOWNLOAD_TYPE_VIDEO. The null
        // test comes first so equals is never called on null.
        return ((this.resourceId == null ? other.getResourceId() == null : this.resourceId.equals(other.getResourceId()))
                && this.type == other.getType());
    }
}
