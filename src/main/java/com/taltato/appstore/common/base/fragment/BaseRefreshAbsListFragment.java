/*
 * Fixes the list fragment's view type to AbsListView and makes its refresh controller a
 * ListViewLoadMoreController wrapping the adapter from createListAdapter, built anew each time
 * controllers are set up in onCreateView.
 */
package com.taltato.appstore.common.base.fragment;

import android.widget.AbsListView;

import com.taltato.appstore.common.base.refresh.LoadMoreController;
import com.taltato.appstore.common.base.refresh.PullRefreshController;

public abstract class BaseRefreshAbsListFragment<TModel> extends BaseRefreshListFragment<AbsListView, TModel> {

    @Override
    public LoadMoreController getListRefreshController() {
        return getAbsListRefreshController();
    }

    @Override
    public PullRefreshController getRefreshController() {
        return getAbsListRefreshController();
    }

    @Override
    protected PullRefreshController createRefreshController() {
        return createListRefreshController();
    }

    protected LoadMoreController<AbsListView, TModel> createListRefreshController() {
        return new LoadMoreController.ListViewLoadMoreController<>(activity, createListAdapter());
    }

    public LoadMoreController.ListViewLoadMoreController<TModel> getAbsListRefreshController() {
        // Goes through super so that the overriding getters above, which delegate here, are not
        // re-entered; the chain ends in the lookup by key.
        return (LoadMoreController.ListViewLoadMoreController<TModel>) super.getListRefreshController();
    }
}
