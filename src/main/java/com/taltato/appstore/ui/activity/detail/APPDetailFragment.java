/*
 * Shows the detail tab of the app page: description, screenshots, optional video, change log,
 * metadata, the download control, and a row of recommended apps. initView creates the controller
 * and asks for the detail of the activity's aId. onResume asks again on every later resume.
 * showAppDetail fills the views, hands the entity to the activity for its header and download
 * button, starts tracking the download item, and then requests the recommendations. The
 * recommendation result arrives in showAppList. The loading view shows failures and sends retries
 * back to loadDetail.
 */
package com.taltato.appstore.ui.activity.detail;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.taltato.appstore.R;
import com.taltato.appstore.apputil.ImageOptions;
import com.taltato.appstore.common.util.CommonLog;
import com.taltato.appstore.common.util.DateUtil;
import com.taltato.appstore.controller.AppDataController;
import com.taltato.appstore.controller.AppDownloadController;
import com.taltato.appstore.controller.account.DetailView;
import com.taltato.appstore.model.entity.AppDetailEntity;
import com.taltato.appstore.model.entity.AppListEntity;
import com.taltato.appstore.model.item.AppDetailItem;
import com.taltato.appstore.model.item.ViewHolder;
import com.taltato.appstore.ui.activity.MainActivity;
import com.taltato.appstore.ui.view.ExpandableTextView;
import com.taltato.appstore.ui.view.LoadingView;
import com.taltato.appstore.ui.view.stickheaderviewpager.StickHeaderScrollViewFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class APPDetailFragment extends StickHeaderScrollViewFragment
        implements DetailView.DetailCallback, LoadingView.OnRetryListener {

    @ViewInject(R.id.ll_container)
    LinearLayout container;
    @ViewInject(R.id.lv_shoot)
    RecyclerView shootList;
    @ViewInject(R.id.ll_video)
    LinearLayout videoLayout;
    @ViewInject(R.id.iv_video)
    ImageView videoImage;
    @ViewInject(R.id.tv_app_des)
    ExpandableTextView desView;
    @ViewInject(R.id.ll_newest_info)
    LinearLayout newestInfoLayout;
    @ViewInject(R.id.tv_newest_info)
    ExpandableTextView newestInfoView;
    @ViewInject(R.id.tv_developer)
    TextView developerView;
    @ViewInject(R.id.tv_category)
    TextView categoryView;
    @ViewInject(R.id.tv_update_time)
    TextView updateTimeView;
    @ViewInject(R.id.tv_version)
    TextView versionView;
    @ViewInject(R.id.tv_size)
    TextView sizeView;
    @ViewInject(R.id.tv_support)
    TextView supportView;
    @ViewInject(R.id.tv_language)
    TextView languageView;
    @ViewInject(R.id.lv_recommend_app)
    RecyclerView recommendList;

    @ViewInject(R.id.loading_view)
    LoadingView loadingView;
    String videoUrl;
    private AppDataController controller;

    public static APPDetailFragment newInstance() {
        APPDetailFragment fragment = new APPDetailFragment();
        return fragment;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflateContentView(inflater, container, savedInstanceState);
    }

    @Override
    public ScrollView inflateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The content root must be a ScrollView for the sticky-header pager. Injection binds the
        // @ViewInject fields to this inflated view.
        ScrollView view = (ScrollView) inflater.inflate(R.layout.fragment_app_detail, container, false);
        x.view().inject(this, view);
        return view;
    }

    @Override
    public void initView() {
        // Registers this fragment for the loading view's retry, which calls loadDetail again.
        loadingView.setOnLoadingListener(this);
        controller = new AppDataController(this, getActivity());
        loadDetail();
    }

    private void loadDetail() {
        controller.getAppDetail(((APPDetailActivity) getActivity()).getAId());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The controller is null until initView has run, so only later resumes trigger a reload.
        if (controller != null) {
            loadDetail();
        }
    }

    @Override
    public void showAppDetail(AppDetailEntity appEntity) {
        // Marks loading as done and shows the content container before filling it.
        loadingView.onLoadSuccess();
        container.setVisibility(View.VISIBLE);
        ((APPDetailActivity) getActivity()).bindAppEntity(appEntity);

        String des = appEntity.getDes();
        CommonLog.error(des);
        // If the expandable view throws on the text, it is set again with newline characters
        // removed.
        try {
            desView.setText(des);
        } catch (Exception e) {
            CommonLog.error(e.getMessage());
            desView.setText(des.replaceAll("\\n",""));
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(OrientationHelper.HORIZONTAL);
        shootList.setLayoutManager(layoutManager);
        // Screenshots scroll horizontally. The adapter gets the snapshot list and the image
        // direction.
        shootList.setAdapter(new ShootAdapter(getActivity(), (ArrayList) appEntity.getSnapshot(), appEntity.getDirection()));

        videoUrl = appEntity.getVideo();
        String videoCover = appEntity.getVideoImage();
        if (!TextUtils.isEmpty(videoUrl)) {
            videoLayout.setVisibility(View.VISIBLE);
            // The cover height is 5/11 of the screen width minus 40 px. On a 1080-px screen: (1080
            // - 40) * 5 / 11 = 472 px, using integer division.
            int videoWidth = MainActivity.screenWidth - 40;
            videoImage.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, videoWidth * 5 / 11));
            ImageLoader.getInstance().displayImage(videoCover, videoImage, ImageOptions.getInstance().getAppIconOptions());
        } else {
            videoLayout.setVisibility(View.GONE);
        }

        String log = appEntity.getLog();
        // A log equal to the text "null" is treated as missing, so the whole change-log block is
        // hidden.
        if (!TextUtils.isEmpty(log) && !"null".equals(log)) {
            newestInfoLayout.setVisibility(View.VISIBLE);
            newestInfoView.setVisibility(View.VISIBLE);
            try {
                newestInfoView.setText(log);
            } catch (Exception e) {
                CommonLog.error(e.getMessage());
                newestInfoView.setText(log.replaceAll("\\n",""));
            }
        } else {
            newestInfoLayout.setVisibility(View.GONE);
            newestInfoView.setVisibility(View.GONE);
        }
        developerView.setText(appEntity.getDeveloper());
        categoryView.setText(appEntity.getCatename());
        // The time field is a string of seconds, so it is converted to milliseconds before
        // formatting.
        updateTimeView.setText(DateUtil.formatChinese(Integer.valueOf(appEntity.getTime()) * 1000L));
        versionView.setText(appEntity.getVersion());
        String size = appEntity.getFileSize();
        // Whole sizes lose their decimals: "12.00" becomes "12MB", while "12.50" stays "12.50MB".
        if (size.contains(".00")) {
            sizeView.setText(Math.round(Float.valueOf(size)) + "MB");
        } else {
            sizeView.setText(appEntity.getFileSize() + "MB");
        }
        if (!TextUtils.isEmpty(appEntity.getLanguage())) {
            languageView.setText(appEntity.getLanguage());
        } else {
            languageView.setText(R.string.simplified_Chinese);
        }
        if (!TextUtils.isEmpty(appEntity.getOsVersion())) {
            supportView.setText(appEntity.getOsVersion());
        } else {
            supportView.setText(R.string.default_os_version);
        }

        ((APPDetailActivity) getActivity()).downloadButton.setTag(appEntity.getPackages());
        ((APPDetailActivity) getActivity()).okChargeProgress.setTag(appEntity.getPackages());
        ((APPDetailActivity) getActivity()).progressBar.setTag(appEntity.getPackages());
        ((APPDetailActivity) getActivity()).downloadButton.setVisibility(View.VISIBLE);
        ViewHolder holder = new ViewHolder.Builder()
                .setActionButton(((APPDetailActivity) getActivity()).downloadButton)
                .setSecondProgressBar(((APPDetailActivity) getActivity()).okChargeProgress)
                .setProgressBar(((APPDetailActivity) getActivity()).progressBar)
                .build();
        AppDetailItem item = new AppDetailItem(appEntity, holder, 2);
        AppDownloadController.getInstance().startDownloadItem(item);

        // Recommendations are requested only after the detail is shown, using its category and app
        // id. The result arrives in showAppList.
        HashMap<String, Object> params = new HashMap<>();
        params.put("cid", appEntity.getcId());
        params.put("appid", appEntity.getaId());
        controller.getAppList(params);
    }

    @Override
    public void showDetailError(String msg) {
        loadingView.onLoadFailure(msg);
    }

    @Override
    public void showAppList(List<AppListEntity> list) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(OrientationHelper.HORIZONTAL);
        recommendList.setLayoutManager(layoutManager);
        // Once the recommendations are in, both expandable texts are toggled once, and onLoadMore
        // toggles them again.
        recommendList.setAdapter(new RecommendAdapter(getActivity(), list));
        desView.toggle();
        newestInfoView.toggle();
    }

    @Override
    public void onLoadMore() {
        desView.toggle();
        newestInfoView.toggle();
    }

    @Override
    public void onRetry() {
        loadDetail();
    }

    @Event(R.id.iv_video)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_video:
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Opens the video URL from the last detail load in an external player as an mp4.
                Uri uri = Uri.parse(videoUrl);
                intent.setDataAndType(uri, "video/mp4");
                startActivity(intent);
                break;
        }
    }
}
