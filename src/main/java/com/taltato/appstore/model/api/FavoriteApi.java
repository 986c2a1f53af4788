/*
 * Declares two reporting requests built from raw parameter maps; both callbacks carry Void, so no
 * data comes back.
 */
package com.taltato.appstore.model.api;

import com.taltato.appstore.common.network.BaseCallback;

import java.util.Map;

public interface FavoriteApi {
    /** 上报广告点击 */
    void reportAdClick(BaseCallback<Void> callback, final Map params);
    /** 上报应用启动 */
    void reportAppStart(BaseCallback<Void> callback, final Map params);
}
