/*
 * Generic response envelope of a code string, a message and typed data, with Lombok generating
 * accessors; BaseRequest treats a code equal to OK_CODE as success.
 */
package com.taltato.appstore.common.entity;

import lombok.Data;

/**
 * 通用数据模型
 **/
@Data
public class Result<T> {
    private String code; // 错误字符串，用于提示不同的错误问题，方便扩展。NOLOGINED：未登录；
    private String msg; // 提示信息
    private T data; // 数据信息

    public static final String OK_CODE = "SUCCESS"; // 返回成功码
    public static final String NO_LOGIN_CODE = "NOLOGINED"; // 未登录码
    public static final String HEADER_TOKEN_KEY_NULL = "HEADER_TOKEN-KEY_NULL"; // header中缺少token-key
}
