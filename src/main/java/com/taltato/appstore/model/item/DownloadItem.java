/*
 * Binds one DownloadInfo2 record to its row ViewHolder and list position through BaseItem.
 */
package com.taltato.appstore.model.item;

import com.taltato.appstore.model.download.DownloadInfo2;

public class DownloadItem extends BaseItem<DownloadInfo2> {
    public DownloadItem(DownloadInfo2 entity, ViewHolder holder, int position) {
        super(entity, holder, position);
    }
}
