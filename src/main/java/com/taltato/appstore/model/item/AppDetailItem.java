/*
 * Binds an AppDetailEntity to its row ViewHolder and list position, adding nothing to BaseItem.
 */
package com.taltato.appstore.model.item;

import com.taltato.appstore.model.entity.AppDetailEntity;

public class AppDetailItem extends BaseItem<AppDetailEntity> {

    public AppDetailItem(AppDetailEntity downloadInfo, ViewHolder holder, int position) {
        super(downloadInfo, holder, position);
    }
}
