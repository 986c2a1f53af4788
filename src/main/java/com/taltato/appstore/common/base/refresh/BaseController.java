/*
 * Gives controllers a Context and empty versions of every Lifecycle callback. Subclasses override
 * only the setup steps (view, data, listener) and the lifecycle hooks they need.
 */
package com.taltato.appstore.common.base.refresh;

import android.content.Context;

import com.taltato.appstore.common.Lifecycle;

abstract public class BaseController implements Lifecycle {

    /**
     * Given by the constructor. Subclasses use it to inflate layouts and to build header views.
     */
    protected Context context;

    public BaseController(Context context) {
        this.context = context;
    }

    /**
     * 初始化视图
     */
    @Override
    public void initView() {

    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
    }

    /**
     * 初始化事件
     */
    @Override
    public void initListener() {
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }

}
