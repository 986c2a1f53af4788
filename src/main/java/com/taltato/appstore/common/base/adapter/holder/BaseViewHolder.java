/*
 * Holds one inflated row layout plus its injected child views, and stores itself as the root
 * view's tag so the adapter can recover it when the view is reused. Subclasses choose the layout,
 * bind the data and report child clicks.
 */
package com.taltato.appstore.common.base.adapter.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import org.xutils.x;

public abstract class BaseViewHolder<T> {
    protected Context context;
    protected View rootView;

    public BaseViewHolder(final Context context) {
        this.context = context;
        // The constructor calls getLayoutRes, initViews and initListeners before subclass field
        // initializers run, so those overrides must not rely on subclass fields.
        rootView = LayoutInflater.from(context).inflate(getLayoutRes(), null);
        if (rootView != null) {
            x.view().inject(this, this.rootView);
            initViews();
            initListeners();
            rootView.setTag(this);
        }
    }

    protected int position;

    public int getPosition() {
        return position;
    }

    protected abstract int getLayoutRes();

    protected abstract void bindData(final T data);

    public View getRootView() {
        return rootView;
    }

    protected void initViews() {

    }

    protected void initListeners() {

    }

    protected void onChildClick(View childView, final int eventType) {
        notifyChildClick(childView, eventType, null);
    }

    protected abstract void notifyChildClick(View childView, final int eventType, Object data);
}
