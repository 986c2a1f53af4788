/*
 * Base for a UI object that follows one download: it holds the DownloadInfo being shown, and
 * subclasses implement the stage callbacks for start, waiting, progress, success, error and
 * cancellation. startDownload passes the holder into its request callback.
 */
package com.taltato.appstore.updateapk.download;

import java.io.File;

import org.xutils.common.Callback;

public abstract class DownloadViewHolder {
    protected DownloadInfo downloadInfo;

    public DownloadViewHolder(DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    public final DownloadInfo getDownloadInfo() {
        return downloadInfo;
    }

    public void setDownloadInfo(DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    public abstract void onStarted();

    public abstract void onWaiting();

    public abstract void onLoading(long total, long current);

    public abstract void onSuccess(File result);

    public abstract void onError(Throwable ex, boolean isOnCallback);

    public abstract void onCancelled(Callback.CancelledException cex);
}
