/*
 * Declares two ways to get a LoginEntity: account, password and device id, or an openId with
 * source, photo URL, name and sex. Results come through the callback passed first.
 */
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
     * 第三方登录
     *
     * @param mCallback
     */
    void otherLogin(final BaseCallback<LoginEntity> mCallback, String openId, String source, String photoUrl, String name, String sex);

}
