/*
 * Loads suggested search words and lays them out as tappable tags in a flow layout. The controller
 * is asked with an empty query when data is initialised and again on retry. It answers through
 * showSearchWords, which switches the loading view to the empty or success state and hands the
 * words to the tag adapter. Tapping a tag passes its word to the hosting SearchActivity, so the
 * fragment must be attached to that activity.
 */
package com.taltato.appstore.ui.fragment.search;

import android.support.annotation.Nullable;
import android.view.View;

import com.taltato.appstore.R;
import com.taltato.appstore.common.base.fragment.BaseRefreshFragment;
import com.taltato.appstore.controller.SearchController;
import com.taltato.appstore.controller.account.SearchView;
import com.taltato.appstore.model.entity.SearchWordEntity;
import com.taltato.appstore.ui.activity.SearchActivity;
import com.taltato.appstore.ui.adapter.SearchTagAdapter;
import com.taltato.appstore.ui.view.LoadingView;
import com.taltato.appstore.ui.view.flowlayout.FlowLayout;
import com.taltato.appstore.ui.view.flowlayout.TagFlowLayout;

import java.util.LinkedList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/***
 * 推荐关键词Fragment
 */
public class SearchRecommendFragment extends BaseRefreshFragment implements SearchView.SearchWordCallback {

    private SearchController searchController;
    @Nullable
    @ViewInject(R.id.contentView)
    private TagFlowLayout tagLayout;
    private SearchTagAdapter tagAdapter;
    @Nullable
    @ViewInject(R.id.loading_view)
    private LoadingView loadingView;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_recommend;
    }

    @Override
    protected void initControllers() {
        super.initControllers();
        searchController = new SearchController(activity, this);
        addController(SearchController.class.getSimpleName(), searchController, true);
    }

    @Override
    protected void initViews() {
        super.initViews();
        getRefreshController().setRefreshEnabled(false);
        // The adapter starts with an empty list so the tag layout has an adapter before any words
        // arrive; showSearchWords supplies the real list later.
        tagAdapter = new SearchTagAdapter(new LinkedList<SearchWordEntity>(), activity);
        tagLayout.setAdapter(tagAdapter);
    }

    @Override
    protected void initData() {
        super.initData();
        loadingView.onLoading();
        // Retry sends the same empty query, so a retry repeats exactly this first request.
        searchController.suggestWords("");
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        loadingView.setOnLoadingListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                searchController.suggestWords("");
            }
        });

        tagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // The cast throws ClassCastException if the host activity is not a SearchActivity.
                SearchActivity activity = (SearchActivity) getActivity();
                activity.search(((SearchWordEntity) tagAdapter.getItem(position)).getWord());
                // Returning true marks the tag click as handled.
                return true;
            }
        });
    }


    @Override
    public void showSearchWords(List<SearchWordEntity> words) {
        // Zero words shows the empty state, but the adapter is still given the list, so any
        // earlier tags are replaced.
        if (words.size() <= 0) {
            loadingView.onLoadEmpty();
        } else {
            loadingView.onLoadSuccess();
        }
        tagAdapter.setWords(words);
    }

    @Override
    public void onHistoryCleared() {
        // Shown as a load failure, which makes the retry listener available.
        loadingView.onLoadFailure();
    }

}
