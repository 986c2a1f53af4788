/*
 * Presents the registered refresh controller as a LoadMoreController for a list view, and leaves
 * the adapter to subclasses.
 */
package com.taltato.appstore.common.base.activity;

import android.view.View;

import com.taltato.appstore.common.base.adapter.ListDataAdapter;
import com.taltato.appstore.common.base.refresh.LoadMoreController;
import com.taltato.appstore.common.base.refresh.PullRefreshController;
import com.taltato.appstore.common.base.refresh.ViewBoundController;

public abstract class BaseMVPRefreshListActivity<TView extends View, TModel, P extends ViewBoundController>
        extends BaseMVPRefreshActivity<P> {

    @Override
    public PullRefreshController getRefreshController() {
        return (PullRefreshController) this.getListController();
    }

    public LoadMoreController<TView, TModel> getListController() {
        // Both getters return the object stored under "RefreshController". The cast works only
        // when createRefreshController returned a LoadMoreController, not the inherited plain
        // PullRefreshController.
        return (LoadMoreController<TView, TModel>) super
                .getRefreshController();
    }

    protected abstract ListDataAdapter<TModel> createAdapter();
}
