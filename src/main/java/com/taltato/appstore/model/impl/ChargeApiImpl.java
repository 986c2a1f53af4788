/*
 * Wraps the charge endpoints. Each method hands three things to the inherited request method: a
 * fixed URL from ApiUrls, the caller's parameter map and the callback. It also passes a
 * TypeReference that tells fastjson how to parse the Result body. No state is kept, so calls may
 * run in any order, and the map the caller builds is the only thing that varies a request.
 */
package com.taltato.appstore.model.impl;

import com.alibaba.fastjson.TypeReference;
import com.taltato.appstore.common.entity.Result;
import com.taltato.appstore.common.network.ApiRequest;
import com.taltato.appstore.model.api.ChargeApi;
import com.taltato.appstore.common.network.BaseCallback;
import com.taltato.appstore.constant.ApiUrls;
import com.taltato.appstore.model.entity.AlipayChargeEntity;
import com.taltato.appstore.model.entity.AppListEntity;
import com.taltato.appstore.model.entity.BillEntity;
import com.taltato.appstore.model.entity.DenominationEntity;
import com.taltato.appstore.model.entity.PageResultEntity;
import com.taltato.appstore.model.entity.WechatChargeEntity;

import java.util.List;
import java.util.Map;

/**
 * Description：充值
 */
public class ChargeApiImpl extends ApiRequest implements ChargeApi {
    @Override
    public void getDenominations(Map params, BaseCallback<List<DenominationEntity>> callback) {
        // The empty braces make an anonymous TypeReference subclass, which is how fastjson keeps
        // the generic type List<DenominationEntity> at runtime. Without them the element type is
        // lost.
        this.request(ApiUrls.UserUrls.denominationUrl, params, callback, new TypeReference<Result<List<DenominationEntity>>>() {
        });
    }

    @Override
    public void alipayCharge(BaseCallback<AlipayChargeEntity> callback, Map map) {
        // Alipay and WeChat charges post to the same rechargeUrl and differ here only in the
        // response type. Anything that tells the server which channel to use must already be in
        // map.
        this.request(ApiUrls.UserUrls.rechargeUrl, map, callback, new TypeReference<Result<AlipayChargeEntity>>() {
        });
    }

    @Override
    public void wechatCharge(BaseCallback<WechatChargeEntity> callback, Map map) {
        this.request(ApiUrls.UserUrls.rechargeUrl, map, callback, new TypeReference<Result<WechatChargeEntity>>() {
        });
    }

    @Override
    public void getBills(BaseCallback<PageResultEntity<BillEntity>> callback, Map map) {
        this.request(ApiUrls.UserUrls.tradeListUrl, map, callback, new TypeReference<Result<PageResultEntity<BillEntity>>>() {
        });
    }

    @Override
    public void getPurchasedApps(BaseCallback<PageResultEntity<AppListEntity>> callback, Map map) {
        // Purchased apps come from the same appsList endpoint that searchApps uses, so the
        // parameters in map alone decide which list comes back.
        this.request(ApiUrls.AppUrls.appsList, map, callback, new TypeReference<Result<PageResultEntity<AppListEntity>>>() {
        });
    }
}
