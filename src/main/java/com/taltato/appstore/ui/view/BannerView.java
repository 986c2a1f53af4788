/*
 * Wraps SliderBannerLayout with an AdBannerAdapter built once in the constructor. update replaces
 * the ad list. A selected item first gets the adapter's own handling, then the optional external
 * listener receives this view, the position and the ad.
 */
package com.taltato.appstore.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.taltato.appstore.common.download.ItemClickListener;
import com.taltato.appstore.controller.AdBannerAdapter;
import com.taltato.appstore.model.entity.AdEntity;
import com.taltato.appstore.ui.view.banner.SliderBannerLayout;

import java.util.List;

/**
 * 广告轮播图：点击时AdBannerAdapter按广告类型跳转，再通知点击监听
 */
public class BannerView extends SliderBannerLayout {

    private ItemClickListener childViewClickListener;
    private final AdBannerAdapter bannerAdapter;

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bannerAdapter = new AdBannerAdapter(context, this) {
            @Override
            public void onItemSelected(AdEntity item, int position) {
                super.onItemSelected(item, position);
                // No listener is required; when none is set, the adapter's handling is all that
                // happens.
                if (childViewClickListener != null) {
                    childViewClickListener.onItemClick(BannerView.this, position, item);
                }
            }
        };
    }

    public void update(List<AdEntity> ads) {
        bannerAdapter.setItems(ads);
    }

    public void setOnChildViewClickListener(ItemClickListener listener) {
        this.childViewClickListener = listener;
    }
}
