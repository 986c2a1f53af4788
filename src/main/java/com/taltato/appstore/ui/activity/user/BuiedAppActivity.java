/*
 * Shows the user's purchased apps as a paged list filled by PurchasedAppsController, which answers
 * through showAppPage or showEmpty. Three callers read the page field: the first request in
 * initListener, the load-more callback and the loading view's retry. A retry therefore repeats
 * whichever page was requested last. Pull-to-refresh is off, so further pages come only from
 * load-more, and tapping an item opens APPDetailActivity.
 */
package com.taltato.appstore.ui.activity.user;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;

import com.taltato.appstore.R;
import com.taltato.appstore.common.base.activity.BaseRefreshAbsListActivity;
import com.taltato.appstore.common.base.adapter.ListDataAdapter;
import com.taltato.appstore.common.download.ResponseCallback;
import com.taltato.appstore.common.download.ViewEventListener;
import com.taltato.appstore.common.util.ActivityStack;
import com.taltato.appstore.common.util.CommonLog;
import com.taltato.appstore.controller.AppDownloadController;
import com.taltato.appstore.controller.PurchasedAppsController;
import com.taltato.appstore.controller.account.AppListPageView;
import com.taltato.appstore.model.entity.AppListEntity;
import com.taltato.appstore.model.entity.PageResultEntity;
import com.taltato.appstore.ui.activity.detail.APPDetailActivity;
import com.taltato.appstore.ui.adapter.BuiedAdapter;
import com.taltato.appstore.ui.view.LoadingView;

import java.util.LinkedList;

import org.xutils.view.annotation.ViewInject;

public class BuiedAppActivity extends BaseRefreshAbsListActivity<AppListEntity> implements AppListPageView.PageCallback{

    @Nullable
    @ViewInject(R.id.loading_view)
    private LoadingView  loadingView;
    /**
     * Page number of the latest request; it starts at 1, and page 1 is the one that resets the
     * accumulated list.
     */
    private int page = 1;
    private PurchasedAppsController presenter;
    private BuiedAdapter adapter;
    /**
     * Running total of the pages received since the last page-1 load, used only to decide whether
     * to show the empty state.
     */
    private LinkedList<AppListEntity> entities;

    @Override
    protected void initView() {
        super.initView();
        getAbsListController().setRefreshEnabled(false);
        getAbsListController().setLoadMoreEnabled(true);
    }

    @Override
    protected void initControllers() {
        super.initControllers();
        presenter = new PurchasedAppsController(this, this);
        addController(PurchasedAppsController.class.getSimpleName(), presenter, true);
    }

    @Override
    protected void initListener() {
        super.initListener();
        setTitleText(getString(R.string.mine_buied));
        loadingView.onLoading();
        entities = new LinkedList<>();
        presenter.loadPurchasedApps(page,0);
    }

    @Override
    protected ListDataAdapter createAdapter() {
        adapter = new BuiedAdapter(this);
        return adapter;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the rows each time the screen returns to the foreground, and gives the shared
        // download controller this activity as its context.
        adapter.notifyDataSetChanged();
        AppDownloadController.getInstance().setContext(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_buied_app;
    }

    @Override
    protected void initData() {
        super.initData();
        getAbsListController().setPageListener(new ResponseCallback() {
            @Override
            public void onLoadPage(int nextPage) {
                CommonLog.info("buied","--->"+nextPage);
                // Stored before the request so that a later retry asks for the same page and
                // showAppPage knows whether it is page 1.
                page = nextPage;
                presenter.loadPurchasedApps(page,0);
            }
        });

        loadingView.setOnLoadingListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                presenter.loadPurchasedApps(page,0);
            }
        });
        adapter.setOnItemChildViewClickListener(new ViewEventListener() {
            @Override
            public void onViewEvent(final View view, final int position, final int eventType, final Object extraParam) {
                switch (view.getId()) {
                    case R.id.app_layout:
                        // The adapter row at the tapped position is cast to AppListEntity and
                        // passed whole to the detail screen as the "app" extra.
                        AppListEntity singleData = (AppListEntity) adapter.getItem(position);
                        Intent intent = new Intent(context, APPDetailActivity.class);
                        intent.putExtra("app", singleData);
                        ActivityStack.startActivity(context, intent);
                        break;
                    default:
                        break;
                }
            }
        });

    }



    @Override
    public void showAppPage(PageResultEntity<AppListEntity> userFindActivityEntityPageResultEntity) {
        loadingView.onLoadSuccess();
        // A new first page replaces earlier results, so reloading page 1 does not double the
        // count.
        if (page ==1){
            entities.clear();
        }
        entities.addAll(userFindActivityEntityPageResultEntity.getLists());
        // The empty state appears only if nothing has loaded at all. If page 1 gave 10 apps and
        // page 2 gives none, the total is 10, and setData receives the empty page 2.
        if(entities.size() <=0){
            loadingView.onLoadEmpty();
        }else{
            // Only the newly received page is handed to the list controller, not the accumulated
            // total.
            getAbsListController().setData(userFindActivityEntityPageResultEntity.getLists());
        }

    }

    @Override
    public void showEmpty() {
            // Puts the loading view in its failure state and passes a plain Throwable to the list
            // controller's error handling.
            loadingView.onLoadFailure();
            getAbsListController().onError(new Throwable());
    }


}
