/*
 * Fixes the refresh fragment's list view to AbsListView and builds a ListViewLoadMoreController
 * around the subclass's adapter to serve as its refresh controller. Both getters return that same
 * controller, typed as the list-view variant.
 */
package com.taltato.appstore.common.base.fragment;

import android.widget.AbsListView;

import com.taltato.appstore.common.base.refresh.LoadMoreController;
import com.taltato.appstore.common.base.refresh.PullRefreshController;
import com.taltato.appstore.common.base.refresh.ViewBoundController;

public abstract class BaseMVPRefreshAbsListFragment<TModel, P extends ViewBoundController> extends BaseMVPRefreshListFragment<AbsListView, TModel, P> {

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
        // Calls up the superclass chain, which ends in the lookup by key, so the overrides above
        // do not call back into this method.
        return (LoadMoreController.ListViewLoadMoreController<TModel>) super.getListRefreshController();
    }
}
