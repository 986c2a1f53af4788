package com.taltato.appstore.common.download;

/**
 * 响应回调
 */
public interface ResponseCallback {

    /**
     * HTTP状态码
     *
     * @param statusCode
     */
    void onLoadPage(int page);

}
