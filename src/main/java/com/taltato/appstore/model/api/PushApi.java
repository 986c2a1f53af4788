/*
 * Declares one logout request keyed by a login key; no data is returned.
 */
package com.taltato.appstore.model.api;

import com.taltato.appstore.common.network.BaseCallback;

public interface PushApi {
    // 退出登录
    void logout(BaseCallback<Void> callback, String loginKey);
}
