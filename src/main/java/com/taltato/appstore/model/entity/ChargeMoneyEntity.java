/*
 * Pairs a money amount with a vb value and a select flag on top of BaseEntity. The only
 * constructor takes money and vb, so every instance starts with select false until setSelect is
 * called.
 */
package com.taltato.appstore.model.entity;

import com.taltato.appstore.common.entity.BaseEntity;

public class ChargeMoneyEntity extends BaseEntity {
    private boolean select;
    private int money;
    private int vb;

    public boolean isSelect() {
        return this.select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public ChargeMoneyEntity(int money, int vb) {
        this.money = money;
        this.vb = vb;
    }

    public int getMoney() {
        return this.money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public int getVb() {
        return this.vb;
    }

    public void setVb(int vb) {
        this.vb = vb;
    }
}
