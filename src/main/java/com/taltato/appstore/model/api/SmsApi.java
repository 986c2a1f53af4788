package com.taltato.appstore.model.api;

import com.taltato.appstore.common.network.BaseCallback;

/**
 * 短信接口定义
 */

public interface SmsApi {
    // 重置密码
    void resetPassword(BaseCallback<Void> callback, String phone, String code, String password, String type);
    // 校验验证码
    void verifyCode(BaseCallback<Void> callback, String phone, String code, String type);
    // 发送验证码
    void sendCode(BaseCallback<Void> callback, String phone, String type, String deviceId);
}
