/*
 * Token bean built on BaseEntity. Lombok adds only getters and setters here, not equals or
 * hashCode.
 */
package com.taltato.appstore.model.entity;

import com.taltato.appstore.common.entity.BaseEntity;

import lombok.Getter;
import lombok.Setter;

/**
 * 获取的userToken
 */
@Getter
@Setter
public class UserEntity extends BaseEntity {
    private String tokenKey;
    private String tokenValue;
}
