/*
 * Shows badges with the number of downloads and of available updates, and opens the update,
 * download or installed-apps screen when one of its rows is tapped. An UpdateCheckController built
 * in initViews does the counting and calls onDownloadCount and onUpdateCount back with the totals.
 * Both onResume and onHiddenChanged ask it to count downloads and, when it can build a package
 * parameter map, to check for updates.
 */
package com.taltato.appstore.ui.fragment;

import android.view.View;
import android.widget.TextView;

import com.taltato.appstore.R;
import com.taltato.appstore.common.base.fragment.BaseControllerFragment;
import com.taltato.appstore.controller.UpdateCheckController;
import com.taltato.appstore.controller.account.PagerView;
import com.taltato.appstore.ui.activity.manager.AppUpdateActivity;
import com.taltato.appstore.ui.activity.manager.DownloadManagerActivity;
import com.taltato.appstore.ui.activity.manager.InstalledAppActivity;

import java.util.HashMap;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 管理Fragment
 *
 */
public class ManagementFragment extends BaseControllerFragment implements PagerView.PagerCallback {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_management;
    }

    @ViewInject(R.id.tv_manager_downloading_num)
    private TextView downloadingCountView;
    @ViewInject(R.id.tv_manager_update_num)
    private TextView updateCountView;

    /**
     * Created in initViews; calls made before that find it null.
     */
    private UpdateCheckController controller;

    @Override
    protected void initViews() {
        super.initViews();
        controller = new UpdateCheckController(activity, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The download count is always requested; a null parameter map only skips the update
        // check, leaving the update badge as it was.
        controller.countDownloads();
        HashMap<String, Object> params = controller.buildPackagesParam();
        if (params != null) {
            controller.checkUpdates(params);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Runs on hide as well as on show; the null check covers a call made before initViews has
        // created the controller.
        super.onHiddenChanged(hidden);
        if (controller != null) {
            controller.countDownloads();
            HashMap<String, Object> params = controller.buildPackagesParam();
            if (params != null) {
                controller.checkUpdates(params);
            }
        }
    }

    @Override
    public void onDownloadCount(int count) {
        // 0 or less hides the badge.
        if (count > 0) {
            downloadingCountView.setVisibility(View.VISIBLE);
            downloadingCountView.setText(String.valueOf(count));
        } else {
            downloadingCountView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onUpdateCount(int count) {
        // The badge shows only when the count is above 0.
        if (count <= 0) {
            updateCountView.setVisibility(View.GONE);
        } else {
            updateCountView.setVisibility(View.VISIBLE);
            updateCountView.setText(String.valueOf(count));

        }
    }

    /**
     * xUtils binds this handler to the three rows; any other id does nothing.
     */
    @Event({R.id.ll_manager_update,
            R.id.ll_manager_download,
            R.id.ll_manager_installed})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_manager_update:
                AppUpdateActivity.start(activity);
                break;
            case R.id.ll_manager_download:
                DownloadManagerActivity.start(activity);
                break;
            case R.id.ll_manager_installed:
                InstalledAppActivity.start(activity);
                break;
            default:
                break;
        }

    }
}
