/*
 * Sends two report events, app start and ad click, to their AppUrls endpoints with the caller's
 * map. Both expect a Result with no payload, so the callback learns only success or failure.
 */
package com.taltato.appstore.model.impl;

import com.alibaba.fastjson.TypeReference;
import com.taltato.appstore.common.entity.Result;
import com.taltato.appstore.common.network.ApiRequest;
import com.taltato.appstore.model.api.FavoriteApi;
import com.taltato.appstore.common.network.BaseCallback;
import com.taltato.appstore.constant.ApiUrls;

import java.util.Map;

public class FavoriteApiImpl extends ApiRequest implements FavoriteApi {
    @Override
    public void reportAppStart(BaseCallback<Void> callback, Map params) {
        this.request(ApiUrls.AppUrls.appStart, params, callback, new TypeReference<Result<Void>>() {
        });
    }

    @Override
    public void reportAdClick(BaseCallback<Void> callback, Map params) {
        this.request(ApiUrls.AppUrls.adClick, params, callback, new TypeReference<Result<Void>>() {
        });
    }
}
