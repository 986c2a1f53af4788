/*
 * Registers one pull-refresh controller under "RefreshController", with its views injected, so it
 * takes part in every lifecycle callback. Subclasses can override createRefreshController to
 * supply a different one.
 */
package com.taltato.appstore.common.base.activity;

import com.taltato.appstore.common.base.refresh.PullRefreshController;

public abstract class BaseRefreshActivity extends BaseControllerActivity {

    @Override
    protected void initControllers() {

        super.initControllers();
        addController("RefreshController", createRefreshController(), true);
    }

    protected PullRefreshController createRefreshController() {
        return new PullRefreshController<>(this);
    }

    public PullRefreshController getRefreshController() {
        return this.getController("RefreshController");
    }

}
