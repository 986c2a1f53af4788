/*
 * Backs an adapter with a mutable list that may be null and that callers fill through set, add and
 * remove calls. Positions index straight into that list, and out-of-range lookups give 0 or null
 * instead of throwing. None of the mutators call notifyDataSetChanged, so callers must call it
 * afterwards.
 */
package com.taltato.appstore.common.base.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListViewAdapter<T> extends MyBaseAdapter<T> implements ListDataAdapter<T> {
    protected List<T> list;

    public BaseListViewAdapter(Context context) {
        super(context);
    }

    public BaseListViewAdapter(Context context, final List<T> list) {
        super(context);
        this.list = list;
    }

    @Override
    public void setList(final List<T> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows show before setList, addData or addList.
        return (list != null) ? list.size() : 0;
    }

    @Override
    public T getItem(int position) {
        return (list != null && position >= 0 && position < list.size()) ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public List<T> getList() {
        return list;
    }

    public void addData(final T data) {
        if (list == null) {
            list = new ArrayList<>();
        }
        list.add(data);
    }

    @Override
    public void addList(final List<T> data) {
        if (this.list == null) {
            // With no list yet, the caller's list object itself is adopted, so later add or remove
            // calls change that same object; a null argument leaves the list null.
            list = data;
        } else if (data != null) {
            list.addAll(data);
        }
    }

    public void remove(int index) {
        if (list != null && index >= 0 && list.size() > index)
            list.remove(index);
    }

    public void remove(final T data) {
        for (int i = 0; list != null && i < list.size(); i++) {
            // Only the first match is removed; compareEqual never matches null, so remove(null)
            // removes nothing.
            if (compareEqual(list.get(i), data)) {
                list.remove(i);
                break;
            }
        }
    }

    public void clear() {
        if (list != null)
            list.clear();
    }

    protected boolean compareEqual(final T data1, final T data2) {
        return (data1 != null && data2 != null) ? data1.equals(data2) : false;
    }
}
