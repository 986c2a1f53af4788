/*
 * Limits a TextView to three lines with an end ellipsis and switches between that limit and no
 * limit on each toggle.
 */
package com.taltato.appstore.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 可展开的文字：收起时最多显示3行，点击或toggle切换展开与收起
 */
public class ExpandableTextView extends TextView implements View.OnClickListener {

    private static final int COLLAPSED_LINES = 3;
    private boolean expanded;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEllipsize(TextUtils.TruncateAt.END);
        setMaxLines(COLLAPSED_LINES);
        // The view is its own click listener. A later setOnClickListener replaces it, and clicks
        // then stop toggling.
        setOnClickListener(this);
    }

    public void toggle() {
        expanded = !expanded;
        // Integer.MAX_VALUE serves as no line limit when expanded.
        setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
    }

    @Override
    public void onClick(View v) {
        toggle();
    }
}
