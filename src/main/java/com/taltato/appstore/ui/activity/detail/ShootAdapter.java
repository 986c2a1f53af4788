/*
 * Lays out a strip of screenshot images whose size depends on whether the shots are landscape
 * ("H") or not, and opens ViewAPPShootActivity on the tapped one. Each bind first recomputes the
 * tile size from MainActivity.screenWidth into static fields, then applies it with margins, loads
 * the URL with a placeholder picked by direction, and wires the click. The click passes the whole
 * list, the direction and the tapped position to the viewer.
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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.taltato.appstore.R;
import com.taltato.appstore.apputil.ImageOptions;
import com.taltato.appstore.common.util.ActivityStack;
import com.taltato.appstore.common.util.DensityUtil;
import com.taltato.appstore.ui.activity.MainActivity;

import java.util.ArrayList;

public class ShootAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private           Context        context;
    private           ArrayList<String> shootList;
    private           String         direction;
    /**
     * Static, so every ShootAdapter shares one size; these starting values are overwritten by
     * updateItemSize on the first bind.
     */
    static            int            itemWidth  = 184;
    static            int            itemHeight = 327;

    public ShootAdapter(Context context, ArrayList<String> shootList, String direction) {
        this.context = context;
        this.shootList = shootList;
        this.direction = direction;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ShootViewHolder(LayoutInflater.from(context).inflate(R.layout.item_app_detail_shoot, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        String itemShoot = shootList.get(position);
        // Must run before the layout params below read itemWidth and itemHeight.
        updateItemSize();
        LinearLayout.LayoutParams itemLayoutParams;
        if ("H".equals(direction)) {
            itemLayoutParams = new LinearLayout.LayoutParams(itemWidth, itemHeight);
        } else {
            itemLayoutParams = new LinearLayout.LayoutParams(itemWidth, itemHeight);
        }
        int margin = DensityUtil.dip2px(context, 10);
        // Each shot gets a 10dp left margin and only the last also gets a right one, so gaps
        // between shots stay single and the strip ends with 10dp.
        if (position != shootList.size() - 1) {
            itemLayoutParams.setMargins(margin, 0, 0, 0);
        } else {
            itemLayoutParams.setMargins(margin, 0, margin, 0);
        }

        ((ShootViewHolder) holder).imageView.setLayoutParams(itemLayoutParams);

        ImageLoader.getInstance().displayImage(itemShoot, ((ShootViewHolder) holder).imageView, "H".equals(direction) ? ImageOptions
                .getInstance().getOptionsForResId(R.drawable.default_across) : ImageOptions.getInstance()
                .getOptionsForResId(R.drawable.default_upright));

        ((ShootViewHolder) holder).imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ViewAPPShootActivity.class);
                // These three keys are the ones ViewAPPShootActivity reads back to rebuild the
                // same list and open it at the same page.
                intent.putExtra("shootList", shootList);
                intent.putExtra("direction", direction);
                intent.putExtra("position", position);
                ActivityStack.startActivity(context, intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return shootList == null ? 0 : shootList.size();
    }

    class ShootViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;

        ShootViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_pic);
        }
    }

    /**
     * Works in raw pixels from MainActivity.screenWidth. Landscape on a 1080 screen: 1080-40=1040,
     * width 1040-38=1002, height 1002*9/16=563 by integer division. Otherwise: 1080-60=1020,
     * 1020-38=982, width 982/2=491 so two shots fit side by side, height 491*16/9=872.
     */
    private void updateItemSize() {
        int screenWidth = MainActivity.screenWidth;

        if ("H".equals(direction)) {
            screenWidth = screenWidth - 40;
            itemWidth = screenWidth - 38;
            itemHeight = itemWidth * 9 / 16;
        } else {
            screenWidth = screenWidth - 60;
            int realWidth = screenWidth - 38;

            // 显示两个
            itemWidth = realWidth / 2;
            itemHeight = itemWidth * 16 / 9;
        }
    }
}
