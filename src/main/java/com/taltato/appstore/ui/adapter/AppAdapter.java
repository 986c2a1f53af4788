/*
 * Binds AppListEntity records to rows of the shared app_list_item layout and hooks each row into
 * the download controller. getViewHolder supplies an AppViewHolder per row. Its bindData fills the
 * icon, name, rating, review count and size. It then tags every download-related view with the
 * package name and hands those views to AppDownloadController as an AppListItem. A click on the
 * download button passes the row's entity to the controller's downloadListApp, and refresh swaps
 * the backing list and redraws.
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
import com.taltato.appstore.constant.ApiUrls;
import com.taltato.appstore.controller.AppDownloadController;
import com.taltato.appstore.model.entity.AppListEntity;
import com.taltato.appstore.model.item.AppListItem;
import com.taltato.appstore.model.item.ViewHolder;
import com.taltato.appstore.ui.view.RoundCornerImageView;

import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class AppAdapter extends BaseListViewAdapter<AppListEntity> {
    public AppAdapter(Context context, List<AppListEntity> list) {
        super(context, list);
    }

    public AppAdapter(Context context) {
        super(context);
    }

    /**
     * 刷新数据
     *
     * @param list 集合
     */
    public void refresh(List<AppListEntity> list) {
        // The adapter keeps the caller's list object itself rather than a copy of its elements.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    protected ClickableViewHolder<AppListEntity> getViewHolder(int viewType) {
        return new AppViewHolder(context);
    }

    /**
     * The annotated fields are filled by xUtils view injection from the app_list_item layout that
     * getLayoutRes returns.
     */
    class AppViewHolder extends ClickableViewHolder<AppListEntity> {
        @ViewInject(R.id.app_icon)
        private RoundCornerImageView iconView;
        @ViewInject(R.id.app_name)
        private TextView nameText;
        @ViewInject(R.id.app_star)
        private SimpleRatingBar ratingBar;
        @ViewInject(R.id.app_times)
        private TextView timesText;
        @ViewInject(R.id.app_size)
        private TextView sizeText;
        @ViewInject(R.id.app_download)
        private Button downloadButton;
        @ViewInject(R.id.app_state)
        private TextView stateText;
        @ViewInject(R.id.app_ll_info)
        private RelativeLayout infoLayout;
        @ViewInject(R.id.app_ll_pro)
        private RelativeLayout proLayout;
        @ViewInject(R.id.app_progress)
        private ProgressBar progressBar;
        @ViewInject(R.id.app_speed)
        private TextView speedText;
        @ViewInject(R.id.app_start_pb)
        private ProgressBar startProgressBar;

        /**
         * Fetched lazily on the first bind and kept for the holder's life; onClick checks it for
         * null because a click before any bind would find it unset.
         */
        private AppDownloadController controller;

        public AppViewHolder(Context context) {
            super(context);
        }

        @Override
        protected void bindData(AppListEntity item) {
            //设置图片
            String icon = item.getIcon();
            // Icons that are not already absolute URLs are treated as paths under
            // ApiUrls.imageUrl, e.g. "a/b.png" becomes imageUrl + "/a/b.png", while anything
            // starting with "http", including https, passes unchanged.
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
            // setContext runs on every bind, not only when the controller is first fetched, so the
            // controller is pointed at this adapter's context before each startDownloadItem call.
            controller.setContext(context);

            //星
            ratingBar.setRating(Float.valueOf(item.getStar()));
            // Float.valueOf above throws NumberFormatException for a star string that is not
            // numeric; the bar is made visible explicitly because BuiedAdapter hides it in the
            // same shared layout.
            ratingBar.setVisibility(View.VISIBLE);
            //数量
            timesText.setText("(" + item.getAssess() + ")");
            //实际大小
            sizeText.setText(context.getString(R.string.apk_size) + item.getFileSize() + "M");
            // The size label is the apk_size string followed by the raw file size and "M", so a
            // fileSize of "15.2" shows as that label plus "15.2M"; an assess of 12 shows as
            // "(12)".
            sizeText.setVisibility(View.VISIBLE);
            //设置appid
            downloadButton.setTag(item.getPackages());
            // The package name is the shared key: all seven download-related views carry it as a
            // tag, so code holding any one of them can tell which app the row currently shows.
            progressBar.setTag(item.getPackages());
            startProgressBar.setTag(item.getPackages());
            infoLayout.setTag(item.getPackages());
            proLayout.setTag(item.getPackages());
            speedText.setTag(item.getPackages());
            stateText.setTag(item.getPackages());

            // In this mapping the speed text goes in as the title text and the state text as the
            // size text; infoLayout is passed as the progress layout and proLayout as the button
            // layout.
            ViewHolder holder = new ViewHolder.Builder()
                    .setActionButton(downloadButton)
                    .setProgressBar(progressBar)
                    .setSecondProgressBar(startProgressBar)
                    .setTitleText(speedText)
                    .setSizeText(stateText)
                    .setProgressLayout(infoLayout)
                    .setButtonLayout(proLayout)
                    .build();
            // bindData itself never sets the button, the progress bars or the state text; those
            // views are handed to the controller here along with the entity and the constant 1.
            controller.startDownloadItem(new AppListItem(item, holder, 1));
        }

        @Override
        protected int getLayoutRes() {
            return R.layout.app_list_item;
        }

        @Event(value = {2131558639,
                2131558641,
                2131558637,
                2131558651})
        private void onClick(View view) {
            // The base-class onChildClick runs first for every view listed in the event, with 0 as
            // its second argument; only the download button gets extra handling below.
            super.onChildClick(view, 0);
            switch (view.getId()) {
                case R.id.app_download:
                    if (controller != null) {
                        controller.setContext(context);
                        // The entity is read at the holder's current position, so the click acts
                        // on the item the row shows now.
                        controller.downloadListApp(AppAdapter.this.getItem(position));
                    }
                    break;
            }

        }

    }
}
