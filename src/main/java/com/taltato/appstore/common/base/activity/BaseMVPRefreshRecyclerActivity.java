package com.taltato.appstore.common.base.activity;

import android.support.v7.widget.RecyclerView;

import com.taltato.appstore.common.base.refresh.ViewBoundController;

/**
 * @classname BaseMVPRefreshRecyclerActivity
 * @USAGE:  继承了Presenter基类，RecyclerView刷新 基类
 * Subclasses must return a LoadMoreController from createRefreshController() for
 * getRefreshController() and getListController() to work.
 */

public abstract class BaseMVPRefreshRecyclerActivity<TModel, P extends ViewBoundController>
        extends BaseMVPRefreshListActivity<RecyclerView, TModel, P> {

}
