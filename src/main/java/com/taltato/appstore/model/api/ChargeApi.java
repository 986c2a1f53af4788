package com.taltato.appstore.model.api;

import com.taltato.appstore.common.network.BaseCallback;
import com.taltato.appstore.model.entity.AlipayChargeEntity;
import com.taltato.appstore.model.entity.AppListEntity;
import com.taltato.appstore.model.entity.BillEntity;
import com.taltato.appstore.model.entity.DenominationEntity;
import com.taltato.appstore.model.entity.PageResultEntity;
import com.taltato.appstore.model.entity.WechatChargeEntity;

import java.util.List;
import java.util.Map;

/**
 * 充值接口定义
 */

public interface ChargeApi {
    // 加载充值面额
    void getDenominations(Map params, BaseCallback<List<DenominationEntity>> callback);
    // 微信充值
    void wechatCharge(BaseCallback<WechatChargeEntity> callback, Map params);
    // 支付宝充值
    void alipayCharge(BaseCallback<AlipayChargeEntity> callback, Map params);
    // 加载已购列表
    void getPurchasedApps(BaseCallback<PageResultEntity<AppListEntity>> callback, Map params);
    // 加载账单信息
    void getBills(BaseCallback<PageResultEntity<BillEntity>> callback, Map params);
}
