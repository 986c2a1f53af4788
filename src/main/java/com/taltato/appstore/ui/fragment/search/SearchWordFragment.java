/*
 * Shows keyword completions in a list and forwards a tapped completion to the hosting
 * SearchActivity as a full search. Callers pass typed text to searchWord, and the controller
 * returns the matches through showSearchWords, which replaces the list contents. When the fragment
 * is hidden, the list is emptied, so earlier completions are gone when it is shown again. Refresh,
 * load-more and the loading view are all turned off.
 */
package com.taltato.appstore.ui.fragment.search;

import android.support.annotation.Nullable;
import android.view.View;

import com.taltato.appstore.R;
import com.taltato.appstore.common.base.adapter.ListDataAdapter;
import com.taltato.appstore.common.base.fragment.BaseRefreshAbsListFragment;
import com.taltato.appstore.common.download.ViewEventListener;
import com.taltato.appstore.common.util.CommonLog;
import com.taltato.appstore.controller.SearchController;
import com.taltato.appstore.controller.account.SearchView;
import com.taltato.appstore.model.entity.SearchWordEntity;
import com.taltato.appstore.ui.activity.SearchActivity;
import com.taltato.appstore.ui.adapter.SearchAdapter;
import com.taltato.appstore.ui.view.LoadingView;

import java.util.LinkedList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/***
 * 关键词自动联想Fragmnet
 */
public class SearchWordFragment extends BaseRefreshAbsListFragment<SearchWordEntity> implements SearchView.SearchWordCallback {

    private SearchController searchController;
    @Nullable
    @ViewInject(R.id.loading_view)
    private LoadingView loadingView;

    private SearchAdapter searchAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search;
    }

    @Override
    protected void initControllers() {
        super.initControllers();
        // The null check keeps a controller that searchWord may already have created, so both
        // paths share one instance and its callbacks reach this fragment.
        if (searchController == null) searchController = new SearchController(activity, this);
        addController(SearchController.class.getSimpleName(), searchController, true);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The loading view is hidden, so completions appear without any loading indicator.
        loadingView.setVisibility(View.GONE);
        getAbsListRefreshController().setRefreshEnabled(false);
        getAbsListRefreshController().setLoadMoreEnabled(false);
    }

    @Override
    protected ListDataAdapter createListAdapter() {
        // Kept in a field because initListeners attaches the click listener to it, which requires
        // createListAdapter to have run first.
        searchAdapter = new SearchAdapter(activity);
        return searchAdapter;
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        searchAdapter.setOnItemChildViewClickListener(new ViewEventListener() {
            @Override
            public void onViewEvent(View view, int position, int key, Object value) {
                // Any child view click in a row searches that row's word; the view, key and value
                // arguments are ignored. The host must be a SearchActivity or the cast throws.
                SearchActivity searchActivity = (SearchActivity) getActivity();
                searchActivity.search(((SearchWordEntity) searchAdapter.getItem(position)).getWord());
            }
        });
    }

    @Override
    public void showSearchWords(List<SearchWordEntity> words) {
        getAbsListRefreshController().setData(words);
    }


    @Override
    public void onHistoryCleared() {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The null check covers onHiddenChanged arriving before the list controller exists.
        if (hidden && getAbsListRefreshController() != null) {
            getAbsListRefreshController().setData(new LinkedList<SearchWordEntity>());
        }
    }

    public void searchWord(String kw) {
        CommonLog.error("searchword","-->"+kw);
        // Creates the controller lazily, so searchWord works even if it is called before
        // initControllers has run.
        if (searchController == null) searchController = new SearchController(activity, this);
        searchController.searchWords(kw);
    }
}
