/*
 * Shows the user's wallet as a list with a non-selectable header. The header holds the V coin
 * balance, links to the recharge centre and the bill list, and a loading indicator, while the body
 * lists pages of apps fetched by RechargeController. The controller answers through showAppPage or
 * showAppPageError, which drive the loading indicator and pass rows to the base list controller.
 * The balance is filled in whenever an EventMessage with code 21 carrying an AccountInfoEntity
 * arrives. A code 20 event is posted on every resume.
 */
package com.taltato.appstore.ui.activity.user.wallet;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.taltato.appstore.R;
import com.taltato.appstore.common.EventMessage;
import com.taltato.appstore.common.base.activity.BaseRefreshAbsListActivity;
import com.taltato.appstore.common.base.adapter.ListDataAdapter;
import com.taltato.appstore.common.download.ResponseCallback;
import com.taltato.appstore.common.download.ViewEventListener;
import com.taltato.appstore.common.util.ActivityStack;
import com.taltato.appstore.common.util.CommonLog;
import com.taltato.appstore.controller.AppDownloadController;
import com.taltato.appstore.controller.RechargeController;
import com.taltato.appstore.controller.account.PaymentView;
import com.taltato.appstore.model.entity.AccountInfoEntity;
import com.taltato.appstore.model.entity.AppListEntity;
import com.taltato.appstore.model.entity.PageEntity;
import com.taltato.appstore.model.entity.PageResultEntity;
import com.taltato.appstore.ui.activity.detail.APPDetailActivity;
import com.taltato.appstore.ui.adapter.AppAdapter;
import com.taltato.appstore.ui.view.LoadingView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ViewInject;

/**
 * 钱包界面
 */
public class WalletActivity extends BaseRefreshAbsListActivity<AppListEntity> implements View.OnClickListener, ResponseCallback, PaymentView.AppPageCallback, LoadingView.OnRetryListener {
    @ViewInject(R.id.contentView)
    @Nullable
    ListView listView;
    private AppAdapter appAdapter;
    private TextView coinView;
    private RechargeController presenter;
    private PageEntity page;
    private LoadingView loadingView;
    /**
     * Accumulates all loaded rows. It is used to detect the empty state and is cleared on page 1
     * and on error.
     */
    private List<AppListEntity> appList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wallet;
    }

    @Override
    protected void initControllers() {
        super.initControllers();
        presenter = new RechargeController(this, this);
        addController(RechargeController.class.getSimpleName(), presenter, true);
        // Load-more is off in the base list controller; further pages are requested through
        // onLoadPage.
        getAbsListController().setLoadMoreEnabled(false);
    }

    @Override
    protected void initView() {
        super.initView();
        // Subscribing here and unsubscribing in onDestroy limits onRefreshInfo to this activity's
        // lifetime.
        EventMessage.register(this);
        setTitle(R.string.wallet);
        findViewById(R.id.btn_back).setOnClickListener(this);
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_wallet_layout, null);
        headerView.findViewById(R.id.ll_charge).setOnClickListener(this);
        headerView.findViewById(R.id.ll_bill).setOnClickListener(this);
        coinView = (TextView) headerView.findViewById(R.id.tv_vb);
        listView.addHeaderView(headerView, null, false);

        loadingView = (LoadingView) headerView.findViewById(R.id.loading_view);
        loadingView.setOnLoadingListener(this);

        // appAdapter is assigned in createAdapter, so this relies on the adapter existing before
        // initView runs.
        appAdapter.setOnItemChildViewClickListener(new ViewEventListener() {
            @Override
            public void onViewEvent(View view, int position, int groupPosition, Object entity) {
                // Download button clicks are only logged. Any other child click opens the detail
                // screen with the AppListEntity as the "app" extra.
                if (view.getId() == R.id.app_download) {//点击下载按钮
                    CommonLog.debug("下载按钮被点击了：" + position);
                } else {//点击ITEM
                    AppListEntity app = (AppListEntity) appAdapter.getItem(position);
                    Intent intent = new Intent(context, APPDetailActivity.class);
                    intent.putExtra("app", app);
                    ActivityStack.startActivity(context, intent);
                }
            }
        });
    }

    @Override
    protected void initListener() {
        super.initListener();
        getAbsListController().scheduleAutoRefresh();
        presenter.loadAppList(1);
    }

    @Override
    protected void initData() {
        super.initData();
        getAbsListController().setPageListener(this);
    }

    @Override
    protected ListDataAdapter createAdapter() {
        appAdapter = new AppAdapter(this);
        return appAdapter;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the rows and makes this activity the context used by AppDownloadController each
        // time the screen returns.
        appAdapter.notifyDataSetChanged();
        AppDownloadController.getInstance().setContext(this);
        EventMessage.post(20, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventMessage.unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finishActivity();
                break;
            case R.id.ll_charge://充值中心
                ActivityStack.startActivity(this, ChargeCenterActivity.class);
                break;
            case R.id.ll_bill://账单
                ActivityStack.startActivity(this, BillActivity.class);
                break;
        }
    }

    @Override
    public void showAppPage(PageResultEntity<AppListEntity> pageResultEntity) {
        loadingView.onLoadSuccess();
        // When page info is present, page 1 clears the running list first. An empty total then
        // shows the empty state and skips setData, so page 1 with no rows leaves nothing to
        // display. Without page info, the rows go straight to setData. Only this page's rows are
        // passed to setData, never the accumulated list.
        page = pageResultEntity.getPage();
        if (page != null) {
            if (page.getCurrent() == 1) appList.clear();
            appList.addAll(pageResultEntity.getLists());
            if (appList.size() <= 0) {
                loadingView.onLoadEmpty();
                return;
            }
        }
        getAbsListController().setData(pageResultEntity.getLists());
    }

    @Override
    public void showAppPageError(String errorMsg) {
        // Clears both the running list and the shown rows before showing the failure state.
        appList.clear();
        getAbsListController().setData(appList);
        loadingView.onLoadFailure();
    }

    @Subscribe
    public void onRefreshInfo(EventMessage eventMessage) {
        // A null payload leaves the balance text unchanged.
        if (21 == eventMessage.getCode()) {
            AccountInfoEntity info = (AccountInfoEntity) eventMessage.getData();
            if (info != null)
                coinView.setText(info.getCoin() + "");
        }
    }

    @Override
    public void onRetry() {
        // A retry always restarts from the first page.
        onLoadPage(1);
    }

    @Override
    public void onLoadPage(int page) {
        presenter.loadAppList(page);
    }
}
