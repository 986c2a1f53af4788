/*
 * Checked exception that carries a numeric code along with either a message or a cause, so
 * handlers can branch on getCode().
 */
package com.taltato.appstore.common.network;

/**
 * HttpRequest/BaseRequest的错误：-1服务器拒绝(消息为"code|msg")，1003网络，1004其他，1005解析
 */
public class NetworkAPIException extends Exception {

    private final int code;

    public NetworkAPIException(int code, String message) {
        super(message);
        this.code = code;
    }

    /**
     * With a cause, getMessage() returns the cause's toString().
     */
    public NetworkAPIException(int code, Throwable cause) {
        super(cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
