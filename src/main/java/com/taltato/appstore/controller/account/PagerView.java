package com.taltato.appstore.controller.account;

public interface PagerView {

    /**
     * Both hooks receive the page position index.
     */
    interface PagerCallback {
        void onPageChanged(int position);
        void onPageSelected2(int position);
    }
}
