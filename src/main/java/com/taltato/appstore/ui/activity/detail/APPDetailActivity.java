/*
 * Hosts one app's detail screen. It has a header with icon, name, rating, price and counts, and
 * below it two tabs: the detail fragment and the comments fragment. initData reads the app from
 * the launching Intent, either as a serialized list entity or as a bare id. The fragments read
 * that id and the package name back through getAId and getAppPackageName. The detail fragment
 * later calls bindAppEntity with the full detail entity, which replaces the stored entity and
 * fills the header again. The download button stays hidden until that fragment shows it. The two
 * buttons share one click handler.
 */
package com.taltato.appstore.ui.activity.detail;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.taltato.appstore.R;
import com.taltato.appstore.apputil.ImageOptions;
import com.taltato.appstore.common.base.activity.BaseFragmentActivity;
import com.taltato.appstore.constant.ApiUrls;
import com.taltato.appstore.controller.AppDownloadController;
import com.taltato.appstore.model.entity.AppDetailEntity;
import com.taltato.appstore.model.entity.AppListEntity;
import com.taltato.appstore.model.entity.BaseAppEntity;
import com.taltato.appstore.ui.view.SharePanel;
import com.taltato.appstore.ui.view.stickheaderviewpager.StickHeaderViewPager;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class APPDetailActivity extends BaseFragmentActivity {
    @ViewInject(R.id.shvp_content)
    StickHeaderViewPager contentPager;
    @ViewInject(R.id.iv_app_detail_icon)
    ImageView icon;
    @ViewInject(R.id.tv_name)
    TextView nameView;
    @ViewInject(R.id.tv_vb)
    TextView priceView;
    @ViewInject(R.id.app_star)
    SimpleRatingBar ratingBar;
    @ViewInject(R.id.tv_download_num)
    TextView downloadNumView;
    @ViewInject(R.id.tabs)
    SlidingTabLayout tabs;
    @ViewInject(R.id.btn_download)
    Button downloadButton;
    @ViewInject(R.id.pb_ok_charge)
    ProgressBar okChargeProgress;
    @ViewInject(R.id.app_progress)
    @Nullable
    ProgressBar progressBar;

    /**
     * The app id that both fragments use for their requests.
     */
    private String aId;
    private String packageName;
    private BaseAppEntity appEntity;
    private AppDownloadController downloadController;

    public String getAId() {
        return aId;
    }

    public String getAppPackageName() {
        return packageName;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_app_detail;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle(R.string.app_detail);
        setRightButtonImage(R.drawable.share);
        // The fragments are added in the same order as the tab titles below, so tab 0 is the
        // detail page and tab 1 is comments.
        StickHeaderViewPager.Builder.bind(contentPager)
                .setFragmentManager(getSupportFragmentManager())
                .addFragments(APPDetailFragment.newInstance(), APPCommentsFragment.newInstance())
                .build();
        String[] titles = new String[]{getString(R.string.app_detail), getString(R.string.comment)};
        tabs.setViewPager(contentPager.getViewPager(), titles);
        // Hidden here. The detail fragment makes it visible once the full detail entity has been
        // bound, so a click always finds an AppDetailEntity.
        downloadButton.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        super.initData();
        Intent intent = getIntent();
        // An Intent carrying an "app" extra supplies both the id and the header data. Otherwise
        // only the "aId" string extra is used, and the header waits for the detail fragment.
        appEntity = (AppListEntity) intent.getSerializableExtra("app");
        if (appEntity != null) {
            aId = appEntity.getaId();
        } else {
            aId = intent.getStringExtra("aId");
        }

        // Does nothing when appEntity is null.
        bindAppEntity(appEntity);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    public void bindAppEntity(BaseAppEntity appEntity) {
        if (appEntity != null) {
            this.appEntity = appEntity;
            packageName = appEntity.getPackages();

            nameView.setText(appEntity.getName());
            String star = appEntity.getStar();
            if (!TextUtils.isEmpty(star)) {
                // Star arrives as a decimal string, for example "4.5", which gives a rating of
                // 4.5.
                float score = Float.valueOf(star);
                ratingBar.setRating(score);
            }
            // Shows the count in parentheses, for example "(12)", and "(0)" when it is missing.
            downloadNumView.setText(String.format("(%s)", appEntity.getAssess() == null ? "0" : appEntity.getAssess()));
            String price = appEntity.getPrice();
            if (!TextUtils.isEmpty(price)) {
                // A price of "0" shows the free label. Any other value is followed by the currency
                // suffix, so "5" becomes 5 plus that suffix.
                priceView.setText("0".equals(price) ? getString(R.string.free) : (price + context.getString(R.string.v_cost)));
            }

            ImageLoader.getInstance().displayImage(appEntity.getIcon(), icon, ImageOptions.getInstance().getAppIconOptions());
        }
    }

    @Event({R.id.btn_download, R.id.rightButton})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_download:
                if (downloadController == null) {
                    // Fetched once and then reused, but it gets the current context on every
                    // click.
                    downloadController = AppDownloadController.getInstance();
                }
                downloadController.setContext(context);

                // The cast relies on the detail fragment having bound an AppDetailEntity first,
                // which is when this button becomes visible.
                downloadController.downloadDetailApp((AppDetailEntity) appEntity);
                break;
            case R.id.rightButton:
                // Nothing is shared until some entity has been bound. The share link is built by
                // putting aId into the share URL pattern.
                if (appEntity != null) {
                    SharePanel.newInstance().setShareListener(new SharePanel.OnShareListener() {
                        @Override
                        public void onShareDone() {
                            showToast(getString(R.string.share_success));
                        }
                    }).setShareContent(appEntity.getName(), appEntity.getDes(),
                            appEntity.getIcon(), String.format(ApiUrls.ShareUrls.shareDetail, aId))
                            .show(getFragmentManager(), "SharePanel");
                }
                break;
        }
    }
}
