/*
 * Keeps the download list's records of type 0 in step with the apps actually installed on the
 * device. refresh does a full pass: it inserts an INSTALLED record for each app from
 * InstalledAppQuery.getVrApps that has none, then removes INSTALLED records whose package is gone,
 * deleting any saved file. onAppInstalled and onAppUninstalled apply the same changes for one
 * package and post an EventMessage with the package name so screens reload. prepareDownload
 * compares a store listing's version code with the installed one. Every method that changes
 * records is synchronized on the singleton, so these passes never interleave.
 */
package com.taltato.appstore.model.manager2;

import android.content.Context;

import com.taltato.appstore.AppHomeApplication;
import com.taltato.appstore.apputil.AppUtils;
import com.taltato.utilforunity.util.CommonUtils;
import com.taltato.appstore.apputil.InstalledAppQuery;
import com.taltato.appstore.common.EventMessage;
import com.taltato.appstore.common.application.BaseApplication;
import com.taltato.appstore.common.util.CommonLog;
import com.taltato.appstore.common.util.FileUtils2;
import com.taltato.appstore.model.download.DownloadInfo2;
import com.taltato.appstore.model.download.DownloadManager;
import com.taltato.appstore.model.download.DownloadState;
import com.taltato.appstore.model.entity.AppListEntity;
import com.taltato.appstore.model.entity.InstalledAppInfoEntity;
import com.taltato.utilforunity.DefaultConfig;

import java.io.File;
import java.util.List;

/**
 * 同步已安装应用与下载列表的记录
 */
public class InstalledAppManager {
    /**
     * Created once by getInstance using double-checked locking.
     */
    private static InstalledAppManager instance;
    private Context context;

    private InstalledAppManager() {
        // Every package query in this class goes through this context, taken from
        // AppHomeApplication.getInstance().
        context = AppHomeApplication.getInstance();
    }

    public static InstalledAppManager getInstance() {
        // The outer check skips the lock once the instance exists; the inner check stops two
        // threads that both saw null from each building one.
        if (instance == null) {
            synchronized (InstalledAppManager.class) {
                if (instance == null) {
                    instance = new InstalledAppManager();
                }
            }
        }
        return instance;
    }

    public void refresh() {
        // 同步应用
        syncInstalledApps();
    }


    private synchronized void syncInstalledApps() {
        // 已安装应用插入到下载App表
        List<InstalledAppInfoEntity> installedApps = InstalledAppQuery.getVrApps(context);
        // A null or empty list skips the insert pass, but the removal pass below still runs.
        if (installedApps != null && installedApps.size() > 0) {
            for (int i = 0; i < installedApps.size(); i++) {
                InstalledAppInfoEntity installedApp = installedApps.get(i);
                // 如果下载列表没有改应用，插入，且状态为已安装。
                DownloadInfo2 downloadInfoByApp = DownloadManager.getInstance().findByTypeAndScheme(0, installedApp.getPackageName());
                if (downloadInfoByApp == null) {
                    DownloadInfo2 info = new DownloadInfo2();
                    info.setVersion(AppUtils.getAppVersionName(context, installedApp.getPackageName()));
                    // The version code is stored in its decimal string form.
                    info.setVersionCode(AppUtils.getAppVersionCode(context, installedApp.getPackageName()) + "");
                    info.setAutoRename(true);
                    info.setAutoResume(true);
                    info.setFileDownloadState(DownloadState.INSTALLED); // 这里的状态为已安装。

                    info.setFileName(installedApp.getTitle().toString());
                    info.setFileScheme(installedApp.getPackageName());
                    info.setType(0);
                    // The icon is written as a PNG named after the package under
                    // DefaultConfig.SAVE_THUMBS, so package a.b gives SAVE_THUMBS followed by
                    // a.b.png, and the record points at that file.
                    String downloadThumPath = DefaultConfig.SAVE_THUMBS + installedApp.getPackageName().toString() + ".png";
                    CommonUtils.drawableTofile(installedApp.icon, downloadThumPath);
                    info.setFileThumbnail(downloadThumPath);
                    DownloadManager.getInstance().saveBinding(info);
                }
            }
        }
        // 检测已安装下载应用，是否存在。
        List<DownloadInfo2> installedAppsFromDownloader = DownloadManager.getInstance().getByStateAndType(DownloadState.INSTALLED, 0);
        for (int i = 0; i < installedAppsFromDownloader.size(); i++) {
            final DownloadInfo2 downloadInfo2 = installedAppsFromDownloader.get(i);
            final boolean installed = AppUtils.isAppInstalled(context, downloadInfo2.getFileScheme());
            if (!installed) {
                // Records inserted from installed apps never get a save path here, so the path is
                // checked for null before a File is made from it.
                if (downloadInfo2.getFileSavePath() != null && new File(downloadInfo2.getFileSavePath()).exists()) {
                    FileUtils2.deleteFile(downloadInfo2.getFileSavePath());
                }
                DownloadManager.getInstance().deleteRecord(downloadInfo2);
            }
        }
    }

    public synchronized void onAppInstalled(final String packageName) {
        // getVrApp returns null for a package the platform does not maintain; that case is only
        // logged and no event is posted.
        InstalledAppInfoEntity app = InstalledAppQuery.getVrApp(context, packageName);
        if (app == null) {
            CommonLog.debug("应用非平台维护");
        } else {
            // 如果下载列表没有改应用，插入，且状态为已安装。
            DownloadInfo2 downloadInfoByApp = DownloadManager.getInstance().findByTypeAndScheme(0, app.getPackageName());
            if (downloadInfoByApp == null) {
                DownloadInfo2 info = new DownloadInfo2();
                // Aliased so the event at the end can read the scheme from whichever record is in
                // use, new or existing.
                downloadInfoByApp = info;
                info.setVersion(AppUtils.getAppVersionName(context, app.getPackageName()));
                info.setVersionCode(AppUtils.getAppVersionCode(context, app.getPackageName()) + "");
                info.setAutoRename(true);
                info.setAutoResume(true);
                info.setFileDownloadState(DownloadState.INSTALLED); // 这里的状态为已安装。

                info.setFileName(app.getTitle().toString());
                info.setFileScheme(app.getPackageName());
                info.setType(0);
                String downloadThumPath = DefaultConfig.SAVE_THUMBS + app.getPackageName().toString() + ".png";
                CommonUtils.drawableTofile(app.icon, downloadThumPath);
                info.setFileThumbnail(downloadThumPath);
                DownloadManager.getInstance().saveBinding(info);
            } else {
                // 如果已经更新完成，但在下载列表还存在。
                downloadInfoByApp.setVersion(AppUtils.getAppVersionName(BaseApplication.getInstance(), packageName));
                downloadInfoByApp.setVersionCode(String.valueOf(AppUtils.getAppVersionCode(BaseApplication.getInstance(), packageName)));
                downloadInfoByApp.setNeedUpdate(false);
                downloadInfoByApp.setFileDownloadState(DownloadState.INSTALLED);
                downloadInfoByApp.setInstalledTime(System.currentTimeMillis());
                if (downloadInfoByApp.getFileSavePath() != null && new File(downloadInfoByApp.getFileSavePath()).exists()) {
                    FileUtils2.deleteFile(downloadInfoByApp.getFileSavePath());
                }
                DownloadManager.getInstance().saveInfo(downloadInfoByApp);
            }
            // 通知界面刷新
            EventMessage.postMessage(19, downloadInfoByApp.getFileScheme());
        }
    }

    /**
     * 清除这个文件，并把改状态置为空，需要下载状态
     * @param packageName 应用
     */
    public synchronized void onAppUninstalled(String packageName) {
        // Removes the record and its downloaded file; the state and update flag are reset on the
        // object first, so anything still holding this instance sees NONE and no pending update.
        DownloadInfo2 downloadInfo = DownloadManager.getInstance().findByTypeAndScheme(0, packageName);
        if (downloadInfo != null) {
            if (downloadInfo.getFileSavePath() != null && new File(downloadInfo.getFileSavePath()).exists()) {
                FileUtils2.deleteFile(downloadInfo.getFileSavePath());
            }
            downloadInfo.setFileDownloadState(DownloadState.NONE);
            downloadInfo.setNeedUpdate(false);
            DownloadManager.getInstance().deleteRecord(downloadInfo);
        }
        // 通知界面刷新
        EventMessage.postMessage(18, packageName);
    }

    /**
     * Returns the record for the listing's package, or null when it was never downloaded and is
     * not installed. A missing record for an installed app is built and saved by fillDownload. An
     * existing INSTALLED record is checked against the listing: installed code 5 with listing "7"
     * gives UPDATE, new version 7 and needUpdate true; installed 7 with listing "7" stays
     * INSTALLED. The passed app's state is updated to match, and records in any other state come
     * back unchanged and unsaved.
     */
    public synchronized DownloadInfo2 prepareDownload(AppListEntity app) {
        DownloadInfo2 info = DownloadManager.getInstance().findByTypeAndScheme(0, app.getPackages());
        if (info == null) { // 此应用从来没有下载过
            boolean appInstalled = AppUtils.isAppInstalled(context, app.getPackages());
            if (appInstalled) { // 已经安装的应用，在DownloadList找不到对应应用。
                info = new DownloadInfo2();
                fillDownload(info, app);
            }
        } else {
            // 已安装
            if (info.getFileDownloadState() == DownloadState.INSTALLED) {
                int installedVersionCode = AppUtils.getAppVersionCode(context, app.getPackages());
                // A negative installed code leaves both states alone, but the record is still
                // saved below. A non-numeric listing code throws NumberFormatException out of this
                // method, since nothing here catches it.
                if (installedVersionCode >= 0) { // 已安装
                    if (installedVersionCode < Integer.valueOf(app.getVersionCode())) { // 可更新
                        info.setNewVersionCode(app.getVersionCode());
                        info.setNewVersion(app.getVersion());
                        info.setNeedUpdate(true);
                        info.setFileDownloadState(DownloadState.UPDATE);
                        app.setState(DownloadState.UPDATE);
                    } else {
                        app.setState(DownloadState.INSTALLED);// 已安装
                        info.setFileDownloadState(DownloadState.INSTALLED);
                        info.setNewVersionCode(app.getVersionCode());
                        info.setNewVersion(app.getVersion());
                        info.setNeedUpdate(false);
                    }
                }
                DownloadManager.getInstance().saveInfo(info);
            }
        }
        return info;
    }

    /**
     * 用已安装应用的信息填充下载记录并保存，出错时把应用状态置为NONE
     *
     * @param info 下载记录
     * @param app 应用
     */
    private void fillDownload(DownloadInfo2 info, AppListEntity app) {
        // The Version fields describe the installed copy and the NewVersion fields the listing;
        // when the installed code is negative, neither the state nor the NewVersion fields are
        // set. Any exception, including a non-numeric listing code or a failed save, only sets the
        // app to NONE, and prepareDownload still returns the partly filled info.
        try {
            info.setVersion(AppUtils.getAppVersionName(context, app.getPackages()));
            info.setVersionCode(AppUtils.getAppVersionCode(context, app.getPackages()) + "");
            info.setAutoRename(true);
            info.setAutoResume(true);
            info.setFileUrl(app.getDownload());
            info.setFileName(app.getName());
            info.setFileScheme(app.getPackages());
            info.setType(0);
            info.setFileThumbnail(app.getIcon());
            String packageName = app.getPackages();
            int installedVersionCode = AppUtils.getAppVersionCode(context, app.getPackages());
            if (installedVersionCode >= 0) { // 已安装
                if (installedVersionCode < Integer.valueOf(app.getVersionCode())) { // 可更新
                    info.setNewVersionCode(app.getVersionCode());
                    info.setNewVersion(app.getVersion());
                    info.setNeedUpdate(true);
                    info.setFileDownloadState(DownloadState.UPDATE);
                    app.setState(DownloadState.UPDATE);
                } else {
                    app.setState(DownloadState.INSTALLED);// 已安装
                    info.setFileDownloadState(DownloadState.INSTALLED);
                    info.setNewVersionCode(app.getVersionCode());
                    info.setNewVersion(app.getVersion());
                    info.setNeedUpdate(false);
                }
            }
            DownloadManager.getInstance().saveBinding(info);
        } catch (Exception e) {
            app.setState(DownloadState.NONE);
        }
    }
}
