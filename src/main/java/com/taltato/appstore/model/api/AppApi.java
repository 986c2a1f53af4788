/*
 * Declares the app catalogue requests: lists and pages of apps, app detail, comments, groups,
 * categories, a status query and a download address, plus posting a comment. Every method returns
 * void and delivers its result only through the BaseCallback.
 */
package com.taltato.appstore.model.api;

import com.taltato.appstore.common.network.BaseCallback;
import com.taltato.appstore.model.entity.AppDetailEntity;
import com.taltato.appstore.model.entity.AppListEntity;
import com.taltato.appstore.model.entity.CommentsPageEntity;
import com.taltato.appstore.model.entity.GroupItemEntity;
import com.taltato.appstore.model.entity.PageResultEntity;
import com.taltato.appstore.model.entity.TypeDataEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Callers pass the parameter map first and the callback last, the reverse of AccountApi and AdApi.
 * getAppList and getAppPage return the same AppListEntity items, as a plain list or wrapped in a
 * PageResultEntity. getStatus and getDownloadUrl hand back a bare String rather than an entity.
 */
public interface AppApi {
    /**
     * 获取应用列表
     *
     * @param mCallback
     * @param params
     */
    void getAppList(HashMap<String, Object> params, final BaseCallback<List<AppListEntity>> mCallback);

    /**
     * 分页获取应用列表
     *
     * @param mCallback
     * @param params
     */
    void getAppPage(HashMap<String, Object> params, final BaseCallback<PageResultEntity<AppListEntity>> mCallback);

    /**
     * 获取应用明细信息
     *
     * @param mCallback
     * @param params
     */
    void getAppDetail(Map<String, Object> params, final BaseCallback<AppDetailEntity> mCallback);

    /**
     * 获取应用评论
     *
     * @param mCallback
     * @param params
     */
    void getComments(Map<String, Object> params, final BaseCallback<CommentsPageEntity> mCallback);

    /**
     * 获取应用所在的组
     *
     * @param callback
     * @param params
     */
    void getGroups(Map<String, Object> params, final BaseCallback<List<GroupItemEntity>> callback);

    /**
     * 提交评论
     *
     * @param mCallback
     * @param params
     */
    void saveComment(Map<String, Object> params, final BaseCallback<Void> mCallback);

    /**
     * 获取分类
     *
     * @param mCallback
     * @param params
     */
    void getTypes(final Map<String, Object> params, final BaseCallback<TypeDataEntity> mCallback);

    /**
     * 上报推荐位点击
     *
     * @param mCallback
     * @param params
     */
    void getStatus(final Map<String, Object> params, final BaseCallback<String> mCallback);

    /**
     * 获取下载地址
     *  @param mCallback
     * @param params
     */
    void getDownloadUrl(HashMap<String, Object> params, BaseCallback<String> mCallback);
}
