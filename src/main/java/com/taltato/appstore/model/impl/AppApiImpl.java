/*
 * Implements the app catalogue calls over ApiRequest.request. Each method picks one ApiUrls entry
 * and a TypeReference that tells fastjson how to parse the Result wrapper, then hands the reply to
 * the caller's BaseCallback. Most methods first put the stored login key into the caller's params
 * map, mutating it, so a reused map keeps the key. getComments and saveComment send params as
 * given. getAppList and getAppDetail also gate on CommonUtils.isLoggedIn, which reads the same
 * stored key.
 */
package com.taltato.appstore.model.impl;

import com.alibaba.fastjson.TypeReference;
import com.taltato.appstore.apputil.CommonUtils;
import com.taltato.appstore.common.application.BaseApplication;
import com.taltato.appstore.common.entity.Result;
import com.taltato.appstore.common.network.ApiRequest;
import com.taltato.appstore.model.api.AppApi;
import com.taltato.appstore.common.network.BaseCallback;
import com.taltato.appstore.common.util.SpUtil;
import com.taltato.appstore.constant.ApiUrls;
import com.taltato.appstore.model.entity.AppDetailEntity;
import com.taltato.appstore.model.entity.AppListEntity;
import com.taltato.appstore.model.entity.CommentsPageEntity;
import com.taltato.appstore.model.entity.GroupItemEntity;
import com.taltato.appstore.model.entity.PageResultEntity;
import com.taltato.appstore.model.entity.TypeDataEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppApiImpl extends ApiRequest implements AppApi {

    @Override
    public void getAppPage(HashMap<String, Object> params, BaseCallback<PageResultEntity<AppListEntity>> callback) {
        // A missing key is left out rather than sent empty, so the request goes without it.
        String loginKey = (String) SpUtil.get(BaseApplication.getInstance(), "LOGINKEY", "");
        if (!loginKey.equals("")) {
            params.put("loginKey", loginKey);
        }
        // The data part parses into a page of AppListEntity.
        this.request(ApiUrls.AppUrls.appsList, params, callback, new TypeReference<Result<PageResultEntity<AppListEntity>>>() {
        });
    }

    @Override
    public void getDownloadUrl(HashMap<String, Object> params, BaseCallback<String> callback) {
        String loginKey = (String) SpUtil.get(BaseApplication.getInstance(), "LOGINKEY", "");
        if (!loginKey.equals("")) {
            params.put("loginKey", loginKey);
        }
        // The url comes back as the bare String data of the Result.
        this.request(ApiUrls.AppUrls.appDownloadAlt, params, callback, new TypeReference<Result<String>>() {
        });
    }

    @Override
    public void getAppList(HashMap<String, Object> params, BaseCallback<List<AppListEntity>> callback) {
        //这部分要传loginKey如果有
        if (CommonUtils.isLoggedIn(BaseApplication.getInstance())) {
            // isLoggedIn has already tested this key for emptiness, and the value is read from
            // storage a second time here.
            String loginKey = (String) SpUtil.get(BaseApplication.getInstance(), "LOGINKEY", "");
            if (!loginKey.equals("")) {
                params.put("loginKey", loginKey);
            }
        }

        // Posted to ApiUrls.AppUrls.appUpdateCheck and parsed as a list with one AppListEntity per
        // entry.
        this.request(ApiUrls.AppUrls.appUpdateCheck, params, callback, new TypeReference<Result<List<AppListEntity>>>() {
        });
    }

    @Override
    public void getAppDetail(Map<String, Object> params, BaseCallback<AppDetailEntity> callback) {
        if (CommonUtils.isLoggedIn(BaseApplication.getInstance())) {
            String loginKey = (String) SpUtil.get(BaseApplication.getInstance(), "LOGINKEY", "");
            if (!loginKey.equals("")) {
                params.put("loginKey", loginKey);
            }
        }
        // As in every method here, the anonymous TypeReference keeps the generic Result type
        // available at run time.
        this.request(ApiUrls.AppUrls.appDetail, params, callback, new TypeReference<Result<AppDetailEntity>>() {
        });
    }

    @Override
    public void getComments(Map<String, Object> params, BaseCallback<CommentsPageEntity> callback) {
        // No login key is added here, so the call carries only what the caller put in params.
        this.request(ApiUrls.AppUrls.assessList, params, callback, new TypeReference<Result<CommentsPageEntity>>() {
        });
    }

    @Override
    public void saveComment(Map<String, Object> params, BaseCallback<Void> callback) {
        // Result<Void> means no data is parsed from a successful reply, and no login key is added.
        this.request(ApiUrls.AppUrls.assessSave, params, callback, new TypeReference<Result<Void>>() {
        });
    }

    @Override
    public void getTypes(Map<String, Object> params, BaseCallback<TypeDataEntity> callback) {
        String loginKey = (String) SpUtil.get(BaseApplication.getInstance(), "LOGINKEY", "");
        if (!loginKey.equals("")) {
            params.put("loginKey",loginKey);
        }
        // The same conditional key logic as above, with the categories parsed into one
        // TypeDataEntity.
        this.request(ApiUrls.AppUrls.catesList, params, callback, new TypeReference<Result<TypeDataEntity>>() {
        });
    }

    @Override
    public void getGroups(Map<String, Object> params, BaseCallback<List<GroupItemEntity>> callback) {
        String loginKey = (String) SpUtil.get(BaseApplication.getInstance(), "LOGINKEY", "");

        if (!loginKey.equals("")) {
            params.put("loginKey",loginKey);
        }
        // Entries come back flat, one GroupItemEntity per entry.
        this.request(ApiUrls.AppUrls.pageDataList, params, callback, new TypeReference<Result<List<GroupItemEntity>>>() {
        });
    }

    @Override
    public void getStatus(Map<String, Object> params, BaseCallback<String> callback) {
        String loginKey = (String) SpUtil.get(BaseApplication.getInstance(), "LOGINKEY", "");

        if (!loginKey.equals("")) {
            params.put("loginKey", loginKey);
        }
        // Uses ApiUrls.AppUrls.pageDataClick and expects a bare string back.
        this.request(ApiUrls.AppUrls.pageDataClick, params, callback, new TypeReference<Result<String>>() {
        });
    }
}
