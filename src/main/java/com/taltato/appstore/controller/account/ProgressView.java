package com.taltato.appstore.controller.account;

public interface ProgressView {

    /**
     * Progress hooks take no arguments, so implementers track the indicator state themselves.
     */
    interface ProgressCallback {

        void showProgress();

        void hideProgress();
    }

}
