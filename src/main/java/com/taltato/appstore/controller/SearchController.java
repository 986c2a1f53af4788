/*
 * Fetches app search results and keyword suggestions through the search API and hands them to one
 * of two view callbacks. Each constructor sets only one callback field and leaves the other null.
 * An instance built for word suggestions should therefore call only searchWords or suggestWords,
 * and one built for results only loadApps. Word requests include the stored login key only when
 * one exists, and the keyword only when it is non-empty.
 */
package com.taltato.appstore.controller;

import android.content.Context;
import android.text.TextUtils;

import com.taltato.appstore.common.base.refresh.BaseController;
import com.taltato.appstore.common.network.BaseCallback;
import com.taltato.appstore.common.network.LocatorHolder;
import com.taltato.appstore.common.network.ResponseException;
import com.taltato.appstore.common.network.ServiceLocator;
import com.taltato.appstore.common.util.CommonLog;
import com.taltato.appstore.common.util.SpUtil;
import com.taltato.appstore.controller.account.SearchView;
import com.taltato.appstore.model.entity.AppListEntity;
import com.taltato.appstore.model.entity.PageResultEntity;
import com.taltato.appstore.model.entity.SearchWordEntity;

import java.util.HashMap;
import java.util.Map;

public class SearchController extends BaseController {
    public SearchController(Context context, SearchView.SearchWordCallback listener) {
        super(context);
        this.searchListener = listener;
        apiService = LocatorHolder.getLocator();
    }

    public SearchController(Context context, SearchView.SearchResultCallback resultCallback) {
        super(context);
        this.resultCallback = resultCallback;
        apiService = LocatorHolder.getLocator();
    }

    /**
     * Writes page 1 into the caller's map and overwrites any page already there, so this method
     * always fetches the first page. The map must be mutable.
     */
    public void loadApps(Map params) {
        //page
        params.put("page",1);
        apiService.getSearchApi().searchApps(new BaseCallback<PageResultEntity<AppListEntity>>() {
            @Override
            public void onSuccess(PageResultEntity<AppListEntity> data) {
                CommonLog.error("search", "--->" + data.toString());
                resultCallback.showSearchResults(data);
            }
            @Override
            public void onError(ResponseException e) {
                CommonLog.error("search", "-->" + e.toString());
                // A failure clears the results view instead of reporting an error.
                resultCallback.onSearchCleared();
            }
        }, params);
    }

    /**
     * A new map is built on each call. For example, a logged-in user with an empty word sends only
     * loginKey, and a logged-out call with "abc" sends only kw=abc.
     */
    public void searchWords(String word) {
        String loginKey = (String) SpUtil.get(context, "LOGINKEY", "");
        Map params = new HashMap<>();
        //只有登陆才去筛选
        if (!TextUtils.isEmpty(loginKey))
            params.put("loginKey", loginKey);
        //关键词为空时不传
        if (word != null && !TextUtils.isEmpty(word))
            params.put("kw", word);
        apiService.getSearchApi()
                .getSearchWords(new BaseCallback<PageResultEntity<SearchWordEntity>>() {
                    @Override
                    public void onSuccess(PageResultEntity<SearchWordEntity> data) {
                        CommonLog.error("search", "-->" + data.toString());
                        // Only getLists() of the returned page reaches the view.
                        searchListener.showSearchWords(data.getLists());
                    }

                    @Override
                    public void onError(ResponseException e) {
                        CommonLog.error("search", "--->" + e.toString());
                        searchListener.onHistoryCleared();

                    }
                }, params);
    }

    /**
     * Uses the same parameter rules as searchWords but calls getHotWords. Both deliver to
     * showSearchWords and clear history on error, so the view gets the same calls whichever
     * request answered.
     */
    public void suggestWords(String word) {
        String loginKey = (String) SpUtil.get(context, "LOGINKEY", "");
        Map params = new HashMap<>();
        //只有登陆才去筛选
        if (!TextUtils.isEmpty(loginKey))
            params.put("loginKey", loginKey);
        //关键词为空时不传
        if (word != null && !TextUtils.isEmpty(word))
            params.put("kw", word);
        apiService.getSearchApi().getHotWords(new BaseCallback<PageResultEntity<SearchWordEntity>>() {
            @Override
            public void onSuccess(PageResultEntity<SearchWordEntity> data) {
                CommonLog.error("search", "-->" + data.toString());
                searchListener.showSearchWords(data.getLists());
            }

            @Override
            public void onError(ResponseException e) {
                CommonLog.error("search", "--->" + e.toString());
                searchListener.onHistoryCleared();

            }
        }, params);
    }

    private SearchView.SearchWordCallback searchListener;
    private SearchView.SearchResultCallback resultCallback;
    /**
     * The locator is resolved once in each constructor and reused for every request.
     */
    private final ServiceLocator apiService;

}
