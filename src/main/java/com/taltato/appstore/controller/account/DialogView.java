/*
 * Declares callbacks for a completed password reset and a completed registration.
 */
package com.taltato.appstore.controller.account;

public interface DialogView {

    interface DialogCallback {

        void onPasswordReset();

        void onRegistered();
    }

}
