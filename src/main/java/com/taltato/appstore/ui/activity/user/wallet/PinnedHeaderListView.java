/*
 * Draws one extra header view over the list. The owner calls controlPinnedHeader with the first
 * visible position. The adapter, found through any HeaderViewListAdapter wrapper, picks the state
 * and fills the header. layoutHeader measures and places it, and dispatchDraw paints it after the
 * rows so it sits on top.
 */
package com.taltato.appstore.ui.activity.user.wallet;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 顶部固定分组头的列表：头部显示第一个可见行的分组，下一组到来时被推上去
 */
public class PinnedHeaderListView extends ListView {

    private View header;
    /**
     * Set only by controlPinnedHeader and read by dispatchDraw, so the header appears only after
     * the first call.
     */
    private boolean headerVisible;

    public PinnedHeaderListView(Context context) {
        this(context, null);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPinnedHeader(View header) {
        this.header = header;
        requestLayout();
    }

    private PinnedHeaderAdapter pinnedAdapter() {
        ListAdapter adapter = getAdapter();
        // Lists with header or footer views wrap the adapter, so the wrapped one is checked. An
        // adapter that does not implement PinnedHeaderAdapter turns pinning off.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof PinnedHeaderAdapter ? (PinnedHeaderAdapter) adapter : null;
    }

    /** 按第一个可见行的状态摆放头部：0隐藏，1固定在顶部，2被下一组推上去 */
    public void controlPinnedHeader(int position) {
        PinnedHeaderAdapter adapter = pinnedAdapter();
        if (header == null || adapter == null) {
            return;
        }
        switch (adapter.getPinnedHeaderState(position)) {
            case 0:
                headerVisible = false;
                break;
            case 1:
                adapter.configurePinnedHeader(header, position, 255);
                layoutHeader(0);
                headerVisible = true;
                break;
            // Any state other than 0 and 1 lands here. The header's bottom follows the first
            // visible row's bottom but never drops below the top. With a 40 px header and the row
            // ending at 25 px, top is min(0, -15) = -15, so 15 px are pushed off. With the row
            // ending at 60 px, top stays 0.
            default:
                adapter.configurePinnedHeader(header, position, 255);
                View first = getChildAt(0);
                int bottom = first == null ? header.getHeight() : first.getBottom();
                layoutHeader(Math.min(0, bottom - header.getHeight()));
                headerVisible = true;
                break;
        }
        invalidate();
    }

    private void layoutHeader(int top) {
        // Width is forced to the list's width and height is left unconstrained, so the header
        // takes the height its content asks for.
        header.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        header.layout(0, top, getWidth(), top + header.getMeasuredHeight());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerVisible) {
            // Drawing after super puts the header above the rows. It is only drawn, not added as a
            // child, so it receives no touch events.
            drawChild(canvas, header, getDrawingTime());
        }
    }

    public interface PinnedHeaderAdapter {
        int getPinnedHeaderState(int position);

        void configurePinnedHeader(View header, int position, int alpha);
    }
}
