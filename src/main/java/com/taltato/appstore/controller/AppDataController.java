/*
 * Fetches app-store data through the app API from the service locator and hands each reply to the
 * view callback the controller was built with. Each constructor stores its callback in a matching
 * field, and the DetailCallback constructor also stores it as the app-list listener. A reply
 * therefore reaches a view only if that view's field was set. Each request method builds or takes
 * a parameter map and makes an asynchronous call. Its callback checks the field for null before
 * using it, and onDestroy clears every field. Type and group replies each feed two callback kinds.
 */
package com.taltato.appstore.controller;

import android.content.Context;

import com.taltato.appstore.common.EventMessage;
import com.taltato.appstore.common.base.refresh.ViewBoundController;
import com.taltato.appstore.common.network.BaseCallback;
import com.taltato.appstore.common.network.LocatorHolder;
import com.taltato.appstore.common.network.ResponseException;
import com.taltato.appstore.common.util.CommonLog;
import com.taltato.appstore.common.util.SpUtil;
import com.taltato.appstore.controller.account.DetailView;
import com.taltato.appstore.model.entity.AppDetailEntity;
import com.taltato.appstore.model.entity.AppListEntity;
import com.taltato.appstore.model.entity.BaseAppEntity;
import com.taltato.appstore.model.entity.CommentsPageEntity;
import com.taltato.appstore.model.entity.GroupItemEntity;
import com.taltato.appstore.model.entity.PageResultEntity;
import com.taltato.appstore.model.entity.TypeDataEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * There are seven callback slots, one per view kind. A constructor fills only the slot or slots
 * matching its argument, and the rest stay null.
 */
public class AppDataController extends ViewBoundController<DetailView.AppListRefreshCallback> {
    DetailView.AppListRefreshCallback appListListener;//应用列表的接口
    DetailView.DetailCallback detailListener;//应用详情的接口
    DetailView.AppItemCallback downloadUrlListener;//app下载地址接口
    DetailView.GroupListCallback categoryListener;//分类信息列表的接口
    DetailView.GroupCallback groupListener;//分组列表的接口
    DetailView.TypeDataCallback typeListener;//类型数据的接口
    DetailView.CommentsCallback commentsListener;//评论信息列表的接口


    /**
     * Only the app-list and download-URL constructors call initListeners, an empty hook that
     * subclasses can override. The other constructors skip it.
     */
    public AppDataController(DetailView.AppListRefreshCallback appList, Context context) {
        super(context);
        appListListener = appList;
        initListeners();
    }

    public AppDataController(DetailView.AppItemCallback downloadUrlListener, Context context) {
        super(context);
        this.downloadUrlListener = downloadUrlListener;
        initListeners();
    }

    public AppDataController(DetailView.DetailCallback detailListener, Context context) {
        super(context);
        this.detailListener = detailListener;
        // The same object also acts as the app-list listener, so getAppList replies reach a detail
        // screen too. The assignment compiles only because DetailCallback is an
        // AppListRefreshCallback.
        this.appListListener = detailListener;
    }

    public AppDataController(DetailView.CommentsCallback commentsListener, Context context) {
        super(context);
        this.commentsListener = commentsListener;
    }

    public AppDataController(DetailView.TypeDataCallback typeListener, Context context) {
        super(context);
        this.typeListener = typeListener;
    }

    public AppDataController(DetailView.GroupListCallback categoryListener, Context context) {
        super(context);
        this.categoryListener = categoryListener;
    }

    public AppDataController(DetailView.GroupCallback groupListener, Context context) {
        super(context);
        this.groupListener = groupListener;
    }

    /**
     * Every listener is nulled before base teardown, so a reply arriving after destroy
     * finds null fields and is dropped.
     */
    @Override
    public void onDestroy() {
        appListListener = null;
        detailListener = null;
        downloadUrlListener = null;
        categoryListener = null;
        typeListener = null;
        groupListener = null;
        commentsListener = null;
        // The controller is unregistered from EventMessage before the base class tears down.
        EventMessage.unregister(this);
        super.onDestroy();
    }

    public void initListeners() {
    }

    /**
     * The position and entity go back unchanged to showAppItem with the URL, so the reply
     * identifies the list row that asked for it. Failures go to showError.
     */
    public void getDownloadUrl(final HashMap<String, Object> params, final int position, final BaseAppEntity baseAppEntity) {
        LocatorHolder.getLocator()
                .getAppApi()
                .getDownloadUrl(params, new BaseCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        CommonLog.error("获取app下载地址成功：" + s.toString());
                        if (downloadUrlListener != null) {
                            downloadUrlListener.showAppItem(s.toString(), position, baseAppEntity);
                        }
                    }

                    @Override
                    public void onError(ResponseException e) {
                        CommonLog.error("获取app下载地址失败：" + e.getCode() + "|" + e.getErrorMsg());
                        if (downloadUrlListener != null) {
                            downloadUrlListener.showError(e);
                        }
                    }
                });
    }

    public void getAppList(HashMap<String, Object> params) {
        LocatorHolder.getLocator()
                .getAppApi()
                .getAppPage(params, new BaseCallback<PageResultEntity<AppListEntity>>() {

                    @Override
                    public void onSuccess(PageResultEntity<AppListEntity> pageResultEntity) {
                        CommonLog.error("获取app列表成功：" + pageResultEntity.getLists().size());
                        if (appListListener != null) {
                            appListListener.showAppList(pageResultEntity.getLists());
                        }
                    }

                    @Override
                    public void onError(ResponseException e) {
                        CommonLog.error("获取app列表失败：" + e.getErrorMsg());
                        if (appListListener != null) {
                            // A failed page load is reported through onLoadMore, and no error
                            // object reaches the listener.
                            appListListener.onLoadMore();
                        }
                    }

                });
    }

    /**
     * The id is sent under the "appid" key. On success the whole detail entity is passed on, and
     * on failure only the error message text goes to showDetailError.
     */
    public void getAppDetail(String appId) {
        Map<String, Object> params = new HashMap<>();
        params.put("appid", appId);
        LocatorHolder.getLocator()
                .getAppApi()
                .getAppDetail(params, new BaseCallback<AppDetailEntity>() {

                    @Override
                    public void onSuccess(AppDetailEntity appDetailEntity) {
                        if (detailListener != null) {
                            detailListener.showAppDetail(appDetailEntity);
                        }
                    }

                    @Override
                    public void onError(ResponseException e) {
                        if (detailListener != null) {
                            detailListener.showDetailError(e.getErrorMsg());
                        }
                    }

                });
    }

    /**
     * 加载评论
     */
    public void getComments(String appId, int page) {
        // Only answered on a controller built with a CommentsCallback and not yet destroyed; the
        // handlers below drop the reply when commentsListener is null.
        Map<String, Object> params = new HashMap<>();
        params.put("appid", appId);
        params.put("page", page);
        // Each page holds ten comments, and the page number is sent as given.
        params.put("limit", 10);
        LocatorHolder.getLocator()
                .getAppApi()
                .getComments(params, new BaseCallback<CommentsPageEntity>() {
                    @Override
                    public void onSuccess(CommentsPageEntity commentsPageEntity) {
                        if (commentsListener != null) {
                            commentsListener.showComments(commentsPageEntity);
                        }
                    }

                    @Override
                    public void onError(ResponseException e) {
                        if (commentsListener != null) {
                            commentsListener.showError(e);
                        }
                    }
                });


    }

    /**
     * 提交评论
     */
    public void submitComment(String appId, float score, String content) {
        Map<String, Object> params = new HashMap<>();
        // The login key is read from shared preferences under "LOGINKEY" and sent with the app id,
        // score and text.
        params.put("loginKey", SpUtil.get(context, "LOGINKEY", ""));
        params.put("appid", appId);
        params.put("score", score);
        params.put("content", content);
        LocatorHolder.getLocator()
                .getAppApi()
                .saveComment(params, new BaseCallback<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        if (commentsListener != null) {
                            commentsListener.onRefresh();//刷新评论
                        }
                    }

                    // onStart and onFinish wrap the save with showLoading and hideLoading, and
                    // errors go to showError.
                    @Override
                    public void onStart() {
                        if (commentsListener != null) {
                            commentsListener.showLoading();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (commentsListener != null) {
                            commentsListener.hideLoading();
                        }
                    }

                    @Override
                    public void onError(ResponseException e) {
                        if (commentsListener != null) {
                            commentsListener.showError(e);
                        }
                    }
                });
    }

    /**
     * 获取类型数据
     */
    public void getTypeData(HashMap<String, Object> params) {
        // One reply feeds both the type-data and category callbacks. On error each callback is
        // asked to refresh instead of being given the error.
        LocatorHolder.getLocator()
                .getAppApi()
                .getTypes(params, new BaseCallback<TypeDataEntity>() {
                    @Override
                    public void onSuccess(TypeDataEntity entity) {
                        if (typeListener != null) {
                            typeListener.showTypeData(entity);
                        }
                        if (categoryListener != null) {
                            categoryListener.showTypeData(entity);
                        }
                    }

                    @Override
                    public void onError(ResponseException e) {
                        if (typeListener != null) {
                            typeListener.onRefresh();
                        }
                        if (categoryListener != null) {
                            categoryListener.onRefresh();
                        }
                    }

                });
    }

    /**
     * 获取分组列表
     */
    public void getGroupList(HashMap<String, Object> params) {
        // Group lists go to both the category and group callbacks. An error reaches them only as
        // an empty state through onGroupsEmpty and onEmpty, and the message is only logged.
        LocatorHolder.getLocator()
                .getAppApi()
                .getGroups(params, new BaseCallback<List<GroupItemEntity>>() {
                    @Override
                    public void onSuccess(List<GroupItemEntity> entities) {
                        CommonLog.error("获取分组列表成功");
                        if (categoryListener != null) {
                            categoryListener.showGroupList(entities);
                        }
                        if (groupListener != null) {
                            groupListener.showGroups(entities);
                        }
                    }

                    @Override
                    public void onError(ResponseException e) {
                        CommonLog.error("获取分组列表失败：" + e.getErrorMsg());
                        if (categoryListener != null) {
                            categoryListener.onGroupsEmpty();
                        }
                        if (groupListener != null) {
                            groupListener.onEmpty();
                        }
                    }

                });
    }
}
