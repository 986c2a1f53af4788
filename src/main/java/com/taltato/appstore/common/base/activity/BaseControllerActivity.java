/*
 * Splits a screen's logic into named BaseController objects held in a LifecycleDispatcher.
 * Subclasses register controllers in initControllers, which runs from injectViews during onCreate.
 * After that, every setup and lifecycle callback runs the activity's own handling first and then
 * forwards the call to all controllers. The class is also typed as a LoadingView2.
 */
package com.taltato.appstore.common.base.activity;

import android.text.TextUtils;

import com.taltato.appstore.common.LifecycleDispatcher;
import com.taltato.appstore.common.base.refresh.BaseController;
import com.taltato.appstore.controller.account.LoadingView2;

import org.xutils.x;

/**
 * @classname BaseControllerActivity
 * @USAGE：利用LifecycleDispatcher 对生命周期实现拆分
 * 本质上还是：交给Activity来处理，但可以分拆成一个个Controller
 * 利用addController添加进去统一管理
 * 包含4个问题
 * 1) 添加Lifecycle
 * 2) getController
 * 3) 实现LoadingView2的loading支持
 * 4) 生命周期交由Dispatcher，Activity只负责分发。
 */

public abstract class BaseControllerActivity extends BaseActivity
        implements LoadingView2 {

    protected LifecycleDispatcher controllers = new LifecycleDispatcher();

    /**
     * An empty key or a null controller is ignored silently. With isBind, xUtils injects the
     * controller's annotated views using contentView as the root, so controllers must be added
     * after setContentView.
     */
    protected void addController(String key, BaseController controller, boolean isBind) {

        if (!TextUtils.isEmpty(key) && controller != null) {
            controllers.addController(key, controller);
            if (isBind)
                x.view().inject(controller, contentView);
        }
    }


    /**
     * Unchecked cast. It returns null for an unknown key, and a wrong expected type shows up as a
     * ClassCastException where the result is assigned.
     */
    public <Controller extends BaseController> Controller getController(String key) {
        return (Controller) controllers.getController(key);
    }


    //与BaseActivity的injectViews()相关
    @Override
    protected void injectViews() {
        super.injectViews();
        // Controllers are added after the activity's own injection and before initView, so they
        // still get initView, initData and initListener.
        initControllers();
    }

    //子类重载此方法,在此添加controller
    protected void initControllers() {
    }


    // controllers就是在此处,开启各种操作.
    @Override
    protected void initView() {
        super.initView();
        controllers.initView();
    }

    @Override
    protected void initData() {
        super.initData();
        controllers.initData();
    }

    @Override
    protected void initListener() {
        super.initListener();
        controllers.initListener();
    }

    @Override
    protected void onPause() {
        super.onPause();
        controllers.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        controllers.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        controllers.onStop();
    }


    // 需要对controller 的生命周期操作
    @Override
    protected void onResume() {
        super.onResume();
        controllers.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Controllers receive onDestroy only after the activity's own onDestroy has run.
        controllers.onDestroy();
    }

}
