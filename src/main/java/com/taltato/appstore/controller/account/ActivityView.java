package com.taltato.appstore.controller.account;

public interface ActivityView {

    /**
     * Logout result hooks, separate from LifecycleView's show and hide.
     */
    interface ActivityCallback {
        void onLogoutSuccess();
        void onLogoutFailure();
    }
}
