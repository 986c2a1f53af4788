/*
 * Error value passed to callbacks, holding a type code with a string resource id, a type code with
 * a cause, or a server code with text; Lombok adds getters, equals, hashCode and toString. It
 * extends no exception type. getMessage turns whichever fields were set into user-facing text.
 */
package com.taltato.appstore.common.network;

import android.content.Context;

import com.taltato.appstore.R;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

import cz.msebera.android.httpclient.client.HttpResponseException;
import org.apache.http.conn.ConnectTimeoutException;

@Getter
@EqualsAndHashCode
@ToString
public class ResponseException {

    private int errorCode ; //错误类型

    private String errorMsg ; //通用错误文字

    private String code ; //接口内部错误码

    private int msg ;  //string res id

    private Throwable error;

    public ResponseException(int errorCode, int msg){
        this.errorCode = errorCode ;
        this.msg = msg ;
    }

    public ResponseException(int errorCode, Throwable error){
        this.errorCode = errorCode ;
        this.error = error ;
    }

    public ResponseException(String code, String errorMsg){
        this.code = code ;
        this.errorMsg = errorMsg ;
    }

    /**
     * A cause takes priority and is mapped by its type; without one, a stored errorMsg wins over
     * the resource id, so the (code, errorMsg) form returns its text unchanged.
     */
    public String getMessage(Context context){
        if(error == null){
            if(errorMsg == null){
                return context.getString(msg) ;
            } else {
                return errorMsg ;
            }
        } else {
            if (error instanceof HttpResponseException) {
                // 服务器异常
                return context.getString(R.string.http_connect_timeout);
            } else if (error instanceof ConnectTimeoutException || error instanceof SocketTimeoutException) {
                // 连接超时
                return context.getString(R.string.http_connect_timeout);
            } else if (error instanceof UnknownHostException || error instanceof ConnectException || error instanceof IOException) {
                // 服务器断开连接
                return context.getString(R.string.http_connect_exception);
            } else if (error instanceof SocketException) {
                // 读取超时
                return context.getString(R.string.http_read_timeout);
            }
            // Causes of any other type, for example a NullPointerException, fall back to the
            // net_less string.
            return context.getString(R.string.net_less);
        }
    }
}
