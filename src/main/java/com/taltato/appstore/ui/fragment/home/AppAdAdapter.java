/*
 * Binds GroupItemEntity rows into RecyclerView cards that show an icon, a name, an optional
 * category and an optional price. The price appears only when it is non-null, non-empty and not
 * "0", with the v_cost string appended, so "6" shows as "6" followed by that text. Tapping a card
 * reports the item's dmId through RequestHelper and then opens APPDetailActivity with the item's
 * dataId as the "aId" extra. Icon size is set once per holder from MainActivity.screenWidth.
 */
package com.taltato.appstore.ui.fragment.home;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.taltato.appstore.R;
import com.taltato.appstore.RequestHelper;
import com.taltato.appstore.apputil.ImageOptions;
import com.taltato.appstore.common.util.ActivityStack;
import com.taltato.appstore.common.util.CommonLog;
import com.taltato.appstore.model.entity.GroupItemEntity;
import com.taltato.appstore.ui.activity.MainActivity;
import com.taltato.appstore.ui.activity.detail.APPDetailActivity;

import java.util.List;

/**
 * 应用广告的适配器
 */
public class AppAdAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<GroupItemEntity> items;

    public AppAdAdapter(Context context, List<GroupItemEntity> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every holder is an AppViewHolder, which the casts in onBindViewHolder rely on. Inflating
        // with a null parent means the layout root's layout_ params are not applied.
        return new AppViewHolder(LayoutInflater.from(context).inflate(R.layout.item_home_ad_and_app, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final GroupItemEntity item = items.get(position);
        ImageLoader.getInstance().displayImage(item.getImage(), ((AppViewHolder) holder).icon,
                ImageOptions.getInstance().getAppIconOptions());
        ((AppViewHolder) holder).nameText.setText(item.getAppname());
        ((AppViewHolder) holder).container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //数据统计
                RequestHelper.reportAction(item.getDmId());
                //打开详情页
                CommonLog.error("点击" + item.getAppname());
                // The dataId becomes the "aId" extra that the detail screen receives.
                Intent intent = new Intent(context, APPDetailActivity.class);
                intent.putExtra("aId", item.getDataId());
                ActivityStack.startActivity(context, intent);
            }
        });
        //价格
        if (item.getPrice() != null && !item.getPrice().equals("") && !item.getPrice().equals("0")) {
            ((AppViewHolder) holder).priceText.setVisibility(View.VISIBLE);
            ((AppViewHolder) holder).priceText.setText(item.getPrice() + context.getResources().getString
                    (R.string.v_cost));
        } else {
            ((AppViewHolder) holder).priceText.setVisibility(View.GONE);
        }
        //分类
        if (item.getCatename() != null && !item.getCatename().equals("")) {
            ((AppViewHolder) holder).cateText.setVisibility(View.VISIBLE);
            ((AppViewHolder) holder).cateText.setText(item.getCatename());
        } else {
            ((AppViewHolder) holder).cateText.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    class AppViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView nameText;
        private TextView cateText;
        private TextView priceText;
        private LinearLayout container;

        public AppViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_pic);
            // Fits about 4.5 icons across after 110 px of margins. With screenWidth 1080, (1080 -
            // 110) / 4.5 = 215.5, which the cast turns into a 215 px square.
            int iconWidth = (int) ((MainActivity.screenWidth - 110) / 4.5);//图标宽
            // These LinearLayout params assume the icon's parent is a LinearLayout.
            icon.setLayoutParams(new LinearLayout.LayoutParams(iconWidth, iconWidth));
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            cateText = (TextView) itemView.findViewById(R.id.tv_cate);
            priceText = (TextView) itemView.findViewById(R.id.tv_price);
            container = (LinearLayout) itemView.findViewById(R.id.ll_all);
        }
    }
}
