/*
 * Activity with two controllers registered under fixed keys. One is a pull-refresh controller
 * whose views are injected from the layout; the other is the presenter from createPresenter, which
 * is not injected. The presenter is kept in a field once registration has run, so getPresenter
 * needs no lookup.
 */
package com.taltato.appstore.common.base.activity;

import com.taltato.appstore.common.base.refresh.PullRefreshController;
import com.taltato.appstore.common.base.refresh.ViewBoundController;

/**
 * @classname BaseMVPRefreshActivity
 * @description 继承了Presenter基类，下拉刷新基类
 */

public abstract class BaseMVPRefreshActivity<P extends ViewBoundController>
        extends BaseControllerActivity {

    private P presenter;

    @Override
    protected void injectViews() {
        super.injectViews();
        // super.injectViews() has already run initControllers, so the registered presenter is
        // kept here.
        this.presenter = getController("Presenter");
    }

    public abstract P createPresenter();


    public P getPresenter() {
        return presenter;
    }

    @Override
    protected void initControllers() {
        super.initControllers();
        addController("RefreshController", createRefreshController(), true);
        // If createPresenter returns null, addController skips it and getPresenter returns null.
        addController("Presenter", createPresenter(), false);
    }

    protected PullRefreshController createRefreshController() {
        return new PullRefreshController<>(this);
    }

    public PullRefreshController getRefreshController() {
        return getController("RefreshController");
    }
}
