/*
 * Fixes the list fragment's view type to RecyclerView and adds no behaviour.
 */
package com.taltato.appstore.common.base.fragment;

import android.support.v7.widget.RecyclerView;

public abstract class BaseRefreshRecyclerFragment<TModel> extends BaseRefreshListFragment<RecyclerView, TModel> {
}
