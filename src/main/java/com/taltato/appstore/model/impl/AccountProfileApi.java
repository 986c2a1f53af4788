/*
 * Builds form parameters for account profile calls and sends them through the inherited
 * ApiRequest.request, each with an anonymous TypeReference so the full generic Result type
 * survives for parsing. getAccountInfo and uploadPhoto put the caller's loginKey into a new map,
 * while updateProfile forwards the caller's map unchanged. Results reach the caller only through
 * the BaseCallback.
 */
package com.taltato.appstore.model.impl;

import android.text.TextUtils;

import com.alibaba.fastjson.TypeReference;
import com.taltato.appstore.common.entity.Result;
import com.taltato.appstore.common.network.ApiRequest;
import com.taltato.appstore.common.network.BaseCallback;
import com.taltato.appstore.constant.ApiUrls;
import com.taltato.appstore.model.api.AccountApi;
import com.taltato.appstore.model.entity.AccountInfoEntity;
import com.taltato.appstore.model.entity.UploadPhotoEntity;

import java.io.File;
import java.util.HashMap;

public class AccountProfileApi extends ApiRequest implements AccountApi {
    @Override
    public void getAccountInfo(BaseCallback<AccountInfoEntity> callback, String loginKey, String field) {
        HashMap<String, Object> params = new HashMap();
        params.put("loginKey", loginKey);
        // field is optional: null or empty leaves it out of the request instead of sending a blank
        // value.
        if (field != null && !TextUtils.isEmpty(field)) {
            params.put("field", field);
        }

        this.request(ApiUrls.UserUrls.userInfoUrl, params, callback, new TypeReference<Result<AccountInfoEntity>>() {
        });
    }

    @Override
    public void updateProfile(BaseCallback<Void> callback, HashMap<String, Object> params) {
        this.request(ApiUrls.UserUrls.saveUserInfoUrl, params, callback, new TypeReference<Result<Void>>() {
        });
    }

    @Override
    public void uploadPhoto(BaseCallback<UploadPhotoEntity> callback, String loginKey, String file) {
        HashMap<String, Object> params = new HashMap();
        params.put("loginKey", loginKey);
        // The path string is wrapped in a File under the uploadfile key, and nothing here checks
        // that the file exists before the request is made.
        params.put("uploadfile", new File(file));
        this.request(ApiUrls.UserUrls.uploadImgUrl, params, callback, new TypeReference<Result<UploadPhotoEntity>>() {
        });
    }
}
