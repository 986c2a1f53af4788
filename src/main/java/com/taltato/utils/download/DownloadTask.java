package com.taltato.utils.download;

import com.taltato.utilforunity.bean.download.DownloadState;

import org.xutils.common.Callback;
import org.xutils.ex.DbException;

import java.io.File;

/**
 * One running download: keeps its record's state saved and reports to the current holder.
 */
public class DownloadTask implements Callback.ProgressCallback<File> {

    private DownloadViewHolder viewHolder;
    private DownloadManager downloadManager;
    private Callback.Cancelable cancelable;
    private boolean done;

    public DownloadTask(DownloadViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    public void setDownloadManager(DownloadManager downloadManager) {
        this.downloadManager = downloadManager;
    }

    public void setCancelable(Callback.Cancelable cancelable) {
        this.cancelable = cancelable;
    }

    /** Reports to the given holder from now on; false once the task has ended. */
    public boolean switchViewHolder(DownloadViewHolder viewHolder) {
        if (done) {
            return false;
        }
        this.viewHolder = viewHolder;
        return true;
    }

    public void cancel() {
        if (cancelable != null) {
            cancelable.cancel();
        }
    }

    private void save(DownloadState state) {
        DownloadInfo2 info = viewHolder.getDownloadInfo();
        info.setState(state);
        try {
            downloadManager.updateDownloadInfo(info);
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
        if (isDownloading) {
            viewHolder.onLoading(total, current);
        }
    }

    @Override
    public void onSuccess(File result) {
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
        save(DownloadState.STOPPED);
        viewHolder.onCancelled(cex);
    }

    @Override
    public void onFinished() {
        done = true;
    }
}
