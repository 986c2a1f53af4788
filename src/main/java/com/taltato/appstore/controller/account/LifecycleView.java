package com.taltato.appstore.controller.account;

public interface LifecycleView {

    /**
     * Visibility hooks with no arguments, separate from ActivityView's start and stop.
     */
    interface LifecycleCallback {
        void onShow();
        void onHide();
    }
}
