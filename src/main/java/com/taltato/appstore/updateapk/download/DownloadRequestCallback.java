/*
 * Receives xUtils progress events for one download, records each state change on the current view
 * holder's DownloadInfo through the DownloadManager, then forwards the event to that holder.
 * switchViewHolder swaps the holder, so a new holder can take over a running download's events.
 * cancelled turns true on cancel and on finish, so isCancelled tells whether this callback's task
 * has ended.
 */
package com.taltato.appstore.updateapk.download;

import com.taltato.appstore.model.download.DownloadState;

import org.xutils.common.Callback;
import org.xutils.ex.DbException;

import java.io.File;

/**
 * 一个安装包下载任务的回调：更新下载记录的状态并转给当前的DownloadViewHolder
 */
public class DownloadRequestCallback implements Callback.ProgressCallback<File> {

    private DownloadViewHolder viewHolder;
    /**
     * Must be set before the first event, since save uses it.
     */
    private DownloadManager downloadManager;
    private Callback.Cancelable cancelable;
    private boolean cancelled;

    public DownloadRequestCallback(DownloadViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    public void setDownloadManager(DownloadManager downloadManager) {
        this.downloadManager = downloadManager;
    }

    public void switchViewHolder(DownloadViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    public void setCancelable(Callback.Cancelable cancelable) {
        this.cancelable = cancelable;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * The state goes into the current holder's DownloadInfo, so switching holders changes which
     * record is updated; a failed save is only logged and the event is still forwarded.
     */
    private void save(DownloadState state) {
        DownloadInfo info = viewHolder.getDownloadInfo();
        info.setState(state);
        try {
            downloadManager.saveDownloadInfo(info);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onWaiting() {
        save(DownloadState.WAITING);
        viewHolder.onWaiting();
    }

    @Override
    public void onStarted() {
        save(DownloadState.STARTED);
        viewHolder.onStarted();
    }

    @Override
    public void onLoading(long total, long current, boolean isDownloading) {
        // Only download progress is forwarded, and it is not saved; events with isDownloading
        // false are dropped.
        if (isDownloading) {
            viewHolder.onLoading(total, current);
        }
    }

    @Override
    public void onSuccess(File result) {
        // The record is saved as FINISHED before the holder hears of success.
        save(DownloadState.FINISHED);
        viewHolder.onSuccess(result);
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        save(DownloadState.ERROR);
        viewHolder.onError(ex, isOnCallback);
    }

    @Override
    public void onCancelled(CancelledException cex) {
        cancelled = true;
        save(DownloadState.STOPPED);
        viewHolder.onCancelled(cex);
    }

    /** 任务已结束(完成或失败)，不再占着这个下载，再次开始时换新的回调 */
    @Override
    public void onFinished() {
        cancelled = true;
    }
}
