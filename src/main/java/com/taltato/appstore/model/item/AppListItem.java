/*
 * Binds an AppListEntity to its row ViewHolder and list position, adding nothing to BaseItem.
 */
package com.taltato.appstore.model.item;

import com.taltato.appstore.model.entity.AppListEntity;

public class AppListItem extends BaseItem<AppListEntity> {

    public AppListItem(AppListEntity downloadInfo, ViewHolder holder, int position) {
        super(downloadInfo, holder, position);
    }
}
