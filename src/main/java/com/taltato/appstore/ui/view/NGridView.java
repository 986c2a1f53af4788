/*
 * Grid that measures its full content height instead of a scrolling window, so it can sit inside
 * another scrolling container.
 */
package com.taltato.appstore.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class NGridView extends GridView {
    public NGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NGridView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // A MeasureSpec keeps its mode in the top two bits, so the size is shifted right by two to
        // fit; AT_MOST with this bound lets every row be measured.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);

        super.onMeasure(widthMeasureSpec, expandSpec);

    }

}
