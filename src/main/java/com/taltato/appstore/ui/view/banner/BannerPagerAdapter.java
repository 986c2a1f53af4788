/*
 * Base pager adapter whose pages are views built by createItemView. instantiateItem inflates a
 * page and adds it to the container, and destroyItem removes it. The page view itself serves as
 * the key object, so isViewFromObject compares by identity.
 */
package com.taltato.appstore.ui.view.banner;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BannerPagerAdapter extends PagerAdapter {

    /**
     * Subclasses must also implement getCount(). getRealCount() is the number of items, whatever getCount() reports.
     */
    public abstract View createItemView(LayoutInflater inflater, int position);
    public abstract int getRealCount();

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        View view = createItemView(inflater, position);

        container.addView(view);
        return view;
    }
    /**
     * Returns the position unchanged by default; a subclass whose getCount exceeds getRealCount
     * can override it to map positions back into range.
     */
    public int getRealPosition(int position){
        return position;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
