package com.taltato.appstore.controller.account;

public interface DialogView {

    /**
     * Dialog hooks take no arguments; implementers decide what the dialog shows.
     */
    interface DialogCallback {

        void showDialog();

        void dismissDialog();
    }

}
