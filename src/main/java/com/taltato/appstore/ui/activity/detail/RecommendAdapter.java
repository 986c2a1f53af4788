/*
 * Shows a list of AppListEntity items as icon-and-name tiles in a RecyclerView and opens
 * APPDetailActivity for the tapped app. onCreateViewHolder inflates the tile layout.
 * onBindViewHolder sets the tile's margins, loads the icon through the shared ImageLoader and
 * wires the click. RecommendViewHolder looks up the icon and name views once so each bind can
 * reuse them.
 */
package com.taltato.appstore.ui.activity.detail;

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
import com.taltato.appstore.apputil.ImageOptions;
import com.taltato.appstore.common.util.ActivityStack;
import com.taltato.appstore.common.util.DensityUtil;
import com.taltato.appstore.model.entity.AppListEntity;

import java.util.List;

public class RecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context                 context;
    private List<AppListEntity> appList;

    public RecommendAdapter(Context context, List<AppListEntity> appList) {
        this.context = context;
        this.appList = appList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout is inflated with a null parent, so any layout params on its root are dropped;
        // onBindViewHolder sets them again on every bind.
        return new RecommendViewHolder(LayoutInflater.from(context).inflate(R.layout.item_app_detail_recommend_lv, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int margin = DensityUtil.dip2px(context, 10);

        LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(ViewGroup
                .LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Every tile gets a 10dp left and bottom margin, and only the last also gets a right
        // margin. With three tiles there are single 10dp gaps between them and 10dp after the
        // third, never a double gap.
        if (position != appList.size() - 1) {
            itemLayoutParams.setMargins(margin, 0, 0, margin);
        } else {
            itemLayoutParams.setMargins(margin, 0, margin, margin);
        }

        ((RecommendViewHolder) holder).itemView.setLayoutParams(itemLayoutParams);
        // Declared final so the click listener below can capture it. The listener is replaced on
        // each bind, so a recycled holder opens the app it now shows; only the icon, not the name,
        // is clickable.
        final AppListEntity entity = appList.get(position);
        ImageLoader.getInstance().displayImage(entity.getIcon(), ((RecommendViewHolder) holder).imageView, ImageOptions.getInstance()
                .getAppIconOptions());
        ((RecommendViewHolder) holder).nameView.setText(entity.getName());

        ((RecommendViewHolder) holder).imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, APPDetailActivity.class);
                // The whole entity travels as an extra, which requires AppListEntity to be
                // Serializable or Parcelable for this overload to compile.
                intent.putExtra("app", entity);
                ActivityStack.startActivity(context, intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the bind method is never asked for a position in it.
        return appList == null ? 0 : appList.size();
    }

    class RecommendViewHolder extends RecyclerView.ViewHolder {

        private View itemView;
        private ImageView imageView;
        private TextView  nameView;

        public RecommendViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            imageView = (ImageView) itemView.findViewById(R.id.iv_pic);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
