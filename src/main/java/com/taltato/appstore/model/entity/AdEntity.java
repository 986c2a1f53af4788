/*
 * Ad entry bean. Besides Lombok's accessors, aId has hand-written getaId and setaId, which keep
 * the lowercase letter after get and set.
 */
package com.taltato.appstore.model.entity;

import lombok.Data;

/**
 * 广告：sourceType为app/developer/link
 */
@Data
public class AdEntity {
    private String aId;
    private String image;
    private String sourceType;
    private String sourceId;
    private String title;
    private String url;

    public String getaId() {
        return aId;
    }

    public void setaId(String aId) {
        this.aId = aId;
    }
}
