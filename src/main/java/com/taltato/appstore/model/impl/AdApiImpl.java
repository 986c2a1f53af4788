/*
 * Requests the ad list through the shared ApiRequest.request and parses the reply with a fastjson
 * TypeReference into a Result of AdDataEntity of AdEntity. The caller's map is changed in place,
 * because a stored login key is added before sending.
 */
package com.taltato.appstore.model.impl;

import com.alibaba.fastjson.TypeReference;
import com.taltato.appstore.common.application.BaseApplication;
import com.taltato.appstore.common.network.ApiRequest;
import com.taltato.appstore.model.api.AdApi;
import com.taltato.appstore.common.util.SpUtil;
import com.taltato.appstore.constant.ApiUrls;
import com.taltato.appstore.model.entity.AdDataEntity;
import com.taltato.appstore.model.entity.AdEntity;

import java.util.Map;

public class AdApiImpl extends ApiRequest implements AdApi {

    @Override
    public void loadAds(com.taltato.appstore.common.network.BaseCallback<AdDataEntity<AdEntity>> callback, Map params) {
        // The empty default means a missing key is simply left out. The raw Map accepts the String
        // value without a cast.
        String loginKey = (String) SpUtil.get(BaseApplication.getInstance(), "LOGINKEY", "");
        if (!loginKey.equals("")) {
            params.put("loginKey", loginKey);
        }
        // The anonymous TypeReference subclass keeps the full generic type at run time, which a
        // plain class literal would lose.
        this.request(ApiUrls.AdUrls.adList, params, callback, new TypeReference<com.taltato.appstore.common.entity.Result<AdDataEntity<AdEntity>>>() {
        });
    }
}
