/*
 * Tab descriptor bean of four string fields with Lombok accessors.
 */
package com.taltato.appstore.model.entity;

import lombok.Data;

/**
 * 头盔分类：value为标签标题，code为广告位，pageCode为页面数据
 */
@Data
public class TypeHelmetEntity {
    private String key;
    private String value;
    private String code;
    private String pageCode;
}
