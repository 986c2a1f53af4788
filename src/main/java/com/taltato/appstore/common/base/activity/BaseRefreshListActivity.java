/*
 * Reads the registered refresh controller back as a LoadMoreController for the list view.
 * Subclasses supply the adapter and must override createRefreshController to return a
 * LoadMoreController, because the inherited plain PullRefreshController fails that cast.
 */
package com.taltato.appstore.common.base.activity;

import android.view.View;

import com.taltato.appstore.common.base.adapter.ListDataAdapter;
import com.taltato.appstore.common.base.refresh.LoadMoreController;
import com.taltato.appstore.common.base.refresh.PullRefreshController;

public abstract class BaseRefreshListActivity<TView extends View, TModel> extends
        BaseRefreshActivity {

    public PullRefreshController getRefreshController() {
        return (PullRefreshController) this.getListController();
    }

    public LoadMoreController<TView, TModel> getListController() {
        return (LoadMoreController<TView, TModel>) super
                .getRefreshController();
    }

    protected abstract ListDataAdapter<TModel> createAdapter();
}
