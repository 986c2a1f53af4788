/*
 * Keeps one process-wide registry of file downloads, persisted through xUtils in the
 * "download_apk" database. On first use the singleton loads every saved DownloadInfo2 row into
 * downloadInfoList. startDownload then either reattaches a new view holder to an existing task or
 * starts an xUtils HTTP GET with a DownloadTask as callback, recording that task in taskMap.
 * Records are matched by file name plus absolute save path.
 */
package com.taltato.utils.download;

import android.util.Log;

import com.taltato.utilforunity.bean.download.DownloadState;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.common.util.LogUtil;
import org.xutils.db.converter.ColumnConverterFactory;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public final class DownloadManager {
    static {
        // Registered in the static initializer, before any instance is built, so that
        // DownloadState fields are read and written as integer columns through
        // DownloadStateConverter.
        ColumnConverterFactory.registerColumnConverter(DownloadState.class, new DownloadStateConverter());
    }
    private static volatile DownloadManager instance;
    /**
     * Every request started by startDownload runs on this one shared executor.
     */
    private final Executor executor = new PriorityExecutor(2, true);
    private final List<DownloadInfo2> downloadInfoList = new ArrayList<DownloadInfo2>();
    /**
     * Keyed by the DownloadInfo2 instance, so lookups depend on that class's equality.
     */
    private final ConcurrentHashMap<DownloadInfo2, DownloadTask> taskMap = new ConcurrentHashMap<DownloadInfo2, DownloadTask>(5);
    private final DbManager db = x.getDb(
            new DbManager.DaoConfig()
                    .setDbName("download_apk")
                    .setDbVersion(1));

    private DownloadManager() throws DbException {
        try {
            List<DownloadInfo2> downloadInfoList = db.selector(DownloadInfo2.class).findAll();
            if (downloadInfoList != null) {
                for (DownloadInfo2 downloadInfo : downloadInfoList) {
                    // 未完成的下载标记为已停止
                    if (downloadInfo.getState().value() < DownloadState.FINISHED.value()) {
                        downloadInfo.setState(DownloadState.STOPPED);
                    }
                    this.downloadInfoList.add(downloadInfo);
                }
            }
        } catch (DbException ex) {
            // A failed load is only logged, leaving the list empty.
            LogUtil.e(ex.getMessage(), ex);
        }
    }

    public static DownloadManager getInstance() {
        // Double-checked locking on the volatile field yields a single instance. A DbException
        // from construction surfaces as a RuntimeException.
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    try {
                        instance = new DownloadManager();
                    } catch (DbException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
        return instance;
    }

    public void updateDownloadInfo(DownloadInfo2 downloadInfo) throws DbException {
        db.update(downloadInfo);
    }

    public DownloadInfo2 findDownloadInfo(String fileName,String filePath){
        DownloadInfo2 downloadInfo = null;
        try {
             // Returns null both when no row matches and when the query fails.
             downloadInfo = db.selector(DownloadInfo2.class).where("name", "=", fileName).and("fileSavePath", "=", filePath).findFirst();
        } catch (DbException ex) {
            // 查询失败时返回 null
        }
        return downloadInfo;
    }

    public synchronized void startDownload(String url, String fileName, String target,
                                           boolean autoResume, boolean autoRename,
                                           DownloadViewHolder viewHolder) throws DbException {
        File file = new File(target);
        // The absolute path is both stored and queried, so a relative target and an absolute
        // target naming the same file map to one record.
        String filePath = file.getAbsolutePath();
        DownloadInfo2 downloadInfo = db.selector(DownloadInfo2.class)
                .where("name", "=", fileName)
                .and("fileSavePath", "=", filePath)
                .findFirst();
        if(downloadInfo != null) {
            Log.e("start getState:",""+downloadInfo.getState());
            Log.e("start getFileSavePath:",downloadInfo.getFileSavePath());
        }
        else {
            Log.e("downloadInfo --- :","no downloadInfo");
        }
        // 已有任务时先尝试切换 ViewHolder，成功则继续使用该任务
        if (downloadInfo != null) {
            // If a task exists for this record, the new holder replaces the old one when the task
            // accepts it, and no second request is made. Otherwise the old task is cancelled and a
            // fresh one is started below.
            DownloadTask task = taskMap.get(downloadInfo);
            if (task != null) {
                if (viewHolder == null) {
                    viewHolder = new ToastDownloadViewHolder(null, downloadInfo);
                }
                if (task.switchViewHolder(viewHolder)) {
                    return;
                } else {
                    task.cancel();
                }
            }
        }

        // A record is created and saved only when none matched. For an existing record the url
        // argument is still used for the request, but autoResume, autoRename and the save path
        // come from the stored record.
        if (downloadInfo == null) {
            downloadInfo = new DownloadInfo2();
            downloadInfo.setUrl(url);
            downloadInfo.setAutoRename(autoRename);
            downloadInfo.setAutoResume(autoResume);
            downloadInfo.setName(fileName);
            downloadInfo.setFileSavePath(filePath);
            db.saveBindingId(downloadInfo);
        }

        // A null holder falls back to the toast holder, so the user still sees completion and
        // failure messages.
        if (viewHolder == null) {
            viewHolder = new ToastDownloadViewHolder(null, downloadInfo);
        } else {
            viewHolder.setDownloadInfo(downloadInfo);
        }

        DownloadTask task = new DownloadTask(viewHolder);
        task.setDownloadManager(this);
        task.switchViewHolder(viewHolder);

        RequestParams params = new RequestParams(url);
        params.setAutoResume(downloadInfo.isAutoResume());
        params.setAutoRename(downloadInfo.isAutoRename());
        params.setSaveFilePath(downloadInfo.getFileSavePath());
        params.setExecutor(executor);
        params.setCancelFast(true);
        Callback.Cancelable cancelable = x.http().get(params, task);
        task.setCancelable(cancelable);
        taskMap.put(downloadInfo, task);
        // Re-inserting at the same index swaps this instance in for an equal entry while keeping
        // the list order; a new record is appended at the end.
        if (downloadInfoList.contains(downloadInfo)) {
            int index = downloadInfoList.indexOf(downloadInfo);
            downloadInfoList.remove(downloadInfo);
            downloadInfoList.add(index, downloadInfo);
        } else {
            downloadInfoList.add(downloadInfo);
        }
    }
}
