/*
 * Signals that a refresh request is about to be sent.
 */
package com.taltato.appstore.common.download;

/**
 * 开始发送请求的时候的回调
 */
public interface StartListener {
    void onRefreshStart();
}
