/*
 * Lists apps installed on the device, each row showing name, version, size in megabytes and icon,
 * with either an open button or a delete checkbox. A delete-mode flag on each InstalledEntity
 * switches between the two controls. Taps on the checkbox or the row go to the base adapter's
 * child-click callback, while the open button launches the app by package name.
 */
package com.taltato.appstore.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltato.appstore.R;
import com.taltato.appstore.apputil.AppUtils;
import com.taltato.appstore.common.base.adapter.BaseListViewAdapter;
import com.taltato.appstore.common.base.adapter.holder.ClickableViewHolder;
import com.taltato.appstore.controller.InstalledAppController.InstalledEntity;

import java.text.DecimalFormat;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 已安装应用适配器
 */
public class InstanlledAppAdapter extends BaseListViewAdapter<InstalledEntity> {

    /**
     * The two-argument constructor leaves the image options null; df is set for both.
     */
    private ImageOptions _imageOptions;
    private DecimalFormat df = new DecimalFormat("#.##");


    public InstanlledAppAdapter(Context context, List list) {
        super(context, list);
    }

    public InstanlledAppAdapter(Context context) {
        super(context);
        _imageOptions = new ImageOptions.Builder()
                .setFadeIn(true)
                .setCrop(true)
                .setFailureDrawableId(R.drawable.jiazaishibai_yingyong)
                .setLoadingDrawableId(R.drawable.yingyong_zhengzaijiazai)
                .setRadius(DensityUtil.dip2px(16))
                .build();
        df = new DecimalFormat("#.##");
    }

    /**
     * Holds only the most recently created holder; each getViewHolder call overwrites it.
     */
    public InstalledAppViewHolder viewHolder;

    @Override
    protected ClickableViewHolder getViewHolder(int position) {

       viewHolder = new InstalledAppViewHolder(context);

        return viewHolder;
    }


    public class InstalledAppViewHolder extends ClickableViewHolder<InstalledEntity> implements View.OnClickListener {

        @ViewInject(R.id.app_is_delete)
        @Nullable
        private CheckBox deleteCheck;
        @ViewInject(R.id.app_download)
        private Button downloadButton;
        @ViewInject(R.id.app_name)
        @Nullable
        private TextView nameText;
        @ViewInject(R.id.app_version)
        private TextView versionText;
        @ViewInject(R.id.app_size)
        private TextView sizeText;
        @ViewInject(R.id.app_icon)
        @Nullable
        private ImageView icon;
        @ViewInject(R.id.app_layout)
        @Nullable
        private RelativeLayout layout;

        public InstalledAppViewHolder(Context context) {
            super(context);
        }

        @Override
        protected int getLayoutRes() {
            return R.layout.app_list_item;
        }

        @Override
        protected void bindData(InstalledEntity entity) {

            // Delete mode swaps the open button for the checkbox. The checked state is set in both
            // modes, so the checkbox matches the entity whenever it shows.
            if (entity.isDeleteIng() == true) {

                deleteCheck.setVisibility(View.VISIBLE);
                downloadButton.setVisibility(View.GONE);

            } else {
                deleteCheck.setVisibility(View.GONE);
                downloadButton.setVisibility(View.VISIBLE);
            }
            deleteCheck.setChecked(entity.isDelete());

            nameText.setText(entity.getInfo().getTitle());

            versionText.setVisibility(View.VISIBLE);
            versionText.setText(context.getString(R.string.version) + entity.getInfo().getVersionName());
            // Size arrives in bytes and is divided by 1024 twice, then formatted with at most two
            // decimals: 1,572,864 bytes shows "1.5M", and 3,000,000 bytes (about 2.861) shows
            // "2.86M".
            double sizeMb = entity.getInfo().getSize() / 1024d / 1024d;
            sizeText.setText(context.getString(R.string.apk_size) + df.format(sizeMb) + "M");
            sizeText.setVisibility(View.VISIBLE);
            Drawable icondraw = entity.getInfo().getIcon();
            // Without a drawable, the icon view keeps whatever image it already showed.
            if(null != icondraw) {
                this.icon.setImageDrawable(icondraw);
            }

            downloadButton.setText(R.string.download_open);

        }

        @Override
        protected void initListeners() {
            super.initListeners();
            deleteCheck.setOnClickListener(this);
            layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            onChildClick(v, 0);

        }

        /**
         * Launches the installed app whose package name belongs to this holder's current item.
         */
        @Event({R.id.app_download})
        private void clickOpen(View view){
            switch (view.getId()){
                case R.id.app_download:
                    AppUtils.launchApp(context, getItem(position).getInfo().getPackageName());
                    break;
            }

        }
    }


}
