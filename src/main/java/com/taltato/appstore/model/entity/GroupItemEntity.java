/*
 * Flat bean for one page-data entry, as returned by getGroups. Every value, including star,
 * fileSize and price, is kept as a string.
 */
package com.taltato.appstore.model.entity;

import lombok.Data;

/**
 * 页面数据的条目：name为分组名，dataType为app/developer/link，dataId为一个或以逗号分隔的多个id
 */
@Data
public class GroupItemEntity {
    private String name;
    private String structCode;
    private String structType;
    /**
     * cId gets hand-written getcId and setcId, the same pattern as aId in AdEntity.
     */
    private String cId;
    private String groups;
    private String dmId;
    /**
     * Split on commas before use, e.g. "3,7" gives two ids.
     */
    private String dataId;
    private String dataType;
    private String url;
    private String image;
    private String appname;
    private String star;
    private String assess;
    private String fileSize;
    private String packages;
    private String price;
    private String ispay;
    private String catename;
    private String vrIcon;
    private String download;

    public String getcId() {
        return cId;
    }

    public void setcId(String cId) {
        this.cId = cId;
    }
}
