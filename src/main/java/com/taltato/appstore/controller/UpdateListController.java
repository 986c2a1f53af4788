/*
 * Works out which installed apps have updates available. checkUpdates joins the package names of
 * the apps returned by InstalledAppQuery.getVrApps and sends them to the app API. It keeps only
 * the returned entries that InstalledAppManager says need an update, and the result goes to the
 * bound list view. The update count is held in a static field, so every instance shares it.
 */
package com.taltato.appstore.controller;

import android.content.Context;
import android.text.TextUtils;

import com.taltato.appstore.apputil.InstalledAppQuery;
import com.taltato.appstore.common.base.refresh.ViewBoundController;
import com.taltato.appstore.common.network.BaseCallback;
import com.taltato.appstore.common.network.LocatorHolder;
import com.taltato.appstore.common.network.ResponseException;
import com.taltato.appstore.common.util.CommonLog;
import com.taltato.appstore.controller.account.AppListView;
import com.taltato.appstore.model.entity.AppListEntity;
import com.taltato.appstore.model.entity.InstalledAppInfoEntity;
import com.taltato.appstore.model.manager2.InstalledAppManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UpdateListController extends ViewBoundController<AppListView.AppListLoadCallback> {
    private static int updateCount = 0;
    /**
     * This value is left unchanged when getVrApps returns null.
     */
    private String packageNames = null;

    public UpdateListController(Context context) {
        super(context);
    }

    public UpdateListController(Context context, AppListView.AppListLoadCallback listener) {
        this(context);
        // The listener is stored as the bound view that checkUpdates reports to.
        view = listener;
    }

    @Override
    public void initListener() {
        super.initListener();
    }

    /**
     * 收集已安装应用的包名
     */
    private void collectInstalledPackages() {
        List<InstalledAppInfoEntity> installedApps = InstalledAppQuery.getVrApps(context);
        StringBuffer sb = new StringBuffer();
        if (installedApps != null) {
            // Names are joined with "|", so packages a, b and c give "a|b|c". An empty list gives
            // an empty string.
            for (int i = 0; i < installedApps.size(); i++) {
                if (i == 0) {
                    sb.append(installedApps.get(i).getPackageName());
                } else {
                    sb.append("|").append(installedApps.get(i).getPackageName());
                }
            }
            packageNames = sb.toString();
        }
    }

    public void checkUpdates() {
        collectInstalledPackages();
        // When there are no packages, no request is made: the count is reset to zero and the view
        // gets an empty list.
        if (TextUtils.isEmpty(packageNames)) {
            updateCount = 0;
            notifyUpdateCount(updateCount);
            if (view != null) {
                view.showAppList(new ArrayList<AppListEntity>());
            }

        } else {
            HashMap<String, Object> params = new HashMap<>();
            params.put("packages", packageNames);
            LocatorHolder.getLocator().getAppApi().getAppList(params, new BaseCallback<List<AppListEntity>>() {
                @Override
                public void onSuccess(List<AppListEntity> result) {
                    CommonLog.debug("getUpdateList onSuccess");
                    if (null == result) {
                        updateCount = 0;
                        notifyUpdateCount(updateCount);
                        if (view != null) {
                            view.showAppList(new ArrayList<AppListEntity>());
                        }
                    } else {
                        int size = result.size();
                        List<AppListEntity> content = new ArrayList<>();
                        for (int i = 0; i < size; i++) {
                            AppListEntity entity = result.get(i);
                            // An entry is kept only when prepareDownload reports that it needs an
                            // update. Five results with two outdated apps give a count of two.
                            if (InstalledAppManager.getInstance().prepareDownload(entity).isNeedUpdate()) {
                                content.add(entity);
                            }
                        }
                        updateCount = content.size();
                        notifyUpdateCount(updateCount);
                        if (view != null) {
                            view.showAppList(content);
                        }

                    }

                }

                @Override
                public void onError(ResponseException e) {
                    // Errors pass null instead of an empty list, so the view can tell a failed
                    // check from one that found no updates.
                    if (view != null) {
                        view.showAppList(null);
                    }
                }
            });
        }
    }


    private void notifyUpdateCount(int count) {
    }
}
