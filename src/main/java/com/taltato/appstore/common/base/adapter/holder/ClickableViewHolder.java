/*
 * Adds position tracking and a listener to a view holder, forwarding child clicks with the row
 * position of the last bound item.
 */
package com.taltato.appstore.common.base.adapter.holder;

import android.content.Context;
import android.view.View;

import com.taltato.appstore.common.download.ViewEventListener;

/**
 * 子view点击监听类
 */
public abstract class ClickableViewHolder<T> extends BaseViewHolder<T> {

    protected ViewEventListener childClickListener;

    public ClickableViewHolder(Context context) {
        super(context);
    }

    public void setChildClickListener(final ViewEventListener listener) {
        this.childClickListener = listener;
    }

    public void bindItem(int position, final T data) {
        // Position is stored before bindData, so a click raised during or after binding reports
        // this row rather than the holder's previous one.
        this.position = position;
        bindData(data);
    }

    @Override
    protected void notifyChildClick(View childView, final int eventType, Object data) {
        // Without a listener the event is dropped.
        if (childClickListener != null) {
            childClickListener.onViewEvent(childView, position, eventType, data);
        }
    }
}
