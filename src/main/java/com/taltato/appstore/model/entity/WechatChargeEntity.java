/*
 * Order bean of the six string fields needed to start a payment, with Lombok accessors.
 */
package com.taltato.appstore.model.entity;

import lombok.Data;

/**
 * 微信充值订单，交给PayManager.payWechat
 */
@Data
public class WechatChargeEntity {
    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    private String sign;
}
