/*
 * Builds DisplayImageOptions presets for the image loader. Each preset starts from
 * createBaseOptions, which fixes the bitmap format and turns on memory and disk caching. It then
 * sets the drawable shown while loading, for an empty uri, and on failure. Callers reach the
 * presets through the lazily created singleton, which holds no other state, and every getter
 * returns a newly built options object.
 */
package com.taltato.appstore.apputil;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.taltato.appstore.R;

/**
 * Holds the DisplayImageOptions presets for app icons, banners and photos.
 */
public class ImageOptions {
    /**
     * Filled on the first getInstance call and kept for the life of the process.
     */
    private static ImageOptions instance = null;

    /**
     * Lazily creates one shared instance. The second null check inside the lock stops two callers
     * that both passed the first check from each creating one.
     */
    public static ImageOptions getInstance() {
        if (instance == null) {
            synchronized (ImageOptions.class) {
                if (instance == null)
                    instance = new ImageOptions();
            }
        }
        return instance;
    }

    /**
     * Common base for every preset: RGB_565 bitmaps use 2 bytes per pixel instead of the 4 of
     * ARGB_8888. Each getter starts from a fresh builder, so presets never share state.
     */
    private DisplayImageOptions.Builder createBaseOptions() {
        return new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
                .cacheOnDisk(true);
    }

    // 获取AppIconw默认参数
    public DisplayImageOptions getAppIconOptions() {
        // App icons share one default for loading and empty uri, and use a separate drawable when
        // loading fails.
        return createBaseOptions()
                .showImageOnLoading(R.drawable.icon_app_default).showImageForEmptyUri(R.drawable.icon_app_default).showImageOnFail(R.drawable.icon_app_failed)
                .build();
    }

    // 获取默认参数
    public DisplayImageOptions getOptionsForResId(int resId) {
        // The single resource id is used for all three settings.
        return createBaseOptions()
                .showImageOnLoading(resId).showImageForEmptyUri(resId).showImageOnFail(resId)
                .build();
    }

    // 获取BannerIcon默认参数
    public DisplayImageOptions getBannerOptions() {
        // Banners follow the icon pattern, with their own default and failure drawables.
        return createBaseOptions()
                .showImageOnLoading(R.drawable.icon_banner_default).showImageForEmptyUri(R.drawable.icon_banner_default).showImageOnFail(R.drawable.icon_banner_failed)
                .build();
    }

    // 获取Photo默认参数
    public DisplayImageOptions getPhotoOptions() {
        // Photos use one drawable for loading, empty and failure, so a failed load looks the same
        // as a pending one.
        return createBaseOptions()
                .showImageOnLoading(R.drawable.img_default_photo).showImageForEmptyUri(R.drawable.img_default_photo).showImageOnFail(R.drawable.img_default_photo)
                .build();
    }
}
