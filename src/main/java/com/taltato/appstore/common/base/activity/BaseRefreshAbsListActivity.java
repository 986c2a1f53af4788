/*
 * Non-presenter counterpart for AbsListView. It registers a ListViewLoadMoreController built
 * around createAdapter(), and getRefreshController, getListController and getAbsListController all
 * return that same controller.
 */
package com.taltato.appstore.common.base.activity;

import android.widget.AbsListView;

import com.taltato.appstore.common.base.refresh.LoadMoreController;
import com.taltato.appstore.common.base.refresh.PullRefreshController;

public abstract class BaseRefreshAbsListActivity<TModel> extends
        BaseRefreshListActivity<AbsListView, TModel> {

    @Override
    public PullRefreshController getRefreshController() {
        return this.getAbsListController();
    }

    public LoadMoreController getListController() {
        return this.getAbsListController();
    }

    @Override
    protected PullRefreshController createRefreshController() {
        return this.createAbsListController();
    }

    protected LoadMoreController<AbsListView, TModel> createAbsListController() {
        return new LoadMoreController.ListViewLoadMoreController<>(this, createAdapter());
    }

    public LoadMoreController.ListViewLoadMoreController<TModel> getAbsListController() {
        // Reaches the "RefreshController" entry through the parent getListController. The cast
        // holds only while createAbsListController returns a ListViewLoadMoreController.
        return (LoadMoreController.ListViewLoadMoreController<TModel>) super
                .getListController();
    }
}
