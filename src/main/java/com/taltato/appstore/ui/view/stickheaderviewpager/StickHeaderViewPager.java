/*
 * A vertical LinearLayout whose children declared in XML stay on top as a header, with a ViewPager
 * of fragment pages added below them by the Builder. The ViewPager is created in the constructor
 * but only joins the layout in build(), so it stays detached until then. The Builder collects a
 * FragmentManager and the page fragments, and build() sets a FragmentPagerAdapter over that list
 * and adds the pager with height 0 and weight 1, so it fills the height the header leaves.
 */
package com.taltato.appstore.ui.view.stickheaderviewpager;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 头部加分页内容：布局中写的子view为头部，固定在上方，下面是各页fragment的ViewPager
 */
public class StickHeaderViewPager extends LinearLayout {

    private final ViewPager viewPager;

    public StickHeaderViewPager(Context context) {
        this(context, null);
    }

    public StickHeaderViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        viewPager = new ViewPager(context);
        // Pages are placed into the pager by its id, so it is given a generated one.
        viewPager.setId(generateViewId());
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public static class Builder {
        private final StickHeaderViewPager pager;
        private FragmentManager fragmentManager;
        /**
         * The adapter reads this same list, not a copy.
         */
        private final List<Fragment> fragments = new ArrayList<>();

        private Builder(StickHeaderViewPager pager) {
            this.pager = pager;
        }

        public static Builder bind(StickHeaderViewPager pager) {
            return new Builder(pager);
        }

        public Builder setFragmentManager(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
            return this;
        }

        public Builder addFragments(Fragment... fragments) {
            this.fragments.addAll(Arrays.asList(fragments));
            return this;
        }

        public StickHeaderViewPager build() {
            // setFragmentManager must come before build(), since the adapter is built with the
            // manager held now. build() is meant for one call: a second call would add the same
            // ViewPager a second time, which ViewGroup rejects.
            pager.viewPager.setAdapter(new FragmentPagerAdapter(fragmentManager) {
                @Override
                public Fragment getItem(int position) {
                    return fragments.get(position);
                }

                @Override
                public int getCount() {
                    return fragments.size();
                }
            });
            pager.addView(pager.viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
            return pager;
        }
    }
}
