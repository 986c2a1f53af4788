/*
 * Sends SMS verification codes and the register and password-reset requests that use them, all
 * through ApiRequest.request. sendCode is called with a msgKey, and register and resetPassword
 * then pass the received code as vcode with a fixed msgKey literal, reg_verify_code or
 * resetpwd_verify_code. Passwords are passed to the request only as Md5Util.md5 output.
 */
package com.taltato.appstore.model.impl;

import android.text.TextUtils;

import com.alibaba.fastjson.TypeReference;
import com.taltato.appstore.AppHomeApplication;
import com.taltato.appstore.apputil.CommonUtils;
import com.taltato.appstore.common.entity.Result;
import com.taltato.appstore.common.network.ApiRequest;
import com.taltato.appstore.common.network.BaseCallback;
import com.taltato.appstore.common.util.Md5Util;
import com.taltato.appstore.constant.ApiUrls;
import com.taltato.appstore.model.api.SmsApi;

import java.util.HashMap;

public class AccountRegisterApi extends ApiRequest implements SmsApi {
    @Override
    public void sendCode(BaseCallback<Void> callback, String mobile, String loginKey, String msgKey) {
        HashMap<String, Object> params = new HashMap();
        // mobile and loginKey are each added only when non-empty, so a call may send either, both
        // or neither, while msgKey is always put in the map, even when null.
        if (mobile != null && !TextUtils.isEmpty(mobile)) {
            params.put("mobile", mobile);
        }

        if (loginKey != null && !TextUtils.isEmpty(loginKey)) {
            params.put("loginKey", loginKey);
        }

        params.put("msgKey", msgKey);
        this.request(ApiUrls.UserUrls.sendSmsUrl, params, callback, new TypeReference<Result<Void>>() {
        });
    }

    @Override
    public void register(BaseCallback<Void> callback, String account, String password, String confirmPassword, String smsCode) {
        HashMap<String, Object> params = new HashMap();
        params.put("account", account);
        params.put("password", Md5Util.md5(password));
        // Both password fields go through the same digest, so a typed mismatch between them is
        // still a mismatch in what is sent.
        params.put("confirmPassword", Md5Util.md5(confirmPassword));
        params.put("vcode", smsCode);
        params.put("msgKey", "reg_verify_code");
        params.put("source", "store");
        // mobileUnique carries CommonUtils.getDeviceId for the application instance, alongside the
        // fixed source value store.
        params.put("mobileUnique", CommonUtils.getDeviceId(AppHomeApplication.getInstance()));
        this.request(ApiUrls.UserUrls.registerUrl, params, callback, new TypeReference<Result<Void>>() {
        });
    }

    @Override
    public void resetPassword(BaseCallback<Void> callback, String account, String vcode, String newPassword) {
        HashMap<String, Object> params = new HashMap();
        params.put("account", account);
        params.put("password", Md5Util.md5(newPassword));
        params.put("vcode", vcode);
        params.put("msgKey", "resetpwd_verify_code");
        this.request(ApiUrls.UserUrls.resetPasswordUrl, params, callback, new TypeReference<Result<Void>>() {
        });
    }
}
