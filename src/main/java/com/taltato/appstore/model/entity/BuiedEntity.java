/*
 * Extends BaseAppEntity with a limit, a list of AppListEntity items and a PageEntity. It adds no
 * equals or hashCode, so the inherited ones ignore these three fields.
 */
package com.taltato.appstore.model.entity;

import java.util.List;

public class BuiedEntity extends BaseAppEntity {
    private int limit;
    private List<AppListEntity> lists;
    private PageEntity page;

    public PageEntity getPage() {
        return this.page;
    }

    public void setPage(PageEntity page) {
        this.page = page;
    }

    public List<AppListEntity> getLists() {
        return this.lists;
    }

    public void setLists(List<AppListEntity> lists) {
        this.lists = lists;
    }

    public int getLimit() {
        return this.limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
