/*
 * Declares callbacks reporting whether a submission succeeded or failed.
 */
package com.taltato.appstore.controller.account;

public interface ProgressView {

    interface ProgressCallback {

        void onSubmitFailure();

        void onSubmitSuccess();
    }

}
