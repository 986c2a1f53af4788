/*
 * Drives a SliderBannerLayout with an endlessly scrolling pager over a list of items of any type.
 * The constructor attaches the private pager adapter to the layout. setItems then swaps in the
 * list, refreshes the pager, sets the dot count and starts autoplay. The pager reports a huge page
 * count and maps each page index onto the list with a modulo, so the banner wraps around.
 * Subclasses supply loadImage to fill each page and may override onItemSelected, which runs when a
 * touched page is released.
 */
package com.taltato.appstore.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.taltato.appstore.R;
import com.taltato.appstore.apputil.ImageOptions;
import com.taltato.appstore.common.base.refresh.BaseController;
import com.taltato.appstore.ui.view.banner.SliderBannerLayout;

import java.util.List;

public abstract class  BannerAdapter<Entity> extends BaseController {
    protected BannerPagerAdapter pagerAdapter = new BannerPagerAdapter();
    protected SliderBannerLayout bannerLayout;

    public BannerAdapter(Context context, SliderBannerLayout bannerLayout) {
        super(context);
        this.context = context;
        this.bannerLayout = bannerLayout;
        bannerLayout.setAdapter(pagerAdapter);
    }

    public void setItems(List<Entity> ads) {
        pagerAdapter.setItems(ads);
        pagerAdapter.notifyDataSetChanged();
        // The dots count the real items, not the virtual pages that getCount reports.
        bannerLayout.setDotNum(ads.size());
        bannerLayout.beginPlay();
    }

    public void pauseBanner() {
        if (bannerLayout != null) {
            bannerLayout.pausePlay();
        }
    }

    public void resumeBanner() {
        if (bannerLayout != null) {
            bannerLayout.resumePlay();
        }
    }

    protected void onItemSelected(Entity item, int position){}

    protected abstract void loadImage(Entity item, ImageView bannerImage);

    private class BannerPagerAdapter extends com.taltato.appstore.ui.view.banner.BannerPagerAdapter {
        private List<Entity> items;

        public void setItems(List<Entity> items) {
            this.items = items;
        }

        public Entity getItem(int position) {
            return items == null || items.size() == 0 ? null : items.get(getRealPosition(position));
        }

        @Override
        public int getRealPosition(int position) {
            // With three items, virtual page 7 maps to 7 % 3 = 1, the second item. A null or empty
            // list maps every page to 0.
            return items == null || items.size() == 0 ? 0 : position % items.size();
        }

        @Override
        public View createItemView(LayoutInflater inflater, int position) {
            View itemView = inflater.inflate(R.layout.item_banner, null);
            try {
                final Entity item = getItem(position);
                ImageView bannerImage = (ImageView) itemView.findViewById(R.id.bannerImage);
                bannerImage.setAdjustViewBounds(false);
                bannerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if (item == null) {
                    // Without an item the page still goes through the image loader with the banner
                    // options. No tag or touch handler is set, so the page cannot be selected.
                    ImageLoader.getInstance().displayImage("", bannerImage, ImageOptions.getInstance().getBannerOptions());
                } else {
                    loadImage(item, bannerImage);
                    itemView.setTag(item);
                    itemView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Selection fires on ACTION_UP and passes the virtual position, not
                            // the real index. Returning false leaves the event unconsumed, so the
                            // pager still receives the gesture.
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_UP: {
                                    onItemSelected(item, position);
                                    break;
                                }
                                default:
                                    break;
                            }
                            return false;
                        }
                    });
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            return itemView;
        }

        @Override
        public int getRealCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public int getCount() {
            // A huge count lets the pager scroll without end. getRealCount gives the real size. A
            // non-null empty list still reports Integer.MAX_VALUE, with every position mapping to
            // a null item.
            return items == null ? 0 : Integer.MAX_VALUE;
        }

    }
}
