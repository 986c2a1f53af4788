/*
 * Base for serializable entities whose toString renders the whole object as a fastjson JSON
 * string.
 */
package com.taltato.appstore.common.entity;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

/**
 * 默认实体父类
 **/
public abstract class BaseEntity implements Serializable {

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
