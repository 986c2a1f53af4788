/*
 * Holds one DownloadInfo2 download task and exposes it through getTask.
 */
package com.taltato.appstore.model.task;

import com.taltato.appstore.model.download.DownloadInfo2;

public class TaskHolder {
    private DownloadInfo2 task;

    public DownloadInfo2 getTask() {
        return task;
    }
}
