package com.taltato.appstore.model.api;

import com.taltato.appstore.common.network.BaseCallback;

public interface PushApi {
    // 绑定设备信息，推送通知用
    void bindDevice(BaseCallback<Void> callback, String cid);
}
