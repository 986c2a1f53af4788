/*
 * Lists apps page by page with load-more only and no pull-to-refresh. The list controller's page
 * listener and the loading view's retry both go through loadPage, which builds the query and asks
 * AppDataController for it. The controller answers through showAppList or onLoadMore, the two
 * AppListRefreshCallback methods. The page field links request and answer: it holds the last
 * requested page, so showAppList can tell a first page from later ones and retry repeats the same
 * page.
 */
package com.taltato.appstore.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.taltato.appstore.R;
import com.taltato.appstore.common.base.activity.BaseRefreshAbsListActivity;
import com.taltato.appstore.common.base.adapter.ListDataAdapter;
import com.taltato.appstore.common.download.ResponseCallback;
import com.taltato.appstore.common.download.ViewEventListener;
import com.taltato.appstore.common.util.ActivityStack;
import com.taltato.appstore.controller.AppDataController;
import com.taltato.appstore.controller.AppDownloadController;
import com.taltato.appstore.controller.account.DetailView;
import com.taltato.appstore.model.entity.AppListEntity;
import com.taltato.appstore.model.entity.BaseAppEntity;
import com.taltato.appstore.ui.activity.detail.APPDetailActivity;
import com.taltato.appstore.ui.adapter.AppAdapter;
import com.taltato.appstore.ui.view.LoadingView;

import org.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.List;

/**
 * 按分类(extra "cid")或一组应用id(extra "ids"，逗号分隔)分页列出应用，标题为extra "title"
 */
public class DeveloperActivity extends BaseRefreshAbsListActivity<AppListEntity> implements DetailView.AppListRefreshCallback {

    @Nullable
    @ViewInject(R.id.loading_view)
    private LoadingView loadingView;
    private AppDataController presenter;
    private AppAdapter adapter;
    /**
     * Starts at 1 and is overwritten by every loadPage call. It always names the most recently
     * requested page, not the last one that succeeded.
     */
    private int page = 1;

    /**
     * Puts only ids and title. The category mode needs an intent that carries cid instead.
     */
    public static void start(Context context, String ids, String title) {
        Intent intent = new Intent(context, DeveloperActivity.class);
        intent.putExtra("ids", ids);
        intent.putExtra("title", title);
        ActivityStack.startActivity(context, intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_buied_app;
    }

    @Override
    protected ListDataAdapter createAdapter() {
        adapter = new AppAdapter(this);
        return adapter;
    }

    @Override
    protected void initControllers() {
        super.initControllers();
        // The cast passes this activity as the AppListRefreshCallback that receives the list
        // results.
        presenter = new AppDataController((DetailView.AppListRefreshCallback) this, this);
        addController(AppDataController.class.getSimpleName(), presenter, true);
    }

    @Override
    protected void initView() {
        super.initView();
        getAbsListController().setRefreshEnabled(false);
        getAbsListController().setLoadMoreEnabled(true);
        setTitleText(getIntent().getStringExtra("title"));
    }

    @Override
    protected void initData() {
        super.initData();
        getAbsListController().setPageListener(new ResponseCallback() {
            @Override
            public void onLoadPage(int page) {
                loadPage(page);
            }
        });
        loadingView.setOnLoadingListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                loadPage(page);
            }
        });
        adapter.setOnItemChildViewClickListener(new ViewEventListener() {
            @Override
            public void onViewEvent(View view, int position, int eventType, Object extraParam) {
                // Taps on the download button are left to the adapter. Any other child opens the
                // detail screen with the tapped item under the app extra.
                if (view.getId() != R.id.app_download) {
                    Intent intent = new Intent(context, APPDetailActivity.class);
                    intent.putExtra("app", adapter.getItem(position));
                    ActivityStack.startActivity(context, intent);
                }
            }
        });
        // The first page is requested only after the page, retry and click listeners are in place.
        loadingView.onLoading();
        loadPage(page);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds every visible row on return and makes this activity the context the download
        // controller uses.
        adapter.notifyDataSetChanged();
        AppDownloadController.getInstance().setContext(this);
    }

    private void loadPage(int page) {
        this.page = page;
        HashMap<String, Object> params = new HashMap<>();
        String ids = getIntent().getStringExtra("ids");
        // A non-empty ids extra wins. Only when it is null or empty is cid sent, and cid may
        // itself be null.
        if (!TextUtils.isEmpty(ids)) {
            params.put(BaseAppEntity.DEVELOPERID_KEY, ids);
        } else {
            params.put("cid", getIntent().getStringExtra("cid"));
        }
        params.put(BaseAppEntity.PAGE_KEY, page);
        presenter.getAppList(params);
    }

    @Override
    public void showAppList(List<AppListEntity> list) {
        loadingView.onLoadSuccess();
        // The empty view replaces the success state only for an empty first page. An empty later
        // page just passes no rows to the list controller.
        if (page == 1 && list.isEmpty()) {
            loadingView.onLoadEmpty();
        }
        getAbsListController().setData(list);
    }

    @Override
    public void onLoadMore() {
        // Marks the loading view as failed and passes a bare Throwable to the list controller's
        // error handling. A retry then repeats the page held in page.
        loadingView.onLoadFailure();
        getAbsListController().onError(new Throwable());
    }
}
