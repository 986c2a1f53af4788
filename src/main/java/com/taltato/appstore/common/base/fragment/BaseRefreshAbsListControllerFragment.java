package com.taltato.appstore.common.base.fragment;

import android.widget.AbsListView;

/**
 * BaseController支持
 */
public abstract class BaseRefreshAbsListControllerFragment<TModel> extends BaseRefreshListFragment<AbsListView, TModel> {


}
