/*
 * Default holder that DownloadManager uses when the caller passes none. It shows a long toast on
 * success and on failure, and ignores the other callbacks.
 */
package com.taltato.utils.download;

import android.view.View;
import android.widget.Toast;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.x;

public class ToastDownloadViewHolder extends DownloadViewHolder {

    public ToastDownloadViewHolder(View view, DownloadInfo2 downloadInfo) {
        super(view, downloadInfo);
    }

    @Override
    public void onWaiting() {
    }

    @Override
    public void onStarted() {
    }

    @Override
    public void onLoading(long total, long current) {
    }

    @Override
    public void onSuccess(File result) {
        // x.app() supplies the application context, so the toast needs no Activity.
        Toast.makeText(x.app(), "下载完成", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        Toast.makeText(x.app(), "下载失败", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
    }
}
