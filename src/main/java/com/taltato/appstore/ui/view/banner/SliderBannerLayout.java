/*
 * Stacks a ViewPager and a row of dots in a FrameLayout and drives paging with a main-thread
 * Handler. The BannerPagerAdapter maps pager positions to item positions through getRealPosition,
 * which both the page listener and setDotNum use to highlight a dot. beginPlay starts a
 * self-reposting runnable. pausePlay and resumePlay only flip a flag it checks, and detaching from
 * the window removes it. setAdapter must come before setDotNum and before any page change.
 */
package com.taltato.appstore.ui.view.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.taltato.appstore.R;

import java.lang.reflect.Field;

/**
 * 自动轮播的广告位：ViewPager加底部圆点，每3秒翻到下一页，翻页固定用时500ms(BannerScroller)
 */
public class SliderBannerLayout extends FrameLayout implements BannerIndicator {

    private static final long INTERVAL = 3000;

    private final ViewPager viewPager;
    private final LinearLayout dots;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BannerPagerAdapter adapter;
    /**
     * Checked on every tick. False keeps the loop running but stops page changes.
     */
    private boolean playing;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // Nothing moves with one item or fewer. Otherwise the pager advances by one; positions
            // keep growing and getRealPosition maps them back to an item.
            if (playing && adapter != null && adapter.getRealCount() > 1) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
            // Reposts unconditionally, so once started the tick recurs every INTERVAL even while
            // paused, until beginPlay or detachment removes it.
            handler.postDelayed(this, INTERVAL);
        }
    };

    public SliderBannerLayout(Context context) {
        this(context, null);
    }

    public SliderBannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        try {
            // Reflection swaps the pager's private mScroller for BannerScroller. If the field is
            // missing or inaccessible, the error is printed and the default scroller stays.
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            scroller.set(viewPager, new BannerScroller(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        addView(dots, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The pager position is converted to an item position before a dot is highlighted.
                setSelected(adapter.getRealPosition(position));
            }
        });
    }

    public void setAdapter(BannerPagerAdapter adapter) {
        this.adapter = adapter;
        viewPager.setAdapter(adapter);
    }

    public void setDotNum(int num) {
        setNum(num, adapter.getRealPosition(viewPager.getCurrentItem()));
    }

    @Override
    public void setNum(int num, int position) {
        dots.removeAllViews();
        // 6 dp in pixels. With density 2 each dot is 12 px square, with 6 px side margins and 12
        // px above and below.
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < num; i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 2, size, size / 2, size);
            dots.addView(dot, params);
        }
        // A position outside 0 to num-1 leaves every dot unselected.
        setSelected(position);
    }

    @Override
    public void setSelected(int position) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            dots.getChildAt(i).setBackgroundResource(i == position ? R.drawable.dot_selected : R.drawable.dot_normal);
        }
    }

    /** 从头开始播放 */
    public void beginPlay() {
        // Removing any pending tick first keeps repeated calls from running several loops at once.
        // The first page change comes one INTERVAL later.
        handler.removeCallbacks(next);
        playing = true;
        handler.postDelayed(next, INTERVAL);
    }

    public void pausePlay() {
        playing = false;
    }

    /**
     * Only sets the flag. If no tick is pending, for example after detachment, nothing moves until
     * beginPlay.
     */
    public void resumePlay() {
        playing = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(next);
    }
}
