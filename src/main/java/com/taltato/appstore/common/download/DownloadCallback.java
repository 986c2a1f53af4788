/*
 * Callbacks for one download's lifecycle, each carrying its DownloadInfo2; onLoading reports total
 * and current amounts, onSuccess the resulting file.
 */
package com.taltato.appstore.common.download;

import java.io.File;

import com.taltato.appstore.model.download.DownloadInfo2;

public interface DownloadCallback {

	void onStarted(DownloadInfo2 info);

	void onWaiting(DownloadInfo2 info);

	void onLoading(long total, long current, DownloadInfo2 info);

	void onFinished(DownloadInfo2 info);

	void onSuccess(File result, DownloadInfo2 info);

	void onError(Throwable ex, boolean isOnCallback, DownloadInfo2 info);

}
