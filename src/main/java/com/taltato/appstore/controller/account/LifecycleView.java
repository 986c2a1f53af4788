/*
 * Declares callbacks reporting whether a login succeeded or failed.
 */
package com.taltato.appstore.controller.account;

public interface LifecycleView {

    interface LifecycleCallback {
        void onLoginFailure();
        void onLoginSuccess();
    }
}
