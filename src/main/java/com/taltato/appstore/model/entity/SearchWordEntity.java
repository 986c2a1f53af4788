/*
 * Serializable holder for one search word, with accessors generated by Lombok.
 */
package com.taltato.appstore.model.entity;

import java.io.Serializable;

import lombok.Data;

@Data
public class SearchWordEntity implements Serializable {
    private String word;
}
