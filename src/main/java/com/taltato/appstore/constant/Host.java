/*
 * Lists each backend's base URL in test, release and debug form. The taltato.server system
 * property, when set, replaces all of them with one server.
 */
package com.taltato.appstore.constant;

public enum Host {
    /* 内部host */
    INTERNAL_TEST("http://203.0.113.10:8888/odmserver"),
    EXTERNAL_TEST("http://203.0.113.20:8888/odmserver"), // test
    /* -*- 以下是正式服务环境 -*- */
    /* 账号服务 */
    EXTERNAL_RELEASE("https://passport.api.store.example"),

    PAY_HOST_RELEASE("https://pay.api.store.example"), // 支付host

    APP_STORE_RELEASE("http://store.api.v2.store.example"),

    SHARE_RELEASE("http://m.store.example"), // 线上分享的host

    /* -*-以下为测试环境-*- */
    /* 账号服务 */
    EXTERNAL_DEBUG("http://beta.passport.api.store.example"), // debug

    PAY_HOST_DEBUG("http://beta.pay.api.store.example"), // debug

    APP_STORE_DEBUG("http://beta.store.api.v2.store.example"),

    SHARE_DEBUG("http://beta.m.appstore2.web.store.example"); //-- 分享测试host地址

    private String host;

    /**
     * 系统属性taltato.server（如http://127.0.0.1:8080）把所有host指向同一台服务器；未设置时用上面的host
     */
    private static final String SERVER = System.getProperty("taltato.server");

    private Host(String host) {
        this.host = host;
    }

    public String getValue() {
        return SERVER != null ? SERVER : host;
    }

    public String getImageHost() {
        if (SERVER != null) {
            return SERVER + "/vrstore";
        }

        // With no override, getValue returns the same interned literal held in host, so == matches
        // only EXTERNAL_RELEASE here. Any entry other than EXTERNAL_TEST takes the last branch.
        if (host == EXTERNAL_RELEASE.getValue()) {
            return "http://vrfiles.store.example/vrstore";
        } else if (host == EXTERNAL_TEST.getValue()) {
            return "http://203.0.113.20:8888/odm";
        } else {
            return "http://203.0.113.10:8888/odmserver";
        }
    }
}
