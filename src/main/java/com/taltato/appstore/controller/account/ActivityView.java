package com.taltato.appstore.controller.account;

public interface ActivityView {

    /**
     * Start and stop hooks, separate from LifecycleView's show and hide.
     */
    interface ActivityCallback {
        void onStart();
        void onStop();
    }
}
