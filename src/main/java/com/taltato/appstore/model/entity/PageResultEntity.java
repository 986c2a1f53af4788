/*
 * Generic page of results: a PageEntity plus a list of T items.
 */
package com.taltato.appstore.model.entity;

import java.util.List;

import lombok.Data;

@Data
public class PageResultEntity<T> {
    private PageEntity page;
    private List<T> lists;
}
