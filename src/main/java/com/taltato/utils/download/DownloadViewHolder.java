/*
 * Base class for receiving the progress of one download, bound to the DownloadInfo2 it reports on.
 * DownloadManager passes the holder to a DownloadTask and may rebind it to a record through
 * setDownloadInfo; subclasses implement the six callbacks.
 */
package com.taltato.utils.download;

import android.view.View;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.x;

public abstract class DownloadViewHolder {

    protected DownloadInfo2 downloadInfo;

    public DownloadViewHolder(View view, DownloadInfo2 downloadInfo) {
        this.downloadInfo = downloadInfo;
        // xUtils view injection fills this object's annotated fields from the given view.
        x.view().inject(this, view);
    }

    public DownloadViewHolder(DownloadInfo2 downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    public final DownloadInfo2 getDownloadInfo() {
        return downloadInfo;
    }

    public void setDownloadInfo(DownloadInfo2 downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    public abstract void onWaiting();

    public abstract void onStarted();

    public abstract void onLoading(long total, long current);

    public abstract void onSuccess(File result);

    public abstract void onError(Throwable ex, boolean isOnCallback);

    public abstract void onCancelled(Callback.CancelledException cex);
}
