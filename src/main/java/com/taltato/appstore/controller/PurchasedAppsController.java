/*
 * Loads one page of purchased apps through the app-list API, sending the stored login key with the
 * page number and page size. Before the page reaches the view, entries with no package info are
 * removed. An error is shown as an empty state.
 */
package com.taltato.appstore.controller;

import android.content.Context;

import com.taltato.appstore.common.base.refresh.BaseController;
import com.taltato.appstore.common.network.BaseCallback;
import com.taltato.appstore.common.network.LocatorHolder;
import com.taltato.appstore.common.network.ResponseException;
import com.taltato.appstore.common.util.CommonLog;
import com.taltato.appstore.common.util.SpUtil;
import com.taltato.appstore.controller.account.AppListPageView;
import com.taltato.appstore.model.entity.AppListEntity;
import com.taltato.appstore.model.entity.PageResultEntity;

import java.util.List;

/**
 * 用途：已购列表
 */
public class PurchasedAppsController extends BaseController {

    private AppListPageView.PageCallback listener;

    public PurchasedAppsController(Context context, AppListPageView.PageCallback listener) {
        super(context);
        this.listener = listener;
    }

    public void loadPurchasedApps(int page, int limit) {
        String loginKey = (String) SpUtil.get(context, "LOGINKEY", "");
        LocatorHolder.getLocator().getAppListApi().loadPage(new BaseCallback<PageResultEntity<AppListEntity>>() {
            @Override
            public void onSuccess(PageResultEntity<AppListEntity> appListEntityPageResultEntity) {
                CommonLog.info("buied", "获取已购买成功--->" + appListEntityPageResultEntity.getLists());
                List<AppListEntity> data;
                data = appListEntityPageResultEntity.getLists();

                // The loop walks backward so that a removal does not shift indexes still to be
                // visited. For example, with three items where the middle one has null packages, i
                // goes 3, 2, 1. Index 1 is removed after index 2 was already checked, so nothing
                // is skipped.
                for (int i = data.size(); i > 0; i--) {
                    if (data.get(i - 1).getPackages() == null) {
                        data.remove(i - 1);
                    }
                }
                // The whole page entity is passed on, not only the list.
                listener.showAppPage(appListEntityPageResultEntity);
            }

            @Override
            public void onError(ResponseException e) {
                CommonLog.error("buied", "--->" + e.toString());
                listener.showEmpty();
            }
        }, loginKey, page, limit);
    }


}
