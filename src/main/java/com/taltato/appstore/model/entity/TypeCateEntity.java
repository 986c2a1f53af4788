/*
 * Category bean that can be serialized whole. Lombok adds a no-argument constructor beside the
 * three-argument one.
 */
package com.taltato.appstore.model.entity;

import java.io.Serializable;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 应用分类
 */
@Data
@NoArgsConstructor
public class TypeCateEntity implements Serializable {
    private String cId;
    private String name;
    private String icon;
    private String style;

    /**
     * Argument order is style, name, icon, unlike the field order, and cId stays null.
     */
    public TypeCateEntity(String style, String name, String icon) {
        this.style = style;
        this.name = name;
        this.icon = icon;
    }

    public String getcId() {
        return cId;
    }

    public void setcId(String cId) {
        this.cId = cId;
    }
}
