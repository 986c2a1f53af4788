package com.taltato.appstore.common.base.activity;

import android.support.v7.widget.RecyclerView;

/**
 * Only fixes the list view type to RecyclerView. Subclasses still supply createAdapter, and
 * must return a LoadMoreController from createRefreshController() for the list getters to work.
 */
public abstract class BaseRefreshRecyclerActivity<TModel> extends
        BaseRefreshListActivity<RecyclerView, TModel> {

}
