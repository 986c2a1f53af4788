/*
 * Turns each list position into a row view by creating or reusing a ClickableViewHolder and
 * binding the item at that position to it. Subclasses supply holders through getViewHolder and
 * items through getItem, and the listener set here is handed to each new holder.
 */
package com.taltato.appstore.common.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.taltato.appstore.common.base.adapter.holder.ClickableViewHolder;
import com.taltato.appstore.common.download.ViewEventListener;

public abstract class MyBaseAdapter<T> extends BaseAdapter {
    protected Context context;
    protected ViewEventListener onItemChildViewClickListener;

    @Override
    public abstract T getItem(final int position);

    public MyBaseAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemChildViewClickListener(final ViewEventListener listener) {
        onItemChildViewClickListener = listener;
    }

    protected ClickableViewHolder<T> getViewHolder(final int position) {
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ClickableViewHolder<T> holder;
        if (convertView == null) {
            holder = getViewHolder(position);
            // The listener is attached only when a holder is created, so setting it after rows
            // exist leaves those holders with the old one.
            holder.setChildClickListener(onItemChildViewClickListener);
        } else {
            // Reused views carry their holder as tag, set by the BaseViewHolder constructor.
            holder = (ClickableViewHolder<T>) convertView.getTag();
        }
        holder.bindItem(position, getItem(position));
        return holder.getRootView();
    }

}
