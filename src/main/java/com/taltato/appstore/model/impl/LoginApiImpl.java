/*
 * Builds the two login requests from separate arguments: account login with a hashed password and
 * a device identifier, and third-party login with optional profile fields. Both post their map
 * through the inherited request method and parse a Result<LoginEntity>.
 */
package com.taltato.appstore.model.impl;

import android.text.TextUtils;

import com.alibaba.fastjson.TypeReference;
import com.taltato.appstore.AppHomeApplication;
import com.taltato.appstore.apputil.CommonUtils;
import com.taltato.appstore.common.entity.Result;
import com.taltato.appstore.common.network.ApiRequest;
import com.taltato.appstore.model.api.LoginApi;
import com.taltato.appstore.common.network.BaseCallback;
import com.taltato.appstore.common.util.Md5Util;
import com.taltato.appstore.constant.ApiUrls;
import com.taltato.appstore.model.entity.LoginEntity;

import java.util.HashMap;

public class LoginApiImpl extends ApiRequest implements LoginApi {
    @Override
    public void login(BaseCallback<LoginEntity> callback, String account, String password, String registrationId) {
        HashMap<String, Object> params = new HashMap();
        params.put("account", account);
        // The server receives only the Md5Util digest of the password, never the plain text.
        params.put("password", Md5Util.md5(password));
        params.put("registrationId", registrationId);
        // mobileUnique comes from CommonUtils.getDeviceId on the application instance, so the
        // application must exist before login is called.
        params.put("mobileUnique", CommonUtils.getDeviceId(AppHomeApplication.getInstance()));
        this.request(ApiUrls.UserUrls.loginUrl, params, callback, new TypeReference<Result<LoginEntity>>() {
        });
    }

    @Override
    public void otherLogin(BaseCallback<LoginEntity> callback, String openId, String source, String photoUrl, String name, String sex) {
        HashMap<String, Object> params = new HashMap();
        // The server keys differ from the argument names: openId is sent as oauthType and source
        // as oauthUid.
        params.put("oauthType", openId);
        params.put("oauthUid", source);
        // Avatar, nickname and sex are left out when null or empty rather than sent blank.
        if (photoUrl != null && !TextUtils.isEmpty(photoUrl)) {
            params.put("avatar", photoUrl);
        }

        if (name != null && !TextUtils.isEmpty(name)) {
            params.put("nickname", name);
        }

        if (sex != null && !TextUtils.isEmpty(sex)) {
            params.put("sex", sex);
        }

        // The source key is always the constant store, whatever the source argument holds.
        params.put("source", "store");
        this.request(ApiUrls.UserUrls.otherLoginUrl, params, callback, new TypeReference<Result<LoginEntity>>() {
        });
    }
}
