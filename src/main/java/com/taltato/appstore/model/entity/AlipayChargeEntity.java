/*
 * Response entity holding a single data string, marked with FieldJsonKey, on top of BaseEntity's
 * fields.
 */
package com.taltato.appstore.model.entity;

import com.taltato.appstore.common.annotation.FieldJsonKey;
import com.taltato.appstore.common.entity.BaseEntity;

public class AlipayChargeEntity extends BaseEntity {

    @FieldJsonKey
    String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
