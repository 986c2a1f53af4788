/*
 * Pairs a DownloadInfo2 task with an autoStart flag, and the no-argument constructor leaves the
 * task null and autoStart false.
 */
package com.taltato.appstore.model.task;

import com.taltato.appstore.model.download.DownloadInfo2;

public class TaskRequest {
    private DownloadInfo2 task;
    private boolean autoStart;

    public TaskRequest() {
    }

    public TaskRequest(DownloadInfo2 task, boolean autoStart) {

        this.task = task;
        this.autoStart = autoStart;
    }

    public DownloadInfo2 getTask() {
        return task;
    }
}
