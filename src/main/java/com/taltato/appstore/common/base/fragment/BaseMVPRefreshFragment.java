/*
 * Refresh-capable controller fragment that also creates a presenter and registers it as a
 * controller. The refresh controller is added under the key "RefreshController" with view
 * injection, and the presenter under "Presenter" without it. Subclasses override
 * createRefreshController to supply a different controller.
 */
package com.taltato.appstore.common.base.fragment;

import com.taltato.appstore.common.base.refresh.PullRefreshController;
import com.taltato.appstore.common.base.refresh.ViewBoundController;

public abstract class BaseMVPRefreshFragment<P extends ViewBoundController> extends BaseControllerFragment {
    private P presenter;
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

    public abstract P createPresenter();

    @Override
    protected void injectViews() {
        super.injectViews();
        presenter = createPresenter();
        // registered here, since initControllers() runs before the presenter is created
        addController("Presenter", presenter, false);
    }

}
