/*
 * Pairs an alias string with a list of items of any type; Lombok generates accessors, equality and
 * toString.
 */
package com.taltato.appstore.model.entity;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@EqualsAndHashCode
public class AdDataEntity<T> {
    private String alias;
    private List<T> list;
}
