/*
 * Sends the logout request for a login key to logoutUrl through ApiRequest.request, expecting no
 * payload in the Result.
 */
package com.taltato.appstore.model.impl;

import android.text.TextUtils;

import com.alibaba.fastjson.TypeReference;
import com.taltato.appstore.common.entity.Result;
import com.taltato.appstore.common.network.ApiRequest;
import com.taltato.appstore.common.network.BaseCallback;
import com.taltato.appstore.constant.ApiUrls;
import com.taltato.appstore.model.api.PushApi;

import java.util.HashMap;

public class SessionApi extends ApiRequest implements PushApi {
    @Override
    public void logout(BaseCallback<Void> callback, String loginKey) {
        HashMap<String, Object> params = new HashMap();
        params.put("loginKey", loginKey);
        // With a null or empty loginKey no request is made and the callback is never invoked, so
        // callers must not wait on it in that case.
        if (loginKey != null && !TextUtils.isEmpty(loginKey)) {
            this.request(ApiUrls.UserUrls.logoutUrl, params, callback, new TypeReference<Result<Void>>() {
            });
        }
    }
}
