/*
 * Lombok page descriptor with neighbouring page numbers, totals and page size.
 */
package com.taltato.appstore.model.entity;

import lombok.Data;

@Data
public class PageEntity {

    private int first ;
    private int before ;
    private int current ;
    private int last ;
    private int next ;
    private int total_pages ;
    private int total_items ;
    private int limit ;

    /**
     * True while current is below total_pages, so page 2 of 3 gives true and page 3 of 3 gives
     * false.
     */
    public boolean haveNext(){
       return  current < total_pages;
    }

    /**
     * Any page other than 1 counts as loading more, including 0.
     */
    public boolean isLoadMore(){
       return  current!=1;
    }
}
