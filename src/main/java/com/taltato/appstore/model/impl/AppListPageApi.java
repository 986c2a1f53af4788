/*
 * Requests one page of the account's app list from buyListUrl and hands the parsed
 * PageResultEntity of AppListEntity to the callback.
 */
package com.taltato.appstore.model.impl;

import com.alibaba.fastjson.TypeReference;
import com.taltato.appstore.common.entity.Result;
import com.taltato.appstore.common.network.ApiRequest;
import com.taltato.appstore.common.network.BaseCallback;
import com.taltato.appstore.constant.ApiUrls;
import com.taltato.appstore.model.api.AppListApi;
import com.taltato.appstore.model.entity.AppListEntity;
import com.taltato.appstore.model.entity.PageResultEntity;

import java.util.HashMap;

public class AppListPageApi extends ApiRequest implements AppListApi {
    @Override
    public void loadPage(BaseCallback<PageResultEntity<AppListEntity>> callback, String loginKey, int page, int limit) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", Integer.valueOf(page));
        params.put("loginKey", loginKey);
        // A limit of 0 leaves the key out entirely: for example, loadPage(cb, key, 2, 0) sends
        // only page=2 and loginKey, while a limit of 20 adds limit=20.
        if (limit != 0) {
            params.put("limit", Integer.valueOf(limit));
        }

        this.request(ApiUrls.UserUrls.buyListUrl, params, callback, new TypeReference<Result<PageResultEntity<AppListEntity>>>() {
        });
    }
}
