/*
 * Loading indicator contract; several callbacks in this package extend it.
 */
package com.taltato.appstore.controller.account;

public interface LoadingView2 {

    void showLoading();

    void hideLoading();
}
