/*
 * Declares the setup and lifecycle callbacks that an Activity forwards to each controller, so
 * screen logic can be split into parts.
 */
package com.taltato.appstore.common;

/**
 * @classname Lifecycle
 * @description真正交给Activity 处理生命周期的接口，都在这里先定义一遍
 */

public interface Lifecycle {

    void initView();

    void initData();

    void initListener();

    void onStart();

    void onStop();

    void onResume();

    void onPause();

    void onDestroy();

}
