/*
 * Shows a paged, pull-to-refresh list of apps whose first page is split between a header and the
 * list. Each load goes through loadPage, which waits 500 ms and asks the AppDataController for one
 * page. The controller answers through showAppList, which puts the first three entries into the
 * header, copies each entry's stored download state onto it and hands the rest to the refresh
 * controller. The page field is shared by the paging listener, the refresh listener and
 * showAppList, so a refresh reloads whichever page was last requested. Event-bus messages, picked
 * by numeric code, redraw the rows, start a refresh or show an error toast.
 */
package com.taltato.appstore.ui.fragment;

import android.content.Intent;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.taltato.appstore.R;
import com.taltato.appstore.common.EventMessage;
import com.taltato.appstore.common.base.adapter.ListDataAdapter;
import com.taltato.appstore.common.base.fragment.BaseMVPRefreshAbsListFragment;
import com.taltato.appstore.common.base.refresh.ViewBoundController;
import com.taltato.appstore.common.download.StartListener;
import com.taltato.appstore.common.download.ResponseCallback;
import com.taltato.appstore.common.download.ViewEventListener;
import com.taltato.appstore.common.util.ActivityStack;
import com.taltato.appstore.common.util.CommonLog;
import com.taltato.appstore.common.util.DensityUtil;
import com.taltato.appstore.common.util.ToastUtil;
import com.taltato.appstore.controller.AppDataController;
import com.taltato.appstore.controller.AppDownloadController;
import com.taltato.appstore.controller.account.DetailView;
import com.taltato.appstore.model.download.DownloadInfo2;
import com.taltato.appstore.model.download.DownloadManager;
import com.taltato.appstore.model.entity.AppListEntity;
import com.taltato.appstore.ui.activity.detail.APPDetailActivity;
import com.taltato.appstore.ui.adapter.AppAdapter;
import com.taltato.appstore.ui.view.LoadingView;
import com.taltato.appstore.ui.view.RecommendListHeader;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ViewInject;

/**
 * Info:
 * 1.加载监听 下拉刷新 上拉加载 控件点击事件
 * 2.EventBus事件的注册
 *
 */

public class GameFragment extends BaseMVPRefreshAbsListFragment implements DetailView.AppListRefreshCallback, LoadingView.OnRetryListener {


    @ViewInject(R.id.contentView)
    private ListView listView;
    @ViewInject(R.id.refreshFrameLayout)
    protected PtrFrameLayout refreshLayout;
    /**
     * Marked nullable, yet initViews, showAppList, onLoadMore and the loading calls use it without
     * a check, so the layout must contain this view.
     */
    @ViewInject(R.id.loading_view)
    @Nullable
    LoadingView loadingView;


    /**
     * Set by createController when createPresenter runs; loadPage needs it to request pages.
     */
    private AppDataController controller;
    /**
     * The same object returned from createListAdapter; kept to reach item clicks, list items and
     * redraws.
     */
    private AppAdapter adapter;

    private RecommendListHeader headerView;
    /**
     * Holds at most three entries of the first page for the header; it is cleared and refilled in
     * place on each first-page result.
     */
    private List<AppListEntity> entities;
    /**
     * Page last requested by the paging listener; it starts at 1, and showAppList treats 1 as a
     * fresh list with a header split.
     */
    private int page = 1;
    /**
     * Guards addFooter so the spacer is added once, however many pages arrive.
     */
    private boolean footerAdded = false;

    @Override
    public ViewBoundController createPresenter() {
        return createController();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_game;
    }

    @Override
    protected void initControllers() {
        super.initControllers();
        // Auto refresh is off; the first load comes from initData instead.
        getAbsListRefreshController().setAutoRefresh(false);
        AppDownloadController appDownloadController = AppDownloadController.getInstance();
        // The download controller is a shared instance, so it is pointed at this fragment's
        // activity here and again in onResume.
        appDownloadController.setContext(activity);
        addController(AppDownloadController.class.getSimpleName(), appDownloadController, false);
        // Registers the @Subscribe handlers below with the event bus.
        EventMessage.register(this);
    }


    @Override
    protected ListDataAdapter<AppListEntity> createListAdapter() {
        return adapter = new AppAdapter(activity);
    }

    public AppDataController createController() {
        controller = new AppDataController(this, activity);
        return controller;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The header is filled with the first three apps of page 1 in showAppList.
        headerView = new RecommendListHeader(activity, null);
        listView.addHeaderView(headerView.getHeaderView());

        refreshLayout.disableWhenHorizontalMove(true);
        getAbsListRefreshController().setRefreshEnabled(true);
        // The fragment is its own retry listener; onRetry reloads the stored page.
        loadingView.setOnLoadingListener(this);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        getAbsListRefreshController().setPageListener(new ResponseCallback() {

            @Override
            public void onLoadPage(int page) {
                CommonLog.debug("onRefresh:" + page);
                // The page is stored before loading so showAppList can tell a first page from a
                // later one.
                GameFragment.this.page = page;
                loadPage(page);
            }
        });

        getAbsListRefreshController().setListener(new StartListener() {

            @Override
            public void onRefreshStart() {
                // Reloads the stored page, which is not reset to 1 here.
                loadPage(page);
            }
        });
        adapter.setOnItemChildViewClickListener(new ViewEventListener() {
            @Override
            public void onViewEvent(View v, int p, int tag, Object data) {
                // Download button taps are only logged; a tap on any other child view opens the
                // detail screen with the row's entity as the "app" extra.
                if (v.getId() == R.id.app_download) {
                    CommonLog.debug("下载按钮被点击了：" + p);
                } else {
                    AppListEntity entity = adapter.getItem(p);
                    Intent intent = new Intent(activity, APPDetailActivity.class);
                    intent.putExtra("app", entity);
                    ActivityStack.startActivity(activity, intent);
                }
            }

        });
    }


    @Override
    protected void initData() {
        super.initData();
        // Created before the first load so showAppList has a list to fill.
        entities = new ArrayList<>();
        loadPage(page);
    }

    private void loadPage(final int curPage) {
        // A Handler built with no looper binds to the calling thread's looper; curPage is
        // captured, so a later change to the page field does not alter a request already waiting
        // out its 500 ms delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                final HashMap<String, Object> params = new HashMap<>();
                params.put("page", curPage);
                controller.getAppList(params);
            }
        }, 500);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (headerView != null) {
            headerView.refresh();
        }
        // Redraws the header and rows each time the fragment returns to the front.
        adapter.notifyDataSetChanged();
        if (activity != null) {
            AppDownloadController.getInstance().setContext(activity);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void showAppList(List<AppListEntity> result) {
        // A null result counts as a failed load: the no-network hint is shown and the list is left
        // unchanged.
        if (result == null) {
            loadingView.onLoadFailure(activity.getResources().getString(R.string.no_netword_hint));
        } else {
            loadingView.onLoadSuccess();
            refreshLayout.setVisibility(View.VISIBLE);
            List<AppListEntity> contents = new ArrayList<>();
            // Example: 10 results on page 1 put items 0 to 2 into the header and items 3 to 9 into
            // the list; with 3 or fewer results all go to the header and the list receives an
            // empty contents list.
            if (page == 1) {//刷新
                if (result.size() <= 3) {//若个数不超过3直接全部放完
                    entities.clear();
                    entities.addAll(result);
                } else {
                    entities.clear();
                    for (int i = 0; i < result.size(); i++) {
                        if (i < 3) {
                            entities.add(result.get(i));
                        } else {
                            contents.add(result.get(i));
                        }
                    }
                }
                // The same entities list object is passed again on every first-page load.
                headerView.setEntities(entities);
            } else {
                // Later pages go to the list as received, with no header split.
                contents = result;
            }

            //设置应用的状态
            for (AppListEntity appListEntity : result) {
                DownloadInfo2 downloadInfo = DownloadManager.getInstance().findByTypeAndScheme(0, appListEntity.getPackages());
                if (downloadInfo != null) {
                    com.taltato.appstore.model.download.DownloadState state = downloadInfo.getFileDownloadState();
                    appListEntity.setState(state);
                }
            }

            // Contents rather than result is passed, so header entries are not repeated in the
            // list.
            getAbsListRefreshController().setData(contents);
            addFooter();
        }

    }

    @Override
    public void onLoadMore() {
        // This callback shows the same no-network hint as a failed load.
        loadingView.onLoadFailure(activity.getResources().getString(R.string.no_netword_hint));
    }

    private void addFooter() {
        if (!footerAdded) {
            View view = new View(activity);
            // A blank 49 dp spacer at the bottom of the list, converted to pixels for the screen
            // density.
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(activity, 49)));
            listView.addFooterView(view);
            footerAdded = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getDownloadPathErrorEvent(EventMessage message) {
        // Only code 16 is handled: the message text is logged and shown as a toast, and an
        // exception while doing so is logged instead of thrown.
        if (message.getCode() == 16) {
            String msg = message.getMessage();
            try {
                CommonLog.error(msg);
                ToastUtil.showToast(activity, msg);
            } catch (Exception e) {
                CommonLog.error("catch:获取下载地址错误EventBus");
            }
        }
    }

    /**
     * 安装应用的监听
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void appInstalledSuccess(EventMessage message) {
        int code = message.getCode();
        // Only code 19 redraws the header and rows; other codes are ignored.
        if (code == 19) {
            if (headerView != null) {
                headerView.refresh();
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 卸载应用的监听
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void appUnInstalledSuccess(EventMessage message) {
        int code = message.getCode();
        // Same redraw as appInstalledSuccess, but for code 18.
        if (code == 18) {
            if (headerView != null) {
                headerView.refresh();
            }
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * 登录成功 请求服务器数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginSuccess(EventMessage message) {
        int code = message.getCode();
        if (code == 33) {
            // Code 33 starts a refresh through the refresh controller.
            getAbsListRefreshController().notifyRefresh();
        }
    }

    /**
     * 获取下载地址成功
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getPathSuccess(EventMessage message) {
        int code = message.getCode();
        if (code == 34) {
            // Code 34 carries a package name; every item in the adapter's list with that package
            // gets ispay set to "1" before the rows are redrawn.
            String pkgName = message.getMessage();
            List<AppListEntity> appListEntities = adapter.getList();
            for (int i = 0; i < appListEntities.size(); i++) {
                if (appListEntities.get(i).getPackages().equals(pkgName)) {
                    appListEntities.get(i).setIspay("1");
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 删除下载任务成功
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteDownloadSuccess(EventMessage message) {
        int code = message.getCode();
        if (code == 35) {
            // Code 35 starts the same refresh as code 33.
            getAbsListRefreshController().notifyRefresh();
        }
    }

    @Override
    public void onRetry() {
        // Retries the stored page after the same 500 ms delay.
        loadPage(page);
    }

}
