/*
 * Groups a TypeCateEntity list, one TypeStyleEntity and a TypeHelmetEntity list behind plain
 * getters and setters, and each stays null until its setter runs.
 */
package com.taltato.appstore.model.entity;

import java.util.List;

public class TypeDataEntity {

    private List<TypeCateEntity> cates;
    private TypeStyleEntity styles;

    public List<TypeCateEntity> getCates() {
        return cates;
    }

    public void setCates(List<TypeCateEntity> cates) {
        this.cates = cates;
    }

    public TypeStyleEntity getStyles() {
        return styles;
    }

    public void setStyles(TypeStyleEntity styles) {
        this.styles = styles;
    }


    /**
     * Ordinary instance field despite its upper-case name, and its accessors keep that spelling as
     * getHELMET and setHELMET.
     */
    private List<TypeHelmetEntity> HELMET;

    public List<TypeHelmetEntity> getHELMET() {
        return HELMET;
    }

    public void setHELMET(List<TypeHelmetEntity> HELMET) {
        this.HELMET = HELMET;
    }
}
