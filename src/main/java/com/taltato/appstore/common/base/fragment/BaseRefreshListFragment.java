/*
 * Types the refresh controller as a LoadMoreController for a list view and model, and leaves the
 * adapter to subclasses.
 */
package com.taltato.appstore.common.base.fragment;

import android.view.View;

import com.taltato.appstore.common.base.adapter.ListDataAdapter;
import com.taltato.appstore.common.base.refresh.LoadMoreController;
import com.taltato.appstore.common.base.refresh.PullRefreshController;

public abstract class BaseRefreshListFragment<TView extends View, TModel> extends BaseRefreshFragment {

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
