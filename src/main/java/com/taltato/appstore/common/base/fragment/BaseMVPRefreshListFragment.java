/*
 * Narrows the registered refresh controller to a LoadMoreController typed by list view and model,
 * and asks subclasses for the list adapter.
 */
package com.taltato.appstore.common.base.fragment;

import android.view.View;

import com.taltato.appstore.common.base.adapter.ListDataAdapter;
import com.taltato.appstore.common.base.refresh.LoadMoreController;
import com.taltato.appstore.common.base.refresh.PullRefreshController;
import com.taltato.appstore.common.base.refresh.ViewBoundController;

public abstract class BaseMVPRefreshListFragment<TView extends View, TModel, P extends ViewBoundController> extends BaseMVPRefreshFragment<P> {

    @Override
    public PullRefreshController getRefreshController() {
        return getListRefreshController();
    }

    public LoadMoreController<TView, TModel> getListRefreshController() {
        // The cast throws ClassCastException unless createRefreshController returned a
        // LoadMoreController.
        return (LoadMoreController<TView, TModel>) super.getRefreshController();
    }

    protected abstract ListDataAdapter<TModel> createListAdapter();
}
