/*
 * Lists apps the user has already bought, using the same row layout and download wiring as the
 * other app lists. PurchasedViewHolder.bindData hides the rating and shows the size and version.
 * It tags the download views with the package name and sets the entity's ispay to "1" and its
 * price to empty before handing it to AppDownloadController. A download click sets the item's
 * price to "0" and passes it to downloadListApp.
 */
package com.taltato.appstore.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.taltato.appstore.R;
import com.taltato.appstore.apputil.ImageOptions;
import com.taltato.appstore.common.base.adapter.BaseListViewAdapter;
import com.taltato.appstore.common.base.adapter.holder.ClickableViewHolder;
import com.taltato.appstore.common.util.CommonLog;
import com.taltato.appstore.constant.ApiUrls;
import com.taltato.appstore.controller.AppDownloadController;
import com.taltato.appstore.model.entity.AppListEntity;
import com.taltato.appstore.model.item.AppListItem;
import com.taltato.appstore.model.item.ViewHolder;
import com.taltato.appstore.ui.view.RoundCornerImageView;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class BuiedAdapter extends BaseListViewAdapter<AppListEntity> {

    public BuiedAdapter(Context context) {
        super(context);
    }

    @Override
    protected ClickableViewHolder<AppListEntity> getViewHolder(int viewType) {
        return new PurchasedViewHolder(context);
    }

    public class PurchasedViewHolder extends ClickableViewHolder<AppListEntity> {
        @ViewInject(R.id.app_icon)
        private RoundCornerImageView iconView;
        @ViewInject(R.id.app_name)
        private TextView nameText;
        @ViewInject(R.id.app_star)
        private SimpleRatingBar ratingBar;
        @ViewInject(R.id.app_version)
        private TextView versionText;
        @ViewInject(R.id.app_size)
        private TextView sizeText;
        @ViewInject(R.id.app_ll_info)
        private RelativeLayout infoLayout;
        @ViewInject(R.id.app_ll_pro)
        private RelativeLayout proLayout;
        @ViewInject(R.id.app_progress)
        private ProgressBar progressBar;
        @ViewInject(R.id.app_speed)
        private TextView speedText;
        @ViewInject(R.id.app_state)
        private TextView stateText;
        @ViewInject(R.id.app_download)
        private Button downloadButton;
        @ViewInject(R.id.app_start_pb)
        private ProgressBar startProgressBar;

        private AppDownloadController controller;

        public PurchasedViewHolder(Context context) {
            super(context);
        }

        @Override
        protected void bindData(AppListEntity item) {
            //设置图片
            CommonLog.info("data", "--->" + item.toString());
            String icon = item.getIcon();
            // Relative icon paths get the ApiUrls.imageUrl prefix and a slash; values starting
            // with "http" pass unchanged.
            if (!icon.startsWith("http")) {
                icon = ApiUrls.imageUrl + "/" + icon;
            }
            ImageLoader.getInstance().displayImage(icon, iconView, ImageOptions.getInstance().getAppIconOptions());

            //设置应用名称
            nameText.setText(item.getName());
            //控制器
            if (controller == null) {
                controller = AppDownloadController.getInstance();
            }
            controller.setContext(context);

            //星
            ratingBar.setVisibility(View.GONE);
            //实际大小

            sizeText.setText(context.getString(R.string.app_size) + item.getFileSize() + "M");
            // Size and version come from the server entity. For example, fileSize "8" and version
            // "1.3" show as app_size + "8M" and app_version + "1.3"; the rating bar is hidden
            // because purchased rows show no stars.
            sizeText.setVisibility(View.VISIBLE);
            versionText.setText(context.getString(R.string.app_version) + item.getVersion());
            versionText.setVisibility(View.VISIBLE);
            //设置appid
            downloadButton.setTag(item.getPackages());
            progressBar.setTag(item.getPackages());
            startProgressBar.setTag(item.getPackages());
            infoLayout.setTag(item.getPackages());
            proLayout.setTag(item.getPackages());
            speedText.setTag(item.getPackages());
            stateText.setTag(item.getPackages());

            // The entity is changed in place on every bind, before the AppListItem is built, so
            // the controller receives these ispay and price values whatever the server sent.
            item.setIspay("1");
            item.setPrice("");
            ViewHolder holder = new ViewHolder.Builder()
                    .setActionButton(downloadButton)
                    .setProgressBar(progressBar)
                    .setSecondProgressBar(startProgressBar)
                    .setTitleText(speedText)
                    .setSizeText(stateText)
                    .setProgressLayout(infoLayout)
                    .setButtonLayout(proLayout)
                    .build();
            controller.startDownloadItem(new AppListItem(item, holder, 1));
        }

        @Override
        protected int getLayoutRes() {
            return R.layout.app_list_item;
        }

        @Event(value = {2131558637, 2131558651})
        private void onClick(View view) {
            super.onChildClick(view, 0);
            switch (view.getId()) {
                case R.id.app_download:
                    if (controller != null) {
                        // getItem returns the same entity object both times, so the price set to
                        // "0" here, replacing the empty one set in bindData, is what
                        // downloadListApp receives.
                        AppListEntity item = BuiedAdapter.this.getItem(position);
                        item.setPrice("0");
                        controller.downloadListApp(BuiedAdapter.this.getItem(position));
                    }
                    break;
            }

        }

    }
}
