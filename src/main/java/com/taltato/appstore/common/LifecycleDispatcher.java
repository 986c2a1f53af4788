/*
 * Fans each Lifecycle callback out to a set of named controllers, so one Activity can split its
 * screen logic across them. Controllers are stored by name in a map. Every callback loops over all
 * of them, and getController looks one up by name. The dispatcher itself implements Lifecycle, so
 * the owning Activity calls it just like a single controller.
 */
package com.taltato.appstore.common;

import java.util.HashMap;
import java.util.Map;

/**
 * @classname LifecycleDispatcher
 * @description 为了拆分Activity的生命周期
 */

public class LifecycleDispatcher implements Lifecycle {
    /**
     * A HashMap has no iteration order, so controllers receive each callback in no guaranteed
     * order, not in the order they were added.
     */
    private Map<String, Lifecycle> controllers = new HashMap<>();


    public void addController(String controllerName, Lifecycle controller) {

        // Adding under a name already in use replaces the earlier controller, which then gets no
        // further callbacks.
        controllers.put(controllerName, controller);
    }

    @Override
    public void initView() {

        for (Map.Entry<String, Lifecycle> lifecycleEntry : controllers.entrySet()) {
            lifecycleEntry.getValue().initView();
        }
    }

    @Override
    public void initData() {

        for (Map.Entry<String, Lifecycle> lifecycleEntry : controllers.entrySet()) {
            lifecycleEntry.getValue().initData();
        }
    }

    @Override
    public void initListener() {

        for (Map.Entry<String, Lifecycle> lifecycleEntry : controllers.entrySet()) {
            lifecycleEntry.getValue().initListener();
        }
    }

    @Override
    public void onStart() {

        for (Map.Entry<String, Lifecycle> lifecycleEntry : controllers.entrySet()) {
            lifecycleEntry.getValue().onStart();
        }
    }

    @Override
    public void onStop() {

        for (Map.Entry<String, Lifecycle> lifecycleEntry : controllers.entrySet()) {
            lifecycleEntry.getValue().onStop();
        }
    }

    @Override
    public void onResume() {

        for (Map.Entry<String, Lifecycle> lifecycleEntry : controllers.entrySet()) {
            lifecycleEntry.getValue().onResume();
        }
    }

    @Override
    public void onPause() {

        for (Map.Entry<String, Lifecycle> lifecycleEntry : controllers.entrySet()) {
            lifecycleEntry.getValue().onPause();
        }
    }

    @Override
    public void onDestroy() {

        for (Map.Entry<String, Lifecycle> lifecycleEntry : controllers.entrySet()) {
            lifecycleEntry.getValue().onDestroy();
        }
    }

    public Lifecycle getController(String controllerName) {
        // Returns null for a name that was never added.
        return controllers.get(controllerName);
    }
}
