/*
 * Data operations a list fragment needs from its adapter; BaseAdapter subclasses satisfy
 * notifyDataSetChanged by inheritance.
 */
package com.taltato.appstore.common.base.adapter;

import java.util.List;

public interface ListDataAdapter<T> {
    void setList(List<T> list);

    void addList(List<T> data);

    void notifyDataSetChanged();
}
