package com.taltato.appstore.model.api;

import com.taltato.appstore.common.network.BaseCallback;

/**
 * 短信接口定义
 */

public interface SmsApi {
    // 注册
    void register(BaseCallback<Void> callback, String account, String password, String confirmPassword, String smsCode);
    // 发送验证码
    void sendCode(BaseCallback<Void> callback, String mobile, String loginKey, String msgKey);
    // 重置密码
    void resetPassword(BaseCallback<Void> callback, String account, String vcode, String newPassword);
}
