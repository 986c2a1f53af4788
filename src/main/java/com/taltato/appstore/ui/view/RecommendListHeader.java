/*
 * Builds a header view with three ranked recommendation rows and binds them to a list of app
 * entries. The constructor inflates the layout, collects the rows in first, second, third order,
 * hides them and binds once; setEntities and refresh rebind later. Binding shows one row per entry
 * and fills in its crown, rank, rating, icon and name. It also tags the download views with the
 * entry's package and attaches click handlers that open the detail screen or start a download
 * through the shared AppDownloadController. Finally it hands each row's views to that controller
 * through startDownloadItem.
 */
package com.taltato.appstore.ui.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.taltato.appstore.R;
import com.taltato.appstore.apputil.ImageOptions;
import com.taltato.appstore.common.util.ActivityStack;
import com.taltato.appstore.controller.AppDownloadController;
import com.taltato.appstore.model.entity.AppListEntity;
import com.taltato.appstore.model.item.AppListItem;
import com.taltato.appstore.model.item.ViewHolder;
import com.taltato.appstore.ui.activity.detail.APPDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class RecommendListHeader {


    private Context context;

    private View headerView;

    /**
     * The three row layouts in rank order; entry i of entities is always bound to row i here.
     */
    private List<RelativeLayout> recommendLayouts;

    /**
     * The same list object the caller passed to the constructor, not a copy, so changes the caller
     * makes to it appear on the next refresh().
     */
    private List<AppListEntity> entities;

    private AppDownloadController controller;

    /**
     * The list is bound right away, and each entry needs a row of its own, so it should hold at
     * most three entries.
     */
    public RecommendListHeader(Context context, List<AppListEntity> entities) {
        this.context = context;
        this.entities = entities;
        initViews();
    }

    public void setEntities(List<AppListEntity> entities) {
        // This reuses the list passed to the constructor, so clear() also empties the caller's
        // copy of that list; the given entries are copied first in case it is that same list.
        List<AppListEntity> given = new ArrayList<>(entities);
        if (this.entities != null) {
            this.entities.clear();
        } else {
            this.entities = new ArrayList<>();
        }
        this.entities.addAll(given);
        bindRecommendItems();
    }

    /**
     * Rebinds the current list, for example after the caller changed the list object it passed in;
     * visibility, tags, texts and listeners are all set again.
     */
    public void refresh() {
        bindRecommendItems();
    }

    private void initViews() {
        recommendLayouts = new ArrayList<>();
        // Inflated with no parent, so the header belongs to no view tree until the caller adds the
        // view returned by getHeaderView().
        headerView = LayoutInflater.from(context).inflate(R.layout.view_head_game_list, null);
        // Each row starts hidden; bindRecommendItems makes visible only the rows that have an
        // entry.
        RelativeLayout firstLayout = (RelativeLayout) headerView.findViewById(R.id.rl_recommend_first);
        firstLayout.setVisibility(View.GONE);
        recommendLayouts.add(firstLayout);

        RelativeLayout secondLayout = (RelativeLayout) headerView.findViewById(R.id.rl_recommend_second);
        secondLayout.setVisibility(View.GONE);
        recommendLayouts.add(secondLayout);

        RelativeLayout thirdLayout = (RelativeLayout) headerView.findViewById(R.id.rl_recommend_third);
        thirdLayout.setVisibility(View.GONE);
        recommendLayouts.add(thirdLayout);
        // Fetched before the first bind, because binding uses the controller in click handlers and
        // in startDownloadItem.
        controller = AppDownloadController.getInstance();
        bindRecommendItems();
    }

    private void bindRecommendItems() {
        // Rows past the list are hidden again, so a shorter list leaves no stale row.
        for (int i = entities == null ? 0 : entities.size(); i < recommendLayouts.size(); i++) {
            recommendLayouts.get(i).setVisibility(View.GONE);
        }
        // An empty or null list skips all binding and leaves every row hidden by the loop above.
        if (entities != null && entities.size() > 0) {
            for (int i = 0; i < entities.size(); i++) {
                RelativeLayout firstLayout = recommendLayouts.get(i);
                firstLayout.setVisibility(View.VISIBLE);
            }
            for (int i = 0; i < entities.size(); i++) {
                RelativeLayout rowLayout = recommendLayouts.get(i);
                final AppListEntity appEntity = entities.get(i);
                RoundCornerImageView recommendIcon = (RoundCornerImageView) rowLayout.findViewById(R.id.iv_recomend_icon);
                TextView recommendSort = (TextView) rowLayout.findViewById(R.id.iv_recommend_sort);
                SimpleRatingBar recommendRatebar = (SimpleRatingBar) rowLayout.findViewById(R.id.rb_recommend_star);
                TextView recommendName = (TextView) rowLayout.findViewById(R.id.tv_recomend_name);
                final Button recommendDownload = (Button) rowLayout.findViewById(R.id.btn_recommend_download);

                // The download button and each progress view in the row are tagged with this
                // entry's package, replacing any tag from an earlier bind, so a reused row carries
                // the package of the app it now shows.
                recommendDownload.setTag(appEntity.getPackages());

                RelativeLayout recommendNormalLayout = (RelativeLayout) rowLayout.findViewById(R.id.rl_recommend_normal);
                recommendNormalLayout.setTag(appEntity.getPackages());
                RelativeLayout recommendButtonLayout = (RelativeLayout)rowLayout.findViewById(R.id.rl_recommend_download);
                recommendButtonLayout.setTag(appEntity.getPackages());
                ProgressBar recommendProgressBar = (ProgressBar) rowLayout.findViewById(R.id.pb_recommend_progress);
                recommendProgressBar.setTag(appEntity.getPackages());
                TextView recommendProgress = (TextView) rowLayout.findViewById(R.id.tv_recomend_progress);
                recommendProgress.setTag(appEntity.getPackages());
                TextView recommendButton = (TextView) rowLayout.findViewById(R.id.tv_recomend_button);
                recommendButton.setTag(appEntity.getPackages());
                ProgressBar recommendConnectingBar = (ProgressBar) rowLayout.findViewById(R.id.pb_recommend_connect);
                recommendConnectingBar.setTag(appEntity.getPackages());

                // The index picks the crown drawable and rank text, so index 0 gets crown_first
                // and "1" and index 2 gets crown_third and "3"; there is no default branch.
                switch (i) {
                    case 0:
                        recommendSort.setBackgroundResource(R.drawable.crown_first);
                        recommendSort.setText("1");
                        break;
                    case 1:
                        recommendSort.setBackgroundResource(R.drawable.crown_second);
                        recommendSort.setText("2");
                        break;
                    case 2:
                        recommendSort.setBackgroundResource(R.drawable.crown_third);
                        recommendSort.setText("3");
                        break;
                }
                recommendRatebar.setRating(Float.valueOf(appEntity.getStar()));
                ImageLoader.getInstance().displayImage(appEntity.getIcon(), recommendIcon, ImageOptions.getInstance().getAppIconOptions());
                recommendName.setText(appEntity.getName());
                // Listeners are replaced on each bind and capture appEntity, so a tap acts on the
                // entry bound last, not the one shown when the row first appeared.
                rowLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppListEntity temp = appEntity;
                        // The detail screen receives the whole entry under the "app" extra.
                        Intent intent = new Intent(context, APPDetailActivity.class);
                        intent.putExtra("app", temp);
                        ActivityStack.startActivity(context, intent);
                    }
                });
                // The download button and its surrounding layout both set the controller's context
                // before asking it to download the same entry.
                recommendDownload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(controller != null) {
                            controller.setContext(context);
                            controller.downloadListApp(appEntity);
                        }
                    }
                });
                recommendButtonLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        controller.setContext(context);
                        controller.downloadListApp(appEntity);
                    }
                });

                // Assigns the row's views to ViewHolder roles: the button label fills the
                // size-text slot, the progress text fills the title slot, and the connecting bar
                // is the second progress bar.
                ViewHolder holder = new ViewHolder.Builder()
                        .setActionButton(recommendDownload)
                        .setSizeText(recommendButton)
                        .setTitleText(recommendProgress)
                        .setProgressBar(recommendProgressBar)
                        .setButtonLayout(recommendButtonLayout)
                        .setSecondProgressBar(recommendConnectingBar)
                        .setProgressLayout(recommendNormalLayout)
                        .build();

                // Runs once for each bound row on every bind, passing the row's entry together
                // with its holder.
                controller.startDownloadItem(new AppListItem(appEntity, holder, 0));
            }
        }
    }

    /**
     * The same view instance is returned for the object's lifetime, and rebinding updates it in
     * place.
     */
    public View getHeaderView() {
        return headerView;
    }

}
