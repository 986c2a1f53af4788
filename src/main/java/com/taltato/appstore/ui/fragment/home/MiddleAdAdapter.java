/*
 * Binds GroupItemEntity rows as banner-style images in a RecyclerView. Each tap first reports the
 * item's dmId through RequestHelper and is then routed by the item's dataType. "app" opens
 * APPDetailActivity for a single id or DeveloperActivity for a comma-separated id list,
 * "developer" opens DeveloperActivity, "link" opens WebActivity when a url is present, and any
 * other type does nothing. The list is held by reference, and a null list counts as empty.
 */
package com.taltato.appstore.ui.fragment.home;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.taltato.appstore.R;
import com.taltato.appstore.RequestHelper;
import com.taltato.appstore.apputil.ImageOptions;
import com.taltato.appstore.common.util.ActivityStack;
import com.taltato.appstore.model.entity.AppListEntity;
import com.taltato.appstore.model.entity.GroupItemEntity;
import com.taltato.appstore.ui.activity.DeveloperActivity;
import com.taltato.appstore.ui.activity.WebActivity;
import com.taltato.appstore.ui.activity.detail.APPDetailActivity;
import com.taltato.appstore.ui.view.RoundCornerImageView;

import java.util.ArrayList;

/**
 * 广告图的适配器
 */
public class MiddleAdAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<GroupItemEntity> items;

    public MiddleAdAdapter(Context context, ArrayList<GroupItemEntity> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every holder is an ImageViewHolder, which the cast in onBindViewHolder relies on.
        return new ImageViewHolder(LayoutInflater.from(context).inflate(R.layout.item_ad_middle, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final GroupItemEntity item = items.get(position);
        String url = item.getImage();
        ImageLoader.getInstance().displayImage(url, ((ImageViewHolder) holder).image,
                ImageOptions.getInstance().getBannerOptions());
        ((ImageViewHolder) holder).image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //投放数据统计
                RequestHelper.reportAction(item.getDmId());
                // Switches on the dataType string; values other than "app", "developer" and "link"
                // fall to the default and do nothing.
                switch (item.getDataType()) {
                    case "app":
                        //获取一条数据
                        AppListEntity entity = new AppListEntity();
                        // Only the id is set on the entity, which is then sent as the "app" extra.
                        entity.setaId(items.get(position).getDataId());
                        //判断应用个数，一个跳详情页，多个跳列表
                        if (items.get(position).getDataId().split(",").length == 1) {
                            Intent intent = new Intent(context, APPDetailActivity.class);
                            intent.putExtra("app", entity);
                            ActivityStack.startActivity(context, intent);
                        } else {
                            DeveloperActivity.start(context, items.get
                                    (position).getDataId(), items.get(position).getName());
                        }
                        break;
                    case "developer":
                        DeveloperActivity.start(context, item.getDataId(), items.get(position)
                                .getName());
                        break;
                    case "link":
                        //打开WebActivity
                        if (!TextUtils.isEmpty(item.getUrl())) {
                            // Reached only when url is non-empty. Title and url go as extras, and
                            // unlike the other branches this one starts the screen through
                            // context.startActivity directly.
                            Intent intent = new Intent(context, WebActivity.class);
                            intent.putExtra("title", item.getName());
                            intent.putExtra("url", item.getUrl());
                            context.startActivity(intent);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {
        private RoundCornerImageView image;

        public ImageViewHolder(View itemView) {
            super(itemView);
            image = (RoundCornerImageView) itemView.findViewById(R.id.iv_pic);
        }
    }
}
