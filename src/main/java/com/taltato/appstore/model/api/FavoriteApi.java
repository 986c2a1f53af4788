package com.taltato.appstore.model.api;

import com.taltato.appstore.common.network.BaseCallback;

import java.util.Map;

public interface FavoriteApi {
    /** 添加收藏 */
    void addFavorite(BaseCallback<Void> callback, final Map params);
    /** 取消关注 */
    void removeFavorite(BaseCallback<Void> callback, final Map params);
}
