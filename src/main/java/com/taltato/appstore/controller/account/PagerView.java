/*
 * Declares a callback that receives update and download counts as ints.
 */
package com.taltato.appstore.controller.account;

public interface PagerView {

    interface PagerCallback {
        void onUpdateCount(int count);
        void onDownloadCount(int count);
    }
}
