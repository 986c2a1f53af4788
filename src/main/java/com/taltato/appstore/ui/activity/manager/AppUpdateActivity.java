/*
 * Shows the list of apps that have updates, switching among the list, an error state with a retry
 * button and an inflated no-data view. The presenter comes from createController, and each
 * getPresenter() call here is cast to UpdateListController on the strength of that pairing.
 * checkUpdates runs from initListener, on every onResume, after a retry tap and on an EventBus
 * message with code 19. Results arrive in showAppList, which picks the visible state from null,
 * empty or non-empty input. EventMessage registration made in initView is undone in onDestroy.
 */
package com.taltato.appstore.ui.activity.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewStub;

import com.taltato.appstore.R;
import com.taltato.appstore.apputil.CommonUtils;
import com.taltato.appstore.common.EventMessage;
import com.taltato.appstore.common.base.activity.BaseMVPRefreshAbsListActivity;
import com.taltato.appstore.common.base.adapter.ListDataAdapter;
import com.taltato.appstore.common.base.refresh.ViewBoundController;
import com.taltato.appstore.common.util.CommonLog;
import com.taltato.appstore.common.util.ToastUtil;
import com.taltato.appstore.controller.UpdateListController;
import com.taltato.appstore.controller.account.AppListView;
import com.taltato.appstore.model.entity.AppListEntity;
import com.taltato.appstore.ui.adapter.AppUpdateAdapter;
import com.taltato.appstore.ui.view.ProgressRelativeLayout;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ViewInject;

/**
 * @desciption : app 更新activity
 */
public class AppUpdateActivity extends BaseMVPRefreshAbsListActivity implements AppListView.AppListLoadCallback {

    /**
     * 进度条
     */
    @ViewInject(R.id.progress_layout)
    @Nullable
    ProgressRelativeLayout progressLayout;
    /**
     * 刷新view
     */
    @ViewInject(R.id.refreshFrameLayout)
    @Nullable
    PtrFrameLayout refreshLayout;
    /**
     * 没有数据界面
     */
    @ViewInject(R.id.app_update_no_data_layout)
    @Nullable
    private ViewStub noDataStub;
    /**
     * Injected with the same id as noDataStub. setNoDataVisible inflates the stub while this field
     * is null or still holds the stub.
     */
    @ViewInject(R.id.app_update_no_data_layout)
    @Nullable
    private View noDataView;


    @Override
    public ViewBoundController createPresenter() {
        // Delegates to createController so the presenter is an UpdateListController, the type
        // every getPresenter() cast in this class relies on.
        return createController();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, AppUpdateActivity.class);
        CommonUtils.startActivityWithAnim(context, intent);
    }

    @Override
    protected void initControllers() {
        super.initControllers();
        // Pull-to-refresh is turned off right after the base controllers are set up, and load-more
        // is turned off in initData, so new data comes from checkUpdates calls.
        getAbsListController().setRefreshEnabled(false);
    }

    public UpdateListController createController() {
        return new UpdateListController(context, this);
    }

    @Override
    protected ListDataAdapter createAdapter() {
        return new AppUpdateAdapter(context);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_update_manager;
    }

    @Override
    protected void initView() {
        super.initView();
        EventMessage.register(this);
        setTitle(R.string.mine_updata);
    }

    @Override
    protected void initData() {
        super.initData();
        getAbsListController().setLoadMoreEnabled(false);
        // Retry taps on the error state that showAppList shows for a null result are routed to
        // retryLoad.
        progressLayout.setRetryClicklistener(
                new ProgressRelativeLayout.RetryListener() {
                    @Override
                    public void onRetry() {
                        retryLoad();
                    }
                }
        );
    }

    private void retryLoad() {
        // Shows the spinner first, then posts checkUpdates 500 ms later on a Handler bound to the
        // calling thread's Looper, which is the main thread when triggered by the retry tap.
        progressLayout.showProgress();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ((UpdateListController) getPresenter()).checkUpdates();
            }
        }, 500L);
    }

    @Override
    protected void initListener() {
        super.initListener();
        ((UpdateListController) getPresenter()).checkUpdates();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void InstalledSuccess(EventMessage event) {
        // EventBus hands every EventMessage to both subscriber methods of this class, so each
        // filters by code; only code 19 starts a new update check.
        if (event.getCode() == 19) {
            ((UpdateListController) getPresenter()).checkUpdates();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((UpdateListController) getPresenter()).checkUpdates();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the base teardown so this activity stops receiving EventMessage posts
        // first.
        EventMessage.unregister(this);
        super.onDestroy();
    }

    @Override
    public void showAppList(List<AppListEntity> appLists) {

        // A null list means the load failed: the list is hidden and the error text with its retry
        // button is shown.
        if (appLists == null) {
            refreshLayout.setVisibility(View.GONE);
            progressLayout.setVisibility(View.VISIBLE);
            progressLayout.showErrorText();
            setNoDataVisible(false);
        } else if (appLists.size() == 0) {
            // An empty list hides both the list and the progress layout and shows the no-data
            // view.
            refreshLayout.setVisibility(View.GONE);
            progressLayout.setVisibility(View.GONE);
            setNoDataVisible(true);
        } else {
            // A non-empty list is shown and handed to the list controller as its data.
            refreshLayout.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
            setNoDataVisible(false);
            getAbsListController().setData(appLists);
        }
    }

    // 设置无数据页面可见
    private void setNoDataVisible(boolean visible) {
        // noDataView starts as null or as the stub itself; a hide request then returns early
        // because nothing was inflated, while a show request inflates the stub once and keeps the
        // inflated view, so later calls skip this block and only adjust visibility.
        if (noDataView == null || noDataView instanceof ViewStub) {
            if (!visible) {
                return;
            } else {
                noDataView = noDataStub.inflate();
            }
        }
        // Visibility is only set when it differs from the requested state.
        if (visible && noDataView.getVisibility() != View.VISIBLE) {
            noDataView.setVisibility(View.VISIBLE);
        } else if (!visible && noDataView.getVisibility() != View.GONE) {
            noDataView.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getDownloadPathErrorEvent(EventMessage event) {
        // Code 16 carries a text message that is logged and shown as a toast; if either call
        // throws, the exception is caught and a fixed text is logged instead.
        if (event.getCode() == 16) {
            String message = event.getMessage();
            try {
                CommonLog.error(message);
                ToastUtil.showToast(context, message);
            } catch (Exception e) {
                CommonLog.error("catch:获取下载地址错误EventBus");
            }
        }
    }
}
