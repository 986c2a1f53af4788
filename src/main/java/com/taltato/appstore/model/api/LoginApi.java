package com.taltato.appstore.model.api;

import com.taltato.appstore.common.network.BaseCallback;
import com.taltato.appstore.model.entity.LoginEntity;

public interface LoginApi {
    /**
     * 登录
     *
     * @param mCallback
     */
    void login(final BaseCallback<LoginEntity> mCallback, String account, String password, String deviceId);

    /**
     * 注册
     *
     * @param mCallback
     */
    void register(final BaseCallback<LoginEntity> mCallback, String account, String password, String verifyCode, String deviceId, String inviter);

}
