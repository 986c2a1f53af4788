/*
 * Lists apps that have an update. Each row pairs the version installed on the device, read through
 * InstalledAppQuery, with the new version and its change log. UpdateViewHolder.bindData fills the
 * row and tags the download views and the log button with the package name. It then passes the
 * views to AppDownloadController.startDownloadItem, as the plain app list does. onClick sends
 * download clicks to the controller, opens APPDetailActivity for taps on the row or icon, and
 * toggles the change-log text for taps on the log button.
 */
package com.taltato.appstore.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.taltato.appstore.R;
import com.taltato.appstore.apputil.ImageOptions;
import com.taltato.appstore.apputil.InstalledAppQuery;
import com.taltato.appstore.common.base.adapter.BaseListViewAdapter;
import com.taltato.appstore.common.base.adapter.holder.ClickableViewHolder;
import com.taltato.appstore.common.util.ActivityStack;
import com.taltato.appstore.controller.AppDownloadController;
import com.taltato.appstore.model.entity.AppListEntity;
import com.taltato.appstore.model.entity.InstalledAppInfoEntity;
import com.taltato.appstore.model.item.AppListItem;
import com.taltato.appstore.model.item.ViewHolder;
import com.taltato.appstore.ui.activity.detail.APPDetailActivity;
import com.taltato.appstore.ui.view.RoundCornerImageView;

import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class AppUpdateAdapter extends BaseListViewAdapter<AppListEntity> {
    public AppUpdateAdapter(Context context, List<AppListEntity> list) {
        super(context, list);
    }

    public AppUpdateAdapter(Context context) {
        super(context);
    }

    @Override
    protected ClickableViewHolder<AppListEntity> getViewHolder(int viewType) {
        return new UpdateViewHolder(context);
    }

    class UpdateViewHolder extends ClickableViewHolder<AppListEntity> {
        @ViewInject(R.id.app_icon)
        private RoundCornerImageView iconView;
        @ViewInject(R.id.app_name)
        private TextView nameText;
        @ViewInject(R.id.app_version)
        private TextView versionText;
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
        @ViewInject(R.id.app_new_log_text)
        private TextView newLogText;
        @ViewInject(R.id.app_new_log_btn)
        private TextView newLogButton;

        private AppDownloadController controller;

        public UpdateViewHolder(Context context) {
            super(context);
        }

        @Override
        protected void bindData(AppListEntity item) {

            //设置图片
            String icon = item.getIcon();
            // Unlike the plain app list, the icon string goes to the image loader as given, with
            // no ApiUrls.imageUrl prefix added.
            ImageLoader.getInstance().displayImage(icon, iconView, ImageOptions.getInstance().getAppIconOptions());

            //设置应用名称
            nameText.setText(item.getName());
            //控制器
            if (controller == null) {
                controller = AppDownloadController.getInstance();
            }
            controller.setContext(context);

            // entity is dereferenced below with no null check, so every item in this list must be
            // a package that getVrApp can resolve on the device.
            InstalledAppInfoEntity entity = InstalledAppQuery.getVrApp(context, item.getPackages());
            // 新版本
            sizeText.setText(context.getString(R.string.new_version) + item.getVersion());
            sizeText.setVisibility(View.VISIBLE);
            // sizeText holds the new version from the server and versionText the installed one.
            // For example, "2.1" against an installed "2.0" shows new_version + "2.1" and version
            // + "2.0".
            versionText.setText(context.getString(R.string.version) + entity.getVersionName());
            versionText.setVisibility(View.VISIBLE);
            newLogButton.setVisibility(View.VISIBLE);
            // This tag lets onClick confirm that the log button still belongs to the package at
            // the clicked row's position.
            newLogButton.setTag(item.getPackages());

            // 显示最新日志
            Drawable drawableCount = context.getResources().getDrawable(R.drawable.more);
            // setCompoundDrawables draws with the bounds already set on each drawable, so each
            // must be given its 20 by 20 pixel box first or it is not drawn.
            drawableCount.setBounds(0, 0, 20, 20);

            // The second drawable comes from the same more resource, so the arrow image is the
            // same in both states; only the object differs.
            Drawable drawableCountextra = context.getResources().getDrawable(R.drawable.more);
            drawableCountextra.setBounds(0, 0, 20, 20);
            newLogText.setText(item.getLog());
            // The drawable is picked from the log text's current visibility, which only onClick
            // changes. An INVISIBLE state matches neither check and leaves the button's previous
            // drawable in place.
            if (newLogText.getVisibility() == View.VISIBLE) {
                newLogButton.setCompoundDrawables(null, null, drawableCountextra, null);
            }
            if (newLogText.getVisibility() == View.GONE) {
                newLogButton.setCompoundDrawables(null, null, drawableCount, null);
            }

            //设置appid
            downloadButton.setTag(item.getPackages());
            progressBar.setTag(item.getPackages());
            startProgressBar.setTag(item.getPackages());
            infoLayout.setTag(item.getPackages());
            proLayout.setTag(item.getPackages());
            speedText.setTag(item.getPackages());
            stateText.setTag(item.getPackages());

            ViewHolder holder = new ViewHolder.Builder()
                    .setActionButton(downloadButton)
                    .setProgressBar(progressBar)
                    .setSecondProgressBar(startProgressBar)
                    .setTitleText(speedText)
                    .setSizeText(stateText)
                    .setProgressLayout(infoLayout)
                    .setButtonLayout(proLayout)
                    .build();
            // As in the other lists, the controller receives the entity, the view bundle and 1,
            // and the row's download views are left for it to update.
            controller.startDownloadItem(new AppListItem(item, holder, 1));
        }

        @Override
        protected int getLayoutRes() {
            return R.layout.app_list_item;
        }

        @Event(value = {R.id.app_layout,
                R.id.app_icon,
                R.id.app_download,
                R.id.app_new_log_text,
                R.id.app_new_log_btn})
        private void onClick(View view) {
            // The base-class onChildClick is called with 0 for every clicked view before the id
            // switch decides what else happens.
            super.onChildClick(view, 0);
            switch (view.getId()) {

                case R.id.app_download:
                    if (controller != null) {
                        controller.setContext(context);
                        controller.downloadListApp(AppUpdateAdapter.this.getItem(position));
                    }
                    break;
                // A tap on the row background or the icon falls through to the same branch. That
                // branch puts the whole entity under the "app" extra, which compiles only because
                // AppListEntity is Serializable or Parcelable.
                case R.id.app_layout:
                case R.id.app_icon:
                    //app详情
                    AppListEntity app = AppUpdateAdapter.this.getItem(position);
                    Intent intent = new Intent(context, APPDetailActivity.class);
                    intent.putExtra("app", app);
                    ActivityStack.startActivity(context, intent);
                    break;
                case R.id.app_new_log_btn:
                    // The cast assumes the tag is the String set in bindData; if the tag no longer
                    // matches the package at this position, the click is ignored.
                    if (((String) newLogButton.getTag()).equals(AppUpdateAdapter.this.getItem(position).getPackages())) {
                        // The toggle flips between VISIBLE and GONE. bindData never sets
                        // newLogText's visibility, so the new state survives the redraw, and the
                        // rebind sets the arrow drawable to match it.
                        if (newLogText.getVisibility() == View.VISIBLE) {
                            newLogText.setVisibility(View.GONE);
                        } else if (newLogText.getVisibility() == View.GONE) {
                            newLogText.setVisibility(View.VISIBLE);
                        }
                        AppUpdateAdapter.this.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }

        }

    }
}
