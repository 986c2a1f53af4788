/*
 * As part of controller setup, registers a pull-to-refresh controller under the key
 * "RefreshController" with view injection, and looks it up by that key. Subclasses override
 * createRefreshController to use another kind.
 */
package com.taltato.appstore.common.base.fragment;

import com.taltato.appstore.common.base.refresh.PullRefreshController;

public abstract class BaseRefreshFragment extends BaseControllerFragment {
    @Override
    protected void initControllers() {
        super.initControllers();
        addController("RefreshController", createRefreshController(), true);
    }

    protected PullRefreshController createRefreshController() {
        return new PullRefreshController<>(activity);
    }

    public PullRefreshController getRefreshController() {
        return getController("RefreshController");
    }
}
