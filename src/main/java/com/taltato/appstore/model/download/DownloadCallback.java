/*
 * Tracks one download's state on a DownloadInfo2 as xUtils reports waiting, start, progress,
 * success, error and cancel, and passes each event to an optional DownloadListener. On mobile
 * data, onStarted shows a confirm dialog unless the stored IS_NOWIFI_DOWNLOAD preference or the
 * shared loadingAllowed flag already permits it. Choosing to continue either resumes a failed
 * download or marks the task started. Declining cancels the task through the DownloadManager
 * singleton. cancel() reaches the running request only after setCancelable has supplied its
 * handle, and success, error and cancel handling share one class-level lock.
 */
package com.taltato.appstore.model.download;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.taltato.appstore.R;
import com.taltato.appstore.apputil.SimpleDialogHelper;
import com.taltato.appstore.common.download.DownloadListener;
import com.taltato.appstore.common.util.CommonLog;
import com.taltato.appstore.common.util.NetWorkUtil;
import com.taltato.appstore.common.util.SpUtil;
import com.taltato.appstore.ui.activity.MainActivity;
import com.taltato.appstore.ui.view.UpdateDialog;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.ex.DbException;

/**
 * Tracks the state of a single download and forwards the xUtils callbacks to the listener.
 * On mobile data it asks the user before letting the download go on.
 */
public class DownloadCallback implements Callback.Cancelable, Callback.CommonCallback<File>, Callback.ProgressCallback<File> {

    /**
     * Static, so it is shared by every callback: once it is true, later downloads on mobile data
     * skip the prompt and record progress.
     */
    private static boolean loadingAllowed = false; // false:wifi限制，弹出提示。

    /**
     * The task record whose state, sizes, speed and timestamps every callback below updates in
     * place.
     */
    private DownloadInfo2 downloadTask;
    private DownloadListener downloadListener;
    private boolean cancelled = false;
    /**
     * Set through setIsDelete; while true, progress and cancel events update the task but are not
     * passed to the listener.
     */
    private boolean deleting = false;
    /**
     * Set only by onError for failures other than lost connectivity; the dialog's continue button
     * then resumes the download instead of just marking it started.
     */
    private boolean hasError = false;
    /**
     * Set when the dialog is raised or when onError cancels a task that is on mobile data.
     */
    private boolean waitingForWifi = false; // 当前未连接wifi
    /**
     * Lets onLoading cancel an unapproved mobile-data download only on its first progress event.
     */
    private boolean firstLoading = true; //第一次加载
    private DownloadManager downloadManager;
    /**
     * The xUtils request handle; cancel() forwards to it when it is set.
     */
    private Callback.Cancelable cancelable;
    private UpdateDialog dialog;
    private Context context;

    public DownloadCallback(Context context, DownloadInfo2 info) {
        super();
        this.downloadTask = info;
        this.context = context;
    }

    public void setOnDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    public void setDownloadManager(DownloadManager downloadManager) {
        this.downloadManager = downloadManager;
    }

    public void setCancelable(Callback.Cancelable cancelable) {
        this.cancelable = cancelable;
    }


    @Override
    public void onWaiting() {
        downloadTask.setFileDownloadState(DownloadState.WAITING);
        Log.d("112233445566778899", "waiting---DownloadCallback.class" + downloadTask.getFileScheme());
        downloadTask.setFileDownloadState(DownloadState.WAITING);
        downloadTask.setUnity(false);
        if (downloadListener != null) {
            downloadListener.onWaiting(downloadTask);
        }
    }

    @Override
    public void onStarted() {
        // Wi-Fi starts at once. Mobile data needs the stored preference, an earlier approval, or
        // the user's answer in the dialog. If neither network type is reported, no start is
        // recorded here.
        if (NetWorkUtil.isWifi(context)) { // wifi状态
            Log.d("112233445566778899", "started---DownloadCallback.class" + downloadTask.getFileScheme());
            markStarted();
        } else if (NetWorkUtil.isMobile(context)) { // 移动网络
            if ((boolean) SpUtil.get(context, "IS_NOWIFI_DOWNLOAD", false)) { // 允许非wifi下载
                markStarted();
            } else if (!loadingAllowed) {
                waitingForWifi = true;
                dialog = SimpleDialogHelper.createSizedConfirmDialog(context,
                        context.getString(R.string.prompt),
                        context.getResources().getString(R.string.film_play_warn),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                if (hasError) {
                                    try {
                                        DownloadManager.getInstance().resumeDownload(context, downloadTask);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    markStarted();
                                }
                                // Set after the resume or start, so that every later callback, in
                                // this task or any other, treats mobile data as approved.
                                loadingAllowed = true; // 先设置为允许下载
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // Declining cancels the task through the manager singleton rather
                                // than through this callback's own handle.
                                DownloadManager.getInstance().cancelTask(downloadTask);
                            }
                        }, context.getString(R.string.download_jixu),
                        context.getString(R.string.cancel), false).self();
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            } else {
                markStarted();
            }
        }
    }

    @Override
    public void onLoading(long total, long current, boolean isDownloading) {
        // Progress is recorded only while isDownloading is true; reports with false are dropped.
        if (isDownloading) {
            if (NetWorkUtil.isWifi(context)) { // wifi状态
                updateProgress(total, current);
            } else if ((boolean) SpUtil.get(context, "IS_NOWIFI_DOWNLOAD", false)) { // 非wifi下载
                updateProgress(total, current);
            } else if (loadingAllowed) { // 流量下载是否允许。
                updateProgress(total, current);
            } else if (firstLoading) {// 只在第一次进入时处理
                firstLoading = false;
                loadingAllowed = true; // 取消之前先设置为true。
                DownloadManager.getInstance().cancelTask(downloadTask);// 取消下载。
            }
        }
    }

    @Override
    public void onSuccess(File result) {
        // Locks on the class rather than the instance, so success, error and cancel handling run
        // one at a time across all downloads, including the shared MainActivity.tabList update.
        synchronized (DownloadCallback.class) {
            // Type 0 tasks end as NOINSTALL and add their save path to MainActivity.tabList once.
            // Any other type ends as FINISHED.
            if (downloadTask.getType() == 0) {
                downloadTask.setFileDownloadState(DownloadState.NOINSTALL);
                if (!MainActivity.tabList.contains(downloadTask.getFileSavePath())) {
                    MainActivity.tabList.add(downloadTask.getFileSavePath());
                }
            } else {
                downloadTask.setFileDownloadState(DownloadState.FINISHED);
            }
            downloadTask.setFileFinishTime(System.currentTimeMillis());
            downloadTask.setUnity(false);
            if (downloadListener != null) {
                downloadListener.onSuccess(result, downloadTask);
            }
        }

    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        synchronized (DownloadCallback.class) {
            Log.d("下载log", "error---downloadcallbac---151" + ex.getMessage());
            // A null exception or message, or a message naming an unresolved host or a failed
            // connection, is treated as lost network. The task goes to STOPPED rather than ERROR,
            // and hasError is left unchanged.
            if (ex == null || ex.getMessage() == null || ex.getMessage().contains("No address associated with hostname") ||
                    ex.getMessage().contains("failed to connect to")) { // 拔网线
                downloadTask.setFileDownloadState(DownloadState.STOPPED);
                downloadTask.setUnity(false);
                // 如果当前有网，并且是流量.不是wifi，取消任务
                if (NetWorkUtil.isNetworkConnected(context) && NetWorkUtil.isMobile(context) && !loadingAllowed) {
                    waitingForWifi = true;
                    DownloadManager.getInstance().cancelTask(downloadTask);
                }
            } else {
                // The listener is told about both kinds of failure below; only the state set here
                // differs.
                hasError = true;
                downloadTask.setFileDownloadState(DownloadState.ERROR);
                downloadTask.setUnity(false);
                Log.d("下载log", "error---state=error---downloadcallbac157行");
            }

            if (downloadListener != null) {
                downloadListener.onError(ex, isOnCallback, downloadTask);
            }
        }
    }

    @Override
    public void onCancelled(Callback.CancelledException ex) {
        synchronized (DownloadCallback.class) {
            downloadTask.setFileDownloadState(DownloadState.STOPPED);
            downloadTask.setUnity(false);
            // A cancel caused by deletion still marks the task STOPPED but is not reported.
            if (!deleting) {
                if (downloadListener != null) {
                    downloadListener.onCancelled(downloadTask);
                }
            }
        }
    }

    @Override
    public void onFinished() {
        // Clears the flag when each request ends, so isCancelled reflects only the current run.
        cancelled = false;
    }


    /**
     * True when cancelled, or when the task's state ranks after STARTED in the value() ordering of
     * DownloadState.
     */
    public boolean isStopped() {
        DownloadState state = downloadTask.getFileDownloadState();
        return isCancelled() || state.value() > DownloadState.STARTED.value();
    }


    @Override
    public void cancel() {
        cancelled = true;
        if (cancelable != null) {
            cancelable.cancel();
        }
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Writes the static field, so the setting changes for every callback, not just this one.
     */
    public void setCanloading(boolean canloading) {
        this.loadingAllowed = canloading;
    }

    public void setIsDelete(boolean isDel) {
        this.deleting = isDel;
    }

    /**
     * Records STARTED and the start time, then notifies the listener. It is reached from onStarted
     * directly or from the dialog's continue button.
     */
    private void markStarted() {
        Log.d("112233445566778899", "started---2---DownloadCallback.class" + downloadTask.getFileScheme());
        downloadTask.setFileDownloadState(DownloadState.STARTED);
        downloadTask.setFileCreateTime(System.currentTimeMillis());
        downloadTask.setUnity(false);
        if (downloadListener != null) {
            downloadListener.onStarted(downloadTask);
        }
    }

    private void updateProgress(long total, long current) {
        // Speed is the bytes received since the previous progress event, so it must be read before
        // setFileCurrentSize overwrites the stored size. For example, stored 4000 and current 6500
        // give a speed of 2500.
        long speed = current - downloadTask.getFileCurrentSize();
        downloadTask.setFileDownloadState(DownloadState.LOADING);
        downloadTask.setFileCurrentSize(current);
        downloadTask.setUnity(false);
        downloadTask.setFileTotalSize(total);
        downloadTask.setSpeed(speed);
        CommonLog.debug("total:" + total + "  current:" + current);
        if (!deleting) {
            if (downloadListener != null) {
                downloadListener.onLoading(total, current, downloadTask);
            }
        }
    }
}
