package com.taltato.appstore.ui.view.banner;

import android.content.Context;
import android.widget.Scroller;

/**
 * Forces every scroll to last a fixed 500 ms, whatever duration the caller asks for.
 */
public class BannerScroller extends Scroller {
    private int duration = 500;

    public BannerScroller(Context context) {
        super(context);
    }

    @Override
    public void startScroll(int startX, int startY, int dx,
                            int dy, int duration) {
        // Ignore received duration, use fixed one instead!!!
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    /**
     * Overridden as well, because this overload would otherwise fall back to the default duration.
     */
    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        // Ignore received duration, use fixed one instead!!!
        super.startScroll(startX, startY, dx, dy, duration);
    }
}
