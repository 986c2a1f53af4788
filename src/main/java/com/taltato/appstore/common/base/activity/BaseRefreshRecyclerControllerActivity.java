/*
 * Fixes the list view type to RecyclerView and adds nothing else.
 */
package com.taltato.appstore.common.base.activity;

import android.support.v7.widget.RecyclerView;

public abstract class BaseRefreshRecyclerControllerActivity<TModel> extends
        BaseRefreshListActivity<RecyclerView, TModel> {
}
