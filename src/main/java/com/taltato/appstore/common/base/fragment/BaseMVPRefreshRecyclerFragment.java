/*
 * Binds the presenter-backed list fragment's view type to RecyclerView, leaving controller and
 * adapter creation to subclasses.
 */
package com.taltato.appstore.common.base.fragment;

import android.support.v7.widget.RecyclerView;

import com.taltato.appstore.common.base.refresh.ViewBoundController;

public abstract class BaseMVPRefreshRecyclerFragment<TModel, P extends ViewBoundController> extends BaseMVPRefreshListFragment<RecyclerView, TModel, P> {
}
