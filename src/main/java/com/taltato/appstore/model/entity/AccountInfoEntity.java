/*
 * User profile bean. Lombok's @Data generates accessors, equals and hashCode, and Serializable
 * lets it be written whole.
 */
package com.taltato.appstore.model.entity;

import java.io.Serializable;

import lombok.Data;

/**
 * 用户信息，缓存在AccountInfoCache中
 */
@Data
public class AccountInfoEntity implements Serializable {
    private String account;
    private String nickName;
    private String mobile;
    private String avatar;
    private String coin;
}
