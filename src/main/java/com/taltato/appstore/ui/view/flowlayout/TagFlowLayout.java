/*
 * Fills the flow layout with one view per adapter item and sends clicks on them to one listener.
 * setAdapter registers buildTags as the adapter's change callback and builds at once, so each
 * notifyDataChanged throws away all tag views and asks the adapter for new ones. Each click
 * handler reads onTagClickListener at click time, so a listener set after the adapter still gets
 * clicks.
 */
package com.taltato.appstore.ui.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 标签流式布局：标签来自TagAdapter，点击标签时通知OnTagClickListener
 */
public class TagFlowLayout extends FlowLayout {

    private TagAdapter adapter;
    private OnTagClickListener onTagClickListener;

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagAdapter adapter) {
        this.adapter = adapter;
        adapter.setOnDataChanged(new Runnable() {
            @Override
            public void run() {
                buildTags();
            }
        });
        buildTags();
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.onTagClickListener = listener;
    }

    private void buildTags() {
        // All children are removed first, including any added to this layout by other means.
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // The index is captured per tag; it stays correct because any data change rebuilds
            // every tag.
            final int position = i;
            View tag = adapter.getView(this, i, adapter.getItem(i));
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onTagClickListener != null) {
                        onTagClickListener.onTagClick(v, position, TagFlowLayout.this);
                    }
                }
            });
            addView(tag);
        }
    }

    public interface OnTagClickListener {
        /**
         * The returned boolean is not used by this layout.
         */
        boolean onTagClick(View view, int position, FlowLayout parent);
    }
}
