/*
 * Wraps the search endpoints: two word lists and the app search, each parsed as a paged Result.
 * getSearchWords and getHotWords differ only in URL. searchApps also attaches the stored login key
 * when there is one, then queries the same appsList endpoint used for purchased apps.
 */
package com.taltato.appstore.model.impl;

import com.alibaba.fastjson.TypeReference;
import com.taltato.appstore.common.application.BaseApplication;
import com.taltato.appstore.common.entity.Result;
import com.taltato.appstore.common.network.ApiRequest;
import com.taltato.appstore.model.api.SearchApi;
import com.taltato.appstore.common.network.BaseCallback;
import com.taltato.appstore.common.util.SpUtil;
import com.taltato.appstore.constant.ApiUrls;
import com.taltato.appstore.model.entity.AppListEntity;
import com.taltato.appstore.model.entity.PageResultEntity;
import com.taltato.appstore.model.entity.SearchWordEntity;

import java.util.Map;

public class SearchApiImpl extends ApiRequest implements SearchApi {
    @Override
    public void getSearchWords(BaseCallback<PageResultEntity<SearchWordEntity>> callback, Map params) {
        this.request(ApiUrls.AppUrls.wordsList, params, callback, new TypeReference<Result<PageResultEntity<SearchWordEntity>>>() {
        });
    }

    @Override
    public void getHotWords(BaseCallback<PageResultEntity<SearchWordEntity>> callback, Map params) {
        this.request(ApiUrls.AppUrls.wordsSmartSearch, params, callback, new TypeReference<Result<PageResultEntity<SearchWordEntity>>>() {
        });
    }

    @Override
    public void searchApps(BaseCallback<PageResultEntity<AppListEntity>> callback, Map params) {
        // Reads LOGINKEY through SpUtil with an empty-string default. The cast assumes the stored
        // value is a String.
        String loginKey = (String) SpUtil.get(BaseApplication.getInstance(), "LOGINKEY", "");
        // An empty key leaves the field out. Otherwise the key is written into the caller's own
        // map, which must therefore be mutable and still holds the key after the call.
        if (!loginKey.equals("")) {
            params.put("loginKey", loginKey);
        }
        this.request(ApiUrls.AppUrls.appsList, params, callback, new TypeReference<Result<PageResultEntity<AppListEntity>>>() {
        });
    }
}
