/*
 * Sets up app-wide services when the process starts. It keeps a static reference to itself, stores
 * network settings in the shared locator, initialises xUtils, and configures the Universal Image
 * Loader singleton with a disk cache. exitApp closes every tracked activity and ends the process.
 */
package com.taltato.appstore.common.application;

import android.support.multidex.MultiDexApplication;

import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.cache.disc.impl.LimitedAgeDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.taltato.appstore.common.network.NetworkConfig;
import com.taltato.appstore.common.network.LocatorHolder;
import com.taltato.appstore.common.util.CacheDirManager;
import com.taltato.appstore.common.util.ActivityStack;

import java.io.File;

import org.xutils.x;

/**
 * @classname BaseApplication
 */

public class BaseApplication extends MultiDexApplication {

    private static BaseApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so getInstance returns this object to any code that runs during the init
        // calls below.
        instance = BaseApplication.this;

        initNetwork();
        initImageLoader();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        System.gc();
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    private void initImageLoader() {
        // Images are cached in an "images" directory from CacheDirManager. Files older than 86400
        // seconds (24 hours) expire, and file names are MD5 hashes of the image URI. With LIFO
        // order, the newest requests load first.
        File cacheDir = new File(CacheDirManager.getInstance().getCachePath(BaseApplication.this, "images"));
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .diskCache(new LimitedAgeDiskCache(cacheDir, 86400L))  //设置图片缓存路径
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .tasksProcessingOrder(QueueProcessingType.LIFO)    //线程池加载结构
                .build();
        ImageLoader.getInstance().init(config);
    }

    private void initNetwork() {

        NetworkConfig networkConfig = new NetworkConfig();
        networkConfig.setContext(getApplicationContext());
        networkConfig.setConnectTimeout(15 * 1000);
        networkConfig.setReadTimeout(120 * 1000);
        // The config is handed to the shared locator, so network code elsewhere reads it from
        // there.
        LocatorHolder.getLocator().setNetworkConfig(networkConfig);

        x.Ext.init(this);
        x.Ext.setDebug(true);
    }

    //关闭退出
    public void exitApp() {

        ActivityStack.finishAll();
        // Activities tracked by ActivityStack are finished first, then System.exit ends the whole
        // process.
        System.exit(0);
    }
}
