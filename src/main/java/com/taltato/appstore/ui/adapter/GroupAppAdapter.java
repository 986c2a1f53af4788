/*
 * Renders a grouped store list in which each GroupEntity row takes one of three forms, chosen by
 * its position value: a category header, an app row with a live download button, or a full-width
 * ad banner. Each row gets its own GroupViewHolder. Its bindData picks the form, and its onClick
 * acts on taps. App rows and download taps both turn the row's GroupItemEntity into an
 * AppListEntity and pass it to the shared AppDownloadController. That controller is fetched the
 * first time an app row is bound.
 */
package com.taltato.appstore.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.taltato.appstore.R;
import com.taltato.appstore.apputil.ImageOptions;
import com.taltato.appstore.common.base.adapter.BaseListViewAdapter;
import com.taltato.appstore.common.base.adapter.holder.ClickableViewHolder;
import com.taltato.appstore.common.util.ActivityStack;
import com.taltato.appstore.common.util.CommonLog;
import com.taltato.appstore.controller.AppDownloadController;
import com.taltato.appstore.model.download.DownloadInfo2;
import com.taltato.appstore.model.download.DownloadManager;
import com.taltato.appstore.model.entity.AppListEntity;
import com.taltato.appstore.model.entity.GroupEntity;
import com.taltato.appstore.model.entity.GroupItemEntity;
import com.taltato.appstore.model.item.AppListItem;
import com.taltato.appstore.model.item.ViewHolder;
import com.taltato.appstore.ui.activity.DeveloperActivity;
import com.taltato.appstore.ui.activity.MainActivity;
import com.taltato.appstore.ui.activity.detail.APPDetailActivity;
import com.taltato.appstore.ui.view.RoundCornerImageView;

import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class GroupAppAdapter extends BaseListViewAdapter<GroupEntity> {

    /**
     * Shared download controller. It stays null until bindAppItem first runs, and while it is null
     * a download tap is only reported.
     */
    private AppDownloadController downloadController;

    public GroupAppAdapter(Context context, List<GroupEntity> list) {
        super(context, list);
    }

    public GroupAppAdapter(Context context) {
        super(context);
    }

    private void initController() {
        downloadController = AppDownloadController.getInstance();
    }

    /**
     * Keeps the caller's list itself rather than a copy, then redraws every row.
     */
    public void refresh(List<GroupEntity> groupEntities){
        this.list = groupEntities;
        notifyDataSetChanged();
    }

    @Override
    protected ClickableViewHolder<GroupEntity> getViewHolder(int position) {
        // Builds a new holder on each call; the position argument is not used.
        GroupViewHolder groupViewHolder = new GroupViewHolder(context);
        return groupViewHolder;
    }

    class GroupViewHolder extends ClickableViewHolder<GroupEntity>{

        /**
         * Views for the app-row form under layout_middle; bindAppItem fills them and hands seven
         * of them to the download controller.
         */
        @ViewInject(R.id.layout_top)
        private RelativeLayout topLayout;
        @ViewInject(R.id.layout_middle)
        private LinearLayout middleLayout;
        @ViewInject(R.id.layout_bottom)
        private LinearLayout bottomLayout;
        @ViewInject(R.id.app_icon)
        private RoundCornerImageView icon;
        @ViewInject(R.id.app_name)
        private TextView nameText;
        @ViewInject(R.id.app_star)
        private SimpleRatingBar ratingBar;
        @ViewInject(R.id.app_times)
        private TextView timesText;
        @ViewInject(R.id.app_size)
        private TextView sizeText;
        @ViewInject(R.id.app_speed)
        private TextView speedText;
        @ViewInject(R.id.app_download)
        private Button downloadButton;
        @ViewInject(R.id.app_progress)
        private ProgressBar progressBar;
        @ViewInject(R.id.app_state)
        private TextView stateText;
        @ViewInject(R.id.app_start_pb)
        private ProgressBar startProgress;
        @ViewInject(R.id.app_ll_pro)
        private RelativeLayout progressLayout;
        @ViewInject(R.id.app_ll_info)
        private RelativeLayout infoLayout;

        //top
        @ViewInject(R.id.tv_shop_list_cate)
        private TextView categoryText;

        //bottom
        @ViewInject(R.id.iv_shop_list_ad)
        private ImageView adImage;


        public GroupViewHolder(Context context) {
            super(context);
        }

        @Override
        protected int getLayoutRes() {
            return R.layout.item_shop_list;
        }

        /**
         * Every click is first reported through onChildClick with index 0 and then handled by view
         * id. layout_middle and layout_bottom have no case below, so they are only reported.
         */
        @Event({R.id.app_download, R.id.tv_shop_list_more, R.id.iv_shop_list_ad, R.id.layout_middle, R.id.layout_bottom})
        private void onClick(View view){
            onChildClick(view, 0);

            switch (view.getId()){
                case R.id.app_download:

                    // The item is rebuilt from the group item, so the current download state from
                    // DownloadManager is attached before downloadListApp receives it.
                    if (downloadController != null){
                        downloadController.setContext(context);
                        AppListEntity appListEntity = toAppListEntity(getItem(position).getGroupItemEntity());
                        downloadController.downloadListApp(appListEntity);
                    }
                    break;
                case R.id.tv_shop_list_more:
                    // The "more" link opens DeveloperActivity with the group's name as the title
                    // extra and its cid.
                    String cid = list.get(position).getCid();
                    Intent intent = new Intent(context, DeveloperActivity.class);
                    intent.putExtra("title", list.get(position).getGroupName());
                    intent.putExtra("cid", cid);
                    context.startActivity(intent);
                    break;
                case R.id.iv_shop_list_ad:
                    String dmId = list.get(position).getGroupItemEntity().getDmId();

                    // The ad's dataType string picks the action, and any other value does nothing.
                    // A null value throws, because a String switch calls hashCode on it.
                    switch (list.get(position).getGroupItemEntity().getDataType()){

                        case "app"://应用

                            CommonLog.error("SOURCETYPE_APP");
                            AppListEntity app = new AppListEntity();
                            app.setaId(list.get(position).getGroupItemEntity().getDataId());
                            // A dataId with one comma-separated part, such as "42", opens the
                            // detail page for that single app with only aId set. One such as
                            // "42,57" has two parts, so DeveloperActivity opens with the whole id
                            // string and the item's name instead.
                            if (list.get(position).getGroupItemEntity().getDataId().split(",").length == 1){
                                Intent intentDetail = new Intent(context, APPDetailActivity.class);
                                intentDetail.putExtra("app", app);
                                ActivityStack.startActivity(context, intentDetail);
                            }else {
                                DeveloperActivity.start(context, list.get(position).getGroupItemEntity().getDataId(), list.get(position).getGroupItemEntity().getName());
                            }
                            break;

                        case "developer"://开发者

                            CommonLog.error("SOURCETYPE_DEV");

                            break;

                        case "link"://网页链接

                            CommonLog.error("SOURCETYPE_LINK");
                            // TextUtils.isEmpty covers both null and "", so no intent fires
                            // without a URL; otherwise the parsed URL goes to whatever activity
                            // handles ACTION_VIEW.
                            if (!TextUtils.isEmpty(list.get(position).getGroupItemEntity().getUrl())){
                                Intent browserIntent = new Intent();
                                browserIntent.setAction(Intent.ACTION_VIEW);
                                Uri content_url = Uri.parse(list.get(position).getGroupItemEntity().getUrl());
                                browserIntent.setData(content_url);
                                context.startActivity(browserIntent);
                            }
                            break;
                    }
                    break;
            }
        }

        @Override
        protected void bindData(GroupEntity entity) {
            // The entity's position field, not the row index, selects the form. Each case shows
            // one of the three layouts and hides the other two; any other value leaves visibility
            // as it was.
            switch (entity.getPosition()){
                case 0:
                    topLayout.setVisibility(View.VISIBLE);
                    middleLayout.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.GONE);
                    categoryText.setText(entity.getGroupName());
                    break;

                case 1:
                    topLayout.setVisibility(View.GONE);
                    middleLayout.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.GONE);
                    bindAppItem(entity.getGroupItemEntity());
                    break;
                case 2:
                    topLayout.setVisibility(View.GONE);
                    middleLayout.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.VISIBLE);
                // The banner spans the screen width at a third of that as its height: a
                // screenWidth of 1080 gives 1080 by 360, and 1000 gives 1000 by 333 after integer
                // division. The MATCH_PARENT and WRAP_CONTENT values are overwritten right after
                // construction.
                LinearLayout.LayoutParams para =
                            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                    para.width = MainActivity.screenWidth;
                    para.height = MainActivity.screenWidth/3;
                    adImage.setLayoutParams(para);
                    ImageLoader.getInstance().displayImage(entity.getGroupItemEntity().getImage(), adImage, ImageOptions.getInstance().getBannerOptions());
                    break;
            }
        }

        private void bindAppItem(GroupItemEntity groupItemEntity) {
            AppListEntity appListEntity = toAppListEntity(groupItemEntity);

            ImageLoader.getInstance().displayImage(groupItemEntity.getImage(), icon, ImageOptions.getInstance().getAppIconOptions());

            // The name shows only when dataId holds a single id: "42" shows it, while "42,57"
            // splits into two parts and clears the name.
            if (groupItemEntity.getDataId().split(",").length == 1){
                nameText.setText(groupItemEntity.getAppname());
            }else {
                nameText.setText("");
            }

            // Lazy fetch of the shared controller; onClick relies on this having run before the
            // download button can act.
            if (downloadController == null){
                downloadController = AppDownloadController.getInstance();
            }

            downloadController.setContext(context);

            ratingBar.setRating(Float.valueOf(groupItemEntity.getStar()));
            ratingBar.setVisibility(View.VISIBLE);
            // The assess count is wrapped in parentheses, so 25 shows as "(25)"; the size line is
            // the apk_size string, the file size and "M".
            timesText.setText("("+groupItemEntity.getAssess()+")");
            sizeText.setText(context.getString(R.string.apk_size) + groupItemEntity.getFileSize() + "M");
            sizeText.setVisibility(View.VISIBLE);

            // All seven download views carry the package name as their tag, and the same seven go
            // into the ViewHolder below.
            downloadButton.setTag(groupItemEntity.getPackages());
            progressBar.setTag(groupItemEntity.getPackages());
            startProgress.setTag(groupItemEntity.getPackages());
            infoLayout.setTag(groupItemEntity.getPackages());
            progressLayout.setTag(groupItemEntity.getPackages());
            speedText.setTag(groupItemEntity.getPackages());
            stateText.setTag(groupItemEntity.getPackages());

            // The pairings are fixed here: speedText is the title text, stateText the size text,
            // infoLayout the progress layout and progressLayout the button layout. A layout change
            // must keep them matched.
            ViewHolder mViewHolder = new ViewHolder.Builder()
                    .setActionButton(downloadButton)
                    .setProgressBar(progressBar)
                    .setSecondProgressBar(startProgress)
                    .setTitleText(speedText)
                    .setSizeText(stateText)
                    .setProgressLayout(infoLayout)
                    .setButtonLayout(progressLayout)
                    .build();

            // Registers this row with the controller by wrapping the entity, the view bundle and
            // the constant 1 in an AppListItem.
            downloadController.startDownloadItem(new AppListItem(appListEntity, mViewHolder, 1));
        }

        /**
         * Copies the group item into the entity the download code uses, renaming along the way:
         * dataId becomes aId and image becomes icon. The state is set only when DownloadManager
         * has a record for type 0 and this package; otherwise it keeps the AppListEntity default.
         */
        private AppListEntity toAppListEntity(GroupItemEntity groupItemEntity) {
            AppListEntity appListEntity = new AppListEntity();
            appListEntity.setcId(groupItemEntity.getcId());
            appListEntity.setaId(groupItemEntity.getDataId());
            appListEntity.setName(groupItemEntity.getAppname());
            appListEntity.setPackages(groupItemEntity.getPackages());
            appListEntity.setStar(groupItemEntity.getStar());
            appListEntity.setDownload(groupItemEntity.getDownload());
            appListEntity.setPrice(groupItemEntity.getPrice());
            appListEntity.setIspay(groupItemEntity.getIspay());
            appListEntity.setIcon(groupItemEntity.getImage());
            appListEntity.setFileSize(groupItemEntity.getFileSize());
            appListEntity.setCatename(groupItemEntity.getCatename());
            appListEntity.setVrIcon(groupItemEntity.getVrIcon());
            DownloadInfo2 downloadInfo = DownloadManager.getInstance().findByTypeAndScheme(0, appListEntity.getPackages());
            if (downloadInfo != null) {
                appListEntity.setState(downloadInfo.getFileDownloadState());
            }

            return appListEntity;
        }
    }
}
