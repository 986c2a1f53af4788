/*
 * Declares three search requests that each take a raw parameter map. Hot words and suggested words
 * both come back as pages of SearchWordEntity, and app search returns a page of AppListEntity.
 */
package com.taltato.appstore.model.api;

import com.taltato.appstore.common.network.BaseCallback;
import com.taltato.appstore.model.entity.AppListEntity;
import com.taltato.appstore.model.entity.PageResultEntity;
import com.taltato.appstore.model.entity.SearchWordEntity;

import java.util.Map;

public interface SearchApi {
    // 获取热搜词
    void getHotWords(BaseCallback<PageResultEntity<SearchWordEntity>> callback, Map params);
    // 获取联想词
    void getSearchWords(BaseCallback<PageResultEntity<SearchWordEntity>> callback, Map params);
    //搜索
    void searchApps(BaseCallback<PageResultEntity<AppListEntity>> callback, Map params);
}
