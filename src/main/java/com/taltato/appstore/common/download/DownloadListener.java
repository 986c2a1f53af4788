/*
 * Extends the download callback with a cancel notice that receives the affected DownloadInfo2
 * record.
 */
package com.taltato.appstore.common.download;

import com.taltato.appstore.model.download.DownloadInfo2;

/**
 * 下载过程的监听，比DownloadCallback多了暂停(取消)的回调
 */
public interface DownloadListener extends DownloadCallback {

	void onCancelled(DownloadInfo2 info);

}
