/*
 * Binds the presenter-based refresh list activity to an AbsListView. The refresh controller it
 * registers is a ListViewLoadMoreController built around createAdapter(), and the refresh, list
 * and AbsList getters all return that same object.
 */
package com.taltato.appstore.common.base.activity;

import android.widget.AbsListView;

import com.taltato.appstore.common.base.refresh.LoadMoreController;
import com.taltato.appstore.common.base.refresh.PullRefreshController;
import com.taltato.appstore.common.base.refresh.ViewBoundController;

/**
 * @classname BaseMVPRefreshAbsListActivity
 * @description AbsListView 下拉上拉刷新的  Acitity
 */

public abstract class BaseMVPRefreshAbsListActivity<TModel, P extends ViewBoundController>
        extends BaseMVPRefreshListActivity<AbsListView, TModel, P> {

    @Override
    public PullRefreshController getRefreshController() {
        return getAbsListController();
    }

    @Override
    public LoadMoreController getListController() {
        return getAbsListController();
    }

    @Override
    protected PullRefreshController createRefreshController() {
        return createAbsListController();
    }

    protected LoadMoreController<AbsListView, TModel> createAbsListController() {
        // Runs during initControllers, so createAdapter must already work before initView.
        return new LoadMoreController.ListViewLoadMoreController<>(this, createAdapter());
    }

    public LoadMoreController.ListViewLoadMoreController<TModel> getAbsListController() {
        // Reads the "RefreshController" entry through the parent getListController. An override of
        // createAbsListController must still return a ListViewLoadMoreController for this cast to
        // hold.
        return (LoadMoreController.ListViewLoadMoreController<TModel>)
                super.getListController();
    }
}
