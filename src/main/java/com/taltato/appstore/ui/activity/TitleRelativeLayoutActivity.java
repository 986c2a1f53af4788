/*
 * Abstract base for pull-to-refresh list screens whose rows are BaseTitleEntity items delivered
 * through the TitleListView callbacks. showTitles and showTitlePages show either the refresh
 * layout or the no-data stub, depending on the list size, and pass the entities to the list
 * controller. Only showTitles hides the progress layout that showLoading reveals. Subclasses
 * supply getBackHandler so that back leaves edit mode before normal back handling.
 */
package com.taltato.appstore.ui.activity;

import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;

import com.taltato.appstore.R;
import com.taltato.appstore.common.base.activity.BaseRefreshAbsListActivity;
import com.taltato.appstore.common.base.adapter.ListDataAdapter;
import com.taltato.appstore.common.util.CommonLog;
import com.taltato.appstore.controller.AppManageController;
import com.taltato.appstore.controller.account.TitleListView;
import com.taltato.appstore.model.entity.BaseTitleEntity;
import com.taltato.appstore.ui.view.ProgressRelativeLayout;
import com.taltato.appstore.ui.view.TitleRelativeLayout;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 带标题列表的刷新列表界面基类
 */
public abstract class TitleRelativeLayoutActivity extends BaseRefreshAbsListActivity<BaseTitleEntity>
        implements TitleListView.TitleCallback {
    @ViewInject(R.id.titleRL)
    @Nullable
    protected TitleRelativeLayout titleRelativeLayout;
    @ViewInject(R.id.refreshFrameLayout)
    protected PtrFrameLayout refreshLayout;
    @ViewInject(R.id.nodata)
    @Nullable
    protected ViewStub noDataStub;
    @ViewInject(R.id.progress_layout)
    protected ProgressRelativeLayout progressLayout;

    /**
     * The last list received from either show callback; it is null before the first callback.
     */
    private List<BaseTitleEntity> titleEntities;

    @Override
    protected ListDataAdapter createAdapter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_title_relativelayout;
    }

    @Override
    public void showLoading() {
        super.showLoading();
        progressLayout.setVisibility(View.VISIBLE);
        progressLayout.showProgress();
    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    public void showTitles(List<BaseTitleEntity> entities) {
        titleEntities = entities;
        // entities must be non-null. An empty list shows the stub, and setting a ViewStub to
        // VISIBLE inflates its layout.
        if (entities.size() > 0) {
            refreshLayout.setVisibility(View.VISIBLE);
            noDataStub.setVisibility(View.GONE);
        } else {
            noDataStub.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        }

        getAbsListController().setData(entities);
        // The progress layout is hidden only after the data has been handed to the list.
        progressLayout.setVisibility(View.GONE);
        progressLayout.showContent();

    }

    @Override
    public void showTitlePages(List<BaseTitleEntity> entities, List<BaseTitleEntity> removedData) {
        titleEntities = entities;
        if (entities.size() > 0) {
            refreshLayout.setVisibility(View.VISIBLE);
            noDataStub.setVisibility(View.GONE);
        } else {
            noDataStub.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        }

        getAbsListController().setData(entities);

        // The default handler only logs the size, so removedData must be non-null.
        onDataDeleted(removedData);

    }

    protected void onDataDeleted(List<BaseTitleEntity> entities) {
        CommonLog.info("删除数据" + entities.size());
    }

    /**
     * This screen always reports index 0, and the setter below ignores its argument.
     */
    @Override
    public int getSelectedIndex() {
        return 0;
    }

    @Override
    public void refresh() {
        // A refresh request closes this screen instead of reloading it.
        finishActivity();
    }

    @Override
    public void setSelectedIndex(int index) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppManageController appManageController = getBackHandler();
            // While the handler is editing, back only leaves edit mode and consumes the key;
            // otherwise the base class handles it.
            if (appManageController != null && appManageController.isEditing()) {
                appManageController.onEditClick();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public List<BaseTitleEntity> getTitleEntities() {
        return titleEntities;
    }

    protected abstract AppManageController getBackHandler();
}
