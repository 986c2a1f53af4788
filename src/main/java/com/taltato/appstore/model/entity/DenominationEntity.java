/*
 * Lombok data holder pairing an rmb amount with a v value and a select flag.
 */
package com.taltato.appstore.model.entity;

import lombok.Data;

@Data
public class DenominationEntity {
    private float rmb;
    private int v;
    private boolean select;

    /**
     * The int rmb is widened to float, and select stays false.
     */
    public DenominationEntity(int rmb, int v) {
        this.rmb = rmb;
        this.v = v;
    }

    public DenominationEntity() {
    }
}
