/*
 * Declares paged loading of apps by a filter string, page number and page size; results come back
 * in a PageResultEntity.
 */
package com.taltato.appstore.model.api;

import com.taltato.appstore.common.network.BaseCallback;
import com.taltato.appstore.model.entity.AppListEntity;
import com.taltato.appstore.model.entity.PageResultEntity;

public interface AppListApi {
    // 分页加载游戏列表
    void loadPage(BaseCallback<PageResultEntity<AppListEntity>> callback, String filter, int page, int pageSize);
}
