/*
 * Shows ad entities in a slider banner and sends a tap to the screen the ad points at. The base
 * BannerAdapter builds each page and calls loadImage to fill its image. It calls onItemSelected
 * when a page is touched. This class loads the ad's image URL with the shared banner display
 * options, then switches on the ad's source type to open an app detail page, a developer list or a
 * web page. A click report is sent for every tapped ad whose source type is not null, whichever
 * branch ran.
 */
package com.taltato.appstore.controller;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.taltato.appstore.RequestHelper;
import com.taltato.appstore.apputil.ImageOptions;
import com.taltato.appstore.common.util.ActivityStack;
import com.taltato.appstore.common.util.CommonLog;
import com.taltato.appstore.model.entity.AdEntity;
import com.taltato.appstore.model.entity.AppListEntity;
import com.taltato.appstore.ui.activity.DeveloperActivity;
import com.taltato.appstore.ui.activity.WebActivity;
import com.taltato.appstore.ui.activity.detail.APPDetailActivity;
import com.taltato.appstore.ui.view.banner.SliderBannerLayout;

public class AdBannerAdapter extends BannerAdapter<AdEntity> {
    public AdBannerAdapter(Context context, SliderBannerLayout bannerLayout) {
        super(context, bannerLayout);
    }

    @Override
    protected void loadImage(AdEntity item, ImageView bannerImage) {
        String url = item.getImage();
        ImageLoader.getInstance().displayImage(url, bannerImage, ImageOptions.getInstance().getBannerOptions());
    }

    @Override
    public void onItemSelected(AdEntity item, int position) {
        if (item != null) {
            String sourceType = item.getSourceType();
            if (sourceType != null) {
                switch (sourceType) {
                    case "app":
                        CommonLog.error("SOURCETYPE_APP");
                        String srcId = item.getSourceId();
                        // The source id may hold several app ids joined by commas. "12" splits
                        // into one part and opens that app's detail page. "12,34" splits into two
                        // parts, and the whole string goes to DeveloperActivity with the ad title.
                        String[] temp = srcId.split(",");
                        int tsize = temp.length;
                        if (tsize == 1) { // 跳转到单个app详情页
                            AppListEntity app = new AppListEntity();
                            // Only the id is set on this entity, and the detail screen receives it
                            // under the "app" extra.
                            app.setaId(item.getSourceId());
                            Intent v = new Intent(context, APPDetailActivity.class);
                            v.putExtra("app", app);
                            ActivityStack.startActivity(context, v);
                        } else {  // 跳转到多个app详情页
                            DeveloperActivity.start(context, item.getSourceId(), item.getTitle());
                        }
                        break;
                    case "developer":
                        CommonLog.error("SOURCETYPE_DEV");
                        DeveloperActivity.start(context, item.getSourceId(), item.getTitle());
                        break;
                    case "link":
                        CommonLog.error("SOURCETYPE_LINK");
                        // An empty or missing URL skips the web page, but the click is still
                        // reported below.
                        if (!TextUtils.isEmpty(item.getUrl())) {
                            Intent vintent = new Intent(context, WebActivity.class);
                            vintent.putExtra("title", item.getTitle());
                            vintent.putExtra("url", item.getUrl());
                            context.startActivity(vintent);
                        }
                        break;
                    default:
                        break;
                }

                // This runs after the switch, so source types matched by no case are reported too.
                RequestHelper.reportAdClick(context, item.getaId());
            }
        }
    }
}
