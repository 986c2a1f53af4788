/*
 * Binds one entity of any type to the ViewHolder and list position it was made for. There are no
 * setters, so all three stay fixed after construction and subclasses only fix the type.
 */
package com.taltato.appstore.model.item;

public class BaseItem<T> {
    private T entity;
    private ViewHolder holder;
    private int position;

    public BaseItem(T downloadInfo, ViewHolder holder, int position) {
        this.entity = downloadInfo;
        this.holder = holder;
        this.position = position;
    }

    public T getEntity() {
        return entity;
    }

    public ViewHolder getHolder() {
        return holder;
    }

    public int getPosition() {
        return position;
    }
}
