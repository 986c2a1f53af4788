/*
 * Supplies tag views to TagFlowLayout from a list; notifyDataChanged runs the single callback a
 * TagFlowLayout registers in setAdapter, which rebuilds every tag, and does nothing before that.
 */
package com.taltato.appstore.ui.view.flowlayout;

import android.view.View;

import java.util.List;

/**
 * 为TagFlowLayout提供标签view，数据变化后调用notifyDataChanged重建标签
 */
public abstract class TagAdapter<T> {

    protected List<T> datas;
    private Runnable onDataChanged;

    public TagAdapter(List<T> datas) {
        this.datas = datas;
    }

    public int getCount() {
        // A null list counts as zero items.
        return datas == null ? 0 : datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    public void notifyDataChanged() {
        if (onDataChanged != null) {
            onDataChanged.run();
        }
    }

    /**
     * Only one callback is held, so attaching the adapter to a second layout replaces the first.
     */
    void setOnDataChanged(Runnable onDataChanged) {
        this.onDataChanged = onDataChanged;
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}
