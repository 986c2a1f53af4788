package com.taltato.appstore.common.download;

import java.io.File;

import com.taltato.appstore.model.download.DownloadInfo2;

public interface DownloadCallback {

	void onStarted(DownloadInfo2 info2);

	void onWaiting(DownloadInfo2 info2);

	void onLoading(long total, long current, DownloadInfo2 info2);

	void onFinished(DownloadInfo2 info2);

	void onSuccess(File result, DownloadInfo2 info2);

	void onError(Throwable ex, boolean isOnCallback, DownloadInfo2 info2);

}
