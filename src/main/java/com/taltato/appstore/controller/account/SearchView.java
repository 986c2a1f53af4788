/*
 * Declares two search callbacks: one receives search word lists and a history-cleared notice, the
 * other receives paged app results and a search-cleared notice.
 */
package com.taltato.appstore.controller.account;

import com.taltato.appstore.model.entity.AppListEntity;
import com.taltato.appstore.model.entity.PageResultEntity;
import com.taltato.appstore.model.entity.SearchWordEntity;

import java.util.List;

public interface SearchView {

    interface SearchWordCallback {
        void showSearchWords(List<SearchWordEntity> searchWordEntities);

        void onHistoryCleared();
    }

    interface SearchResultCallback {

        void showSearchResults(PageResultEntity<AppListEntity> appListEntities);

        void onSearchCleared();
    }


}
