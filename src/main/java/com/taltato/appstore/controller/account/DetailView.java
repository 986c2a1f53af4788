/*
 * Groups callback contracts for app detail, list, group, type-data, comment and item results; most
 * extend RefreshView, CommentsCallback extends LoadingView2 instead, and two are built by
 * extending siblings in this file.
 */
package com.taltato.appstore.controller.account;

import com.taltato.appstore.common.base.refresh.view.RefreshView;
import com.taltato.appstore.common.network.ResponseException;
import com.taltato.appstore.model.entity.AppDetailEntity;
import com.taltato.appstore.model.entity.AppListEntity;
import com.taltato.appstore.model.entity.BaseAppEntity;
import com.taltato.appstore.model.entity.CommentsPageEntity;
import com.taltato.appstore.model.entity.GroupItemEntity;
import com.taltato.appstore.model.entity.TypeDataEntity;

import java.util.List;

public interface DetailView {

    interface AppListRefreshCallback extends RefreshView {
        void onLoadMore();
        void showAppList(List<AppListEntity> appListEntities);
    }

    /**
     * Implementers also take showTypeData and onRefresh from TypeDataCallback, and RefreshView's
     * methods through it.
     */
    interface GroupListCallback extends TypeDataCallback {
        void onGroupsEmpty();
        void showGroupList(List<GroupItemEntity> groupItemEntities);
    }

    interface GroupCallback extends RefreshView {
        void showGroups(List<GroupItemEntity> groupItemEntities);
        void onEmpty();
    }

    interface TypeDataCallback extends RefreshView {
        void showTypeData(TypeDataEntity typeDataEntity);
        void onRefresh();
    }

    interface CommentsCallback extends LoadingView2 {
        void showComments(CommentsPageEntity appCommentEntities);
        void onRefresh();
        void showError(ResponseException ex);
    }

    /**
     * Also inherits onLoadMore and showAppList, so a detail implementer must handle those list
     * calls as well.
     */
    interface DetailCallback extends AppListRefreshCallback {
        void showAppDetail(AppDetailEntity appDetailEntity);
        void showDetailError(String error);
    }

    interface AppItemCallback extends RefreshView{
        /**
         * The id and int code are passed alongside the entity in the same call.
         */
        void showAppItem(String id, int code,BaseAppEntity appDetailEntity);
        void showError(ResponseException ex);
    }
}
