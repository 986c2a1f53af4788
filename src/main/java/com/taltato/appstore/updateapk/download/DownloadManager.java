/*
 * Keeps one shared download manager that loads saved download records from a local xUtils
 * database, holds them in an ordered in-memory list, and starts HTTP file downloads through
 * xUtils. The constructor reads every stored record and marks unfinished ones as stopped, so
 * nothing appears to be running after a restart. startDownload wraps a view holder in a
 * DownloadRequestCallback, submits the request on a shared priority executor, and stores the
 * callback per DownloadInfo so that a second start for a live task is ignored.
 */
package com.taltato.appstore.updateapk.download;

import com.taltato.appstore.model.download.DownloadState;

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
        // Registering the converter in a static block makes DownloadState columns readable before
        // the constructor's first query runs.
        ColumnConverterFactory.registerColumnConverter(DownloadState.class, new DownloadStateConverter());
    }

    /**
     * Every request is given this executor through params.setExecutor, so all downloads share one
     * pool sized 2.
     */
    private final Executor executor = new PriorityExecutor(2, true);
    private final List<DownloadInfo> downloadInfoList = new ArrayList<DownloadInfo>();
    /**
     * Keyed by DownloadInfo, so whether two records count as the same download depends on
     * DownloadInfo's equals and hashCode.
     */
    private final ConcurrentHashMap<DownloadInfo, DownloadRequestCallback> callbackMap;
    private final DbManager dbManager;

    /**
     * volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile DownloadManager instance;

    //使用单例模式进行初始化
    private DownloadManager() {
        callbackMap = new ConcurrentHashMap<DownloadInfo, DownloadRequestCallback>(5);
        DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
                .setDbName("download_apk")
                .setDbVersion(1);
        try {
            dbManager = x.getDb(daoConfig);
        } catch (DbException e) {
            // Failure to open the database is rethrown unchecked, so the first getInstance call
            // fails with it.
            throw new RuntimeException(e);
        }
        try {
            List<DownloadInfo> infoList = dbManager.selector(DownloadInfo.class).findAll();
            if (infoList != null) {
                for (DownloadInfo info : infoList) {
                    // Any state ranked before FINISHED is reset to STOPPED in memory only; the
                    // change is not written back to the database here.
                    if (info.getState().value() < DownloadState.FINISHED.value()) {
                        info.setState(DownloadState.STOPPED);
                    }
                    downloadInfoList.add(info);
                }
            }
        } catch (DbException e) {
            // A failed read is only logged, leaving the list empty or holding whatever was added
            // before the error.
            LogUtil.e(e.getMessage(), e);
        }
    }

    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    //保存数据到数据库
    public void saveDownloadInfo(DownloadInfo downloadInfo) throws DbException {
        dbManager.saveOrUpdate(downloadInfo);
    }

    //按名称和文件保存路径查找数据库中的下载记录
    public DownloadInfo findDownloadInfo(String name, String fileSavePath) {
        try {
            return dbManager.selector(DownloadInfo.class)
                    .where("name", "=", name)
                    .and("fileSavePath", "=", fileSavePath)
                    .findFirst();
        } catch (DbException ignored) {
        }
        // Null means either that no record matches both name and path or that the query threw.
        return null;
    }

    // 开始下载
    public synchronized void startDownload(String str, DownloadViewHolder downloadViewHolder) {
        DownloadInfo downloadInfo = downloadViewHolder.getDownloadInfo();
        DownloadRequestCallback requestCallback = null;
        Callback.Cancelable cancelable = null;

        if (downloadInfo != null) {
            requestCallback = callbackMap.get(downloadInfo);
            // Only a live callback blocks a restart; a cancelled one is replaced by the new
            // callback below.
            if (requestCallback != null && !requestCallback.isCancelled()) {
                // 已有未取消的下载任务，直接返回
                return;
            }
        }
        downloadViewHolder.setDownloadInfo(downloadInfo);

        requestCallback = new DownloadRequestCallback(downloadViewHolder);
        requestCallback.setDownloadManager(this);
        requestCallback.switchViewHolder(downloadViewHolder);

        RequestParams params = new RequestParams(str);
        params.setAutoResume(downloadInfo.isAutoResume());
        params.setAutoRename(downloadInfo.isAutoRename());
        params.setSaveFilePath(downloadInfo.getFileSavePath());
        params.setExecutor(executor);
        params.setCancelFast(true);

        // 回调使用的是Xutils的请求返回
        cancelable = x.http().get(params, requestCallback);
        // The callback keeps the handle so it can cancel its own request.
        requestCallback.setCancelable(cancelable);

        // 存入我们实现的回调
        callbackMap.put(downloadInfo, requestCallback);

        // Keeps the record's list position while swapping in this instance: an equal entry at
        // index 3 is removed and this object is inserted back at 3.
        if (downloadInfoList.contains(downloadInfo)) { // 检测当前是否存在相关的下载
            // 在原位置替换为当前对象
            int _index = downloadInfoList.indexOf(downloadInfo);
            downloadInfoList.remove(downloadInfo);
            downloadInfoList.add(_index, downloadInfo);
        } else {
            downloadInfoList.add(downloadInfo);
        }
    }
}
