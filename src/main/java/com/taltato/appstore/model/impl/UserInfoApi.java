/*
 * Fetches a UserEntity from TokenUrls.tokenGetUrl through HttpRequest rather than ApiRequest,
 * passing the target class instead of a TypeReference and reporting through a ResultCallback. The
 * caller's string is sent under the Clientstr key.
 */
package com.taltato.appstore.model.impl;

import com.taltato.appstore.common.download.ResultCallback;
import com.taltato.appstore.common.network.HttpRequest;
import com.taltato.appstore.constant.ApiUrls;
import com.taltato.appstore.model.api.UserApi;
import com.taltato.appstore.model.entity.UserEntity;

import java.util.HashMap;

public class UserInfoApi extends HttpRequest implements UserApi {
    @Override
    public void getUser(ResultCallback<UserEntity> callback, String param) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("Clientstr", param);
        this.request(ApiUrls.TokenUrls.tokenGetUrl, params, UserEntity.class, callback);
    }
}
