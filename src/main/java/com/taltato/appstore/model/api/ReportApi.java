/*
 * Declares one report request built from a raw map; its callback carries Void.
 */
package com.taltato.appstore.model.api;

import com.taltato.appstore.common.network.BaseCallback;

import java.util.Map;

public interface ReportApi {
    // 上报游戏时长/游戏内存使用
    void report(BaseCallback<Void> callback, Map params);
}
