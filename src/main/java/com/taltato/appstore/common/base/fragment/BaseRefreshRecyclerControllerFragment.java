package com.taltato.appstore.common.base.fragment;

import android.support.v7.widget.RecyclerView;

/**
 * BaseController支持
 */
public abstract class BaseRefreshRecyclerControllerFragment<TModel> extends BaseRefreshListFragment<RecyclerView, TModel> {

}
