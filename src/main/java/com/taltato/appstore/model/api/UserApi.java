package com.taltato.appstore.model.api;

import com.taltato.appstore.common.download.ResultCallback;
import com.taltato.appstore.model.entity.UserEntity;

/**
 * 用户接口定义
 */

public interface UserApi {
    // 获取用户信息
    void getUser(ResultCallback<UserEntity> callback, String id);
}
