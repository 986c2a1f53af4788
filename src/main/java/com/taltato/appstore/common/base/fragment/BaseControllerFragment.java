/*
 * Extends the fragment base with a keyed set of controllers that share the fragment's view setup
 * and lifecycle. Controllers are registered from initControllers, which runs inside injectViews
 * during onCreateView. Each later step (initViews, initListeners, initData and the start, resume,
 * pause, stop and destroy callbacks) runs the fragment's own work first and then forwards to the
 * controllers. Loading display is left as no-ops.
 */
package com.taltato.appstore.common.base.fragment;

import android.text.TextUtils;

import com.taltato.appstore.common.LifecycleDispatcher;
import com.taltato.appstore.common.base.refresh.BaseController;
import com.taltato.appstore.controller.account.LoadingView2;

import org.xutils.x;

public abstract class BaseControllerFragment extends BaseFragment implements LoadingView2 {
    protected LifecycleDispatcher controllers = new LifecycleDispatcher();

    protected void addController(final String key, BaseController controller, boolean injectViews) {
        // Empty keys and null controllers are ignored; with injectViews true the controller's
        // annotated fields are filled from this fragment's rootView, which exists only once
        // onCreateView has inflated it.
        if (!TextUtils.isEmpty(key) && controller != null) {
            controllers.addController(key, controller);
            if (injectViews)
                x.view().inject(controller, rootView);
        }
    }

    @SuppressWarnings({"unchecked"})
    public <Controller extends BaseController> Controller getController(final String key) {
        // The cast is unchecked, so asking for the wrong type fails with ClassCastException where
        // the caller assigns the result.
        return (Controller) controllers.getController(key);
    }

    @Override
    protected void injectViews() {
        super.injectViews();
        // Controllers are registered after the fragment's own injection and before initViews(), so
        // controllers.initView() reaches them.
        initControllers();
    }

    protected void initControllers() {
    }

    @Override
    protected void initViews() {
        super.initViews();
        controllers.initView();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        controllers.initListener();
    }

    @Override
    protected void initData() {
        super.initData();
        controllers.initData();
    }

    @Override
    public void onPause() {
        super.onPause();
        controllers.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        controllers.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        controllers.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        controllers.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        controllers.onDestroy();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }
}
