/*
 * Declares loading ads from a raw parameter map; the callback receives an AdDataEntity of
 * AdEntity.
 */
package com.taltato.appstore.model.api;

import com.taltato.appstore.common.network.BaseCallback;
import com.taltato.appstore.model.entity.AdDataEntity;
import com.taltato.appstore.model.entity.AdEntity;

import java.util.Map;

public interface AdApi {
    // 获取广告列表
    void loadAds(BaseCallback<AdDataEntity<AdEntity>> callback, Map params);
}
