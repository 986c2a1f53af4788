/*
 * Builds the feedback request from separate arguments rather than a ready map, then posts it to
 * feedbackSaveUrl and expects an empty Result.
 */
package com.taltato.appstore.model.impl;

import android.text.TextUtils;

import com.alibaba.fastjson.TypeReference;
import com.taltato.appstore.common.entity.Result;
import com.taltato.appstore.common.network.ApiRequest;
import com.taltato.appstore.model.api.FeedbackApi;
import com.taltato.appstore.common.network.BaseCallback;
import com.taltato.appstore.constant.ApiUrls;

import java.util.HashMap;

public class FeedbackApiImpl extends ApiRequest implements FeedbackApi {
    @Override
    public void submitFeedback(BaseCallback<Void> callback, String deviceId, String loginKey, String content, String contact) {
        // deviceId and content are always put, even when null. loginKey and contact are sent only
        // when non-empty, and contact goes out under the key email.
        HashMap<String, Object> params = new HashMap();
        params.put("deviceId", deviceId);
        params.put("content", content);
        if (loginKey != null && !TextUtils.isEmpty(loginKey)) {
            params.put("loginKey", loginKey);
        }

        if (contact != null && !TextUtils.isEmpty(contact)) {
            params.put("email", contact);
        }

        this.request(ApiUrls.UserUrls.feedbackSaveUrl, params, callback, new TypeReference<Result<Void>>() {
        });
    }
}
