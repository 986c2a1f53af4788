/*
 * Posts the caller-supplied raw Map as-is to ReportUrls.reportAction and reports a payload-less
 * Result to the callback, adding or checking no keys here.
 */
package com.taltato.appstore.model.impl;

import com.alibaba.fastjson.TypeReference;
import com.taltato.appstore.common.entity.Result;
import com.taltato.appstore.common.network.ApiRequest;
import com.taltato.appstore.common.network.BaseCallback;
import com.taltato.appstore.constant.ApiUrls;
import com.taltato.appstore.model.api.ReportApi;

import java.util.Map;

public class LogoutApi extends ApiRequest implements ReportApi {
    @Override
    public void report(BaseCallback<Void> callback, Map params) {
        request(ApiUrls.ReportUrls.reportAction, params, callback, new TypeReference<Result<Void>>() {
        });
    }
}
