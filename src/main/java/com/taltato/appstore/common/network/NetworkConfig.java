/*
 * Mutable holder for the connect and read timeouts, defaulting to 10 * 1000 and 60 * 1000, plus an
 * Android Context that is stored without any getter.
 */
package com.taltato.appstore.common.network;

import android.content.Context;

/**
 * 网络配置
 */
public class NetworkConfig {

    private int connectTimeout = 10 * 1000 ;
    private int readTimeout = 60 * 1000 ;

    private Context context ;

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }
}
