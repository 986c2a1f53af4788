/*
 * Declares a callback for a loaded app list; it extends RefreshView, so implementers also supply
 * that interface's methods.
 */
package com.taltato.appstore.controller.account;

import com.taltato.appstore.common.base.refresh.view.RefreshView;
import com.taltato.appstore.model.entity.AppListEntity;

import java.util.List;

public interface AppListView {

    interface AppListLoadCallback extends RefreshView {

        void showAppList(List<AppListEntity> appListEntities);

    }

}
