/*
 * Extends BaseTitleEntity to carry a single DownloadInfo2 through a plain getter and setter, and
 * info starts null.
 */
package com.taltato.appstore.model.entity;

import com.taltato.appstore.model.download.DownloadInfo2;

public class DownloadManagerEntity extends BaseTitleEntity {
    private DownloadInfo2 info ;

    public DownloadInfo2 getInfo() {
        return info;
    }

    public void setInfo(DownloadInfo2 info) {
        this.info = info;
    }
}
