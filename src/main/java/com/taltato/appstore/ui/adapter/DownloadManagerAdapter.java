/*
 * Shows the download manager's entries, one row per DownloadManagerEntity wrapping a download
 * record, with a delete mode that swaps the row content for a checkbox.
 * DownloadViewHolder.bindData reads the record's thumbnail, name, save path and scheme, and shows
 * the size and version of the file on disk. It tags the download views with the scheme and passes
 * them to AppDownloadController as a DownloadItem. Clicks on the checkbox, the row and the
 * download button all go through the holder's own listener to onChildClick, with no handling here.
 */
package com.taltato.appstore.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.taltato.appstore.R;
import com.taltato.appstore.apputil.AppUtils;
import com.taltato.appstore.apputil.ImageOptions;
import com.taltato.appstore.common.base.adapter.BaseListViewAdapter;
import com.taltato.appstore.common.base.adapter.holder.ClickableViewHolder;
import com.taltato.appstore.common.util.CommonLog;
import com.taltato.appstore.controller.AppDownloadController;
import com.taltato.appstore.model.entity.DownloadManagerEntity;
import com.taltato.appstore.model.item.DownloadItem;
import com.taltato.appstore.model.item.ViewHolder;
import com.taltato.appstore.ui.view.RoundCornerImageView;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class DownloadManagerAdapter extends BaseListViewAdapter<DownloadManagerEntity> {
    /**
     * "#.##" keeps at most two decimals and drops trailing zeros, e.g. 3.456 prints as 3.46 and
     * 5.0 as 5.
     */
    private DecimalFormat df = new DecimalFormat("#.##");

    public DownloadManagerAdapter(Context context, List<DownloadManagerEntity> list) {
        super(context, list);
    }

    public DownloadManagerAdapter(Context context) {
        super(context);
    }

    /**
     * 描述：获取 ItemView (真正显示数据的View)
     *
     * @param viewType item类型
     * @return viewholder
     */
    @Override
    protected ClickableViewHolder getViewHolder(int viewType) {
        return new DownloadViewHolder(context);
    }

    class DownloadViewHolder extends ClickableViewHolder<DownloadManagerEntity> implements View.OnClickListener {

        @ViewInject(R.id.app_layout)
        private RelativeLayout clickLayout;
        @ViewInject(R.id.app_version)
        private TextView versionText;
        @ViewInject(R.id.app_icon)
        private RoundCornerImageView iconView;
        @ViewInject(R.id.app_name)
        private TextView nameText;
        @ViewInject(R.id.app_size)
        private TextView sizeText;
        @ViewInject(R.id.app_ll)
        private RelativeLayout itemLayout;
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
        @ViewInject(R.id.app_is_delete)
        private CheckBox deleteCheckBox;


        private AppDownloadController controller;

        public DownloadViewHolder(Context context) {
            super(context);
        }

        @Override
        protected void initListeners() {
            super.initListeners();
            // All three views share this holder's onClick; the base initListeners runs first so
            // its setup is kept.
            deleteCheckBox.setOnClickListener(this);
            clickLayout.setOnClickListener(this);
            downloadButton.setOnClickListener(this);
        }

        /**
         * 描述：绑定数据
         *
         * @param item 集合里面当中的一个数据
         */
        @Override
        protected void bindData(DownloadManagerEntity item) {
            item.getInfo();
            CommonLog.info("下载列表", "单个刷新---》" + item.getInfo().getFileName() + "-->" + position);

            // In delete mode the row content is hidden and only the checkbox shows. The checked
            // state is applied in both modes from isDelete, so the box always reflects this
            // entity.
            if (item.isDeleteIng()) {
                deleteCheckBox.setVisibility(View.VISIBLE);
                itemLayout.setVisibility(View.GONE);
            } else {
                deleteCheckBox.setVisibility(View.GONE);
                itemLayout.setVisibility(View.VISIBLE);
            }
            deleteCheckBox.setChecked(item.isDelete());

            //设置图片
            String icon = item.getInfo().getFileThumbnail();
            try {
                // A thumbnail holding several images joined by "|" is cut to the first, e.g.
                // "a.png|b.png" gives "a.png". A lone "|" splits to an empty array, so [0] throws
                // and the catch sets the icon to an empty string.
                if (icon.contains("|")){
                    icon = icon.split("\\|")[0];
                }
            }catch (Exception e){
                CommonLog.error("DownloadManagerAdapter file thumbnail is error");
                if (icon.equals("|")){
                    icon = "";
                }
            }
            ImageLoader.getInstance().displayImage(icon, iconView, ImageOptions.getInstance().getAppIconOptions());

            /*
             * 名字
			 */
            nameText.setText(item.getInfo().getFileName());

            String path = item.getInfo().getFileSavePath();

            // The size comes from the saved file rather than the server: bytes / 1024 / 1024 gives
            // MB, e.g. 5,767,168 bytes is 5.5 and shows "5.5M". When the file does not exist yet,
            // the size is hidden.
            File file = new File(path);
            if (file != null && file.exists()) {
                //应用大小
                double len = (double) file.length() / 1024 / 1024;
                sizeText.setText(context.getString(R.string.apk_size) + df.format(len) + "M");
                sizeText.setVisibility(View.VISIBLE);
            } else {
                sizeText.setVisibility(View.GONE);
            }
            // The version name is read from the APK at the save path. When it is null or empty,
            // versionText keeps the text and visibility it already had, since there is no else
            // branch.
            String versionName = AppUtils.getApkVersionName(context,item.getInfo().getFileSavePath());
            if (versionName!=null && !versionName.equals("")){
                versionText.setText(context.getString(R.string.version) + versionName);
                versionText.setVisibility(View.VISIBLE);
            }
            if (controller == null) {
                controller = AppDownloadController.getInstance();
            }
            controller.setContext(context);

            //设置appid
            downloadButton.setTag(item.getInfo().getFileScheme());
            // Here the tag key is the download record's file scheme rather than a package name;
            // the DownloadItem below wraps the same record.
            progressBar.setTag(item.getInfo().getFileScheme());
            startProgressBar.setTag(item.getInfo().getFileScheme());
            infoLayout.setTag(item.getInfo().getFileScheme());
            proLayout.setTag(item.getInfo().getFileScheme());
            speedText.setTag(item.getInfo().getFileScheme());
            stateText.setTag(item.getInfo().getFileScheme());

            // 生成下载需要的模型
            ViewHolder holder = new ViewHolder.Builder()
                    .setActionButton(downloadButton)
                    .setProgressBar(progressBar)
                    .setSecondProgressBar(startProgressBar)
                    .setTitleText(speedText)
                    .setSizeText(stateText)
                    .setProgressLayout(infoLayout)
                    .setButtonLayout(proLayout)
                    .build();
            // 交给下载管理器去刷新状态
            controller.startDownloadItem(new DownloadItem(item.getInfo(), holder, 1));
        }

        /**
         * 描述：返回一个资源文件的布局
         *
         * @return layout id
         */
        @Override
        protected int getLayoutRes() {
            // This layout is shared with the app lists and also holds the delete checkbox and the
            // app_ll content block used only here.
            return R.layout.app_list_item;
        }

        @Override
        public void onClick(View view) {
            // Every click, from whichever of the three views, goes to onChildClick with 0; the
            // view is passed along so the receiver can tell them apart.
            onChildClick(view, 0);
        }

    }

}
