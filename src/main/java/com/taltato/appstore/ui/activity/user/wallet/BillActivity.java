/*
 * Paged bill list with a pinned month header, using RechargeController as its presenter. Page 1 is
 * loaded at startup, on retry and by onRefreshStart, and the list controller asks for later pages
 * through onLoadPage. Every result lands in showBills, which replaces or extends the shared bills
 * list. It also switches the loading view between content, empty and failure, and turns load-more
 * off once no next page remains. The adapter holds the same list object as bills, so appended rows
 * appear once refreshBody calls notifyDataSetChanged.
 */
package com.taltato.appstore.ui.activity.user.wallet;

import android.support.annotation.Nullable;
import android.view.View;

import com.taltato.appstore.R;
import com.taltato.appstore.common.base.activity.BaseMVPRefreshAbsListActivity;
import com.taltato.appstore.common.base.adapter.ListDataAdapter;
import com.taltato.appstore.common.base.refresh.ViewBoundController;
import com.taltato.appstore.common.download.ResponseCallback;
import com.taltato.appstore.common.download.StartListener;
import com.taltato.appstore.controller.RechargeController;
import com.taltato.appstore.controller.account.PaymentView;
import com.taltato.appstore.model.entity.BillEntity;
import com.taltato.appstore.model.entity.PageEntity;
import com.taltato.appstore.model.entity.PageResultEntity;
import com.taltato.appstore.ui.view.LoadingView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class BillActivity extends BaseMVPRefreshAbsListActivity implements
		StartListener, ResponseCallback, PaymentView.BillCallback ,LoadingView.OnRetryListener{
	@ViewInject(R.id.loading_view)@Nullable
	LoadingView loadingView;
	@ViewInject(R.id.contentView)@Nullable
	PinnedHeaderListView listView;

	private BillLvAdapter adapter;
	/**
	 * Assigned in createBillController, which createPresenter returns, so this field and the base
	 * class's presenter are the same object.
	 */
	private RechargeController billController;

	private PageEntity page;
	/**
	 * Shared with the adapter by reference through refreshBody, and handed to the list controller
	 * after every result.
	 */
	private List<BillEntity> bills = new ArrayList<>();
	@Override
	public ViewBoundController createPresenter() {
		return createBillController();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_bill;
	}
	public RechargeController createBillController() {
		billController = new RechargeController(this,this);
		return billController;
	}

	@Override
	protected void initControllers() {
		super.initControllers();
		// Pull-to-refresh is turned off; new data comes only from startup, retry and load-more.
		getAbsListController().setRefreshEnabled(false);
	}

	@Override
	protected void initData() {
		super.initData();
		getAbsListController().setPageListener((ResponseCallback) this);
		getAbsListController().setLoadMoreEnabled(true);
	}

	@Override
	protected void initView() {
		super.initView();
		setTitle(R.string.bill);
		View headerView = getLayoutInflater().inflate(R.layout.item_bill_header,listView,false);
		// The inflated item_bill_header view becomes the header that PinnedHeaderListView keeps at
		// the top while scrolling.
		listView.setPinnedHeader(headerView);
		loadingView.setOnLoadingListener(this);
	}
	@Override
	protected void initListener() {
		super.initListener();
		// Uses the adapter built in createAdapter.
		listView.setAdapter(adapter);
		// Pages start at 1. Later pages are requested through onLoadPage.
		billController.loadBills(1);
	}

	@Override
	public void showBills(PageResultEntity<BillEntity> result) {
		// A first-page result with items replaces bills and turns load-more back on, while a later
		// page appends. For example, a first page of 20 items whose page reports no next page
		// fills the list, and the haveNext check below then turns load-more off.
		page = result.getPage();
		if(page != null){
			List<BillEntity> items = result.getLists();
			if(items != null && !items.isEmpty()){
				if(!page.isLoadMore()){
					loadingView.onLoadSuccess();
					bills.clear();
					bills.addAll(result.getLists());
					getAbsListController().setLoadMoreEnabled(true);
				}else{
					bills.addAll(result.getLists());
				}
				adapter.refreshBody(bills);
			}else if(!page.isLoadMore()){
				loadingView.onLoadEmpty();
			}
			if(!page.haveNext()){
				getAbsListController().setLoadMoreEnabled(false);
			}
		}else{
			// With no page info, load-more stops and the empty view shows, even if earlier pages
			// have already filled bills.
			getAbsListController().setLoadMoreEnabled(false);
			loadingView.onLoadEmpty();
		}
		// Runs for every result, so the list controller always sees the current list.
		getAbsListController().setData(bills);
	}

	@Override
	public void showBillError(String msg) {
		// An error keeps the rows already loaded and only switches the loading view to failure.
		loadingView.onLoadFailure();
		getAbsListController().setData(bills);
	}

	@Override
	public void onLoadPage(int page) {
		// The page number is passed through unchanged to the controller.
		billController.loadBills(page);
	}

	@Override
	public void onRefreshStart() {
		billController.loadBills(1);
	}

	@Override
	protected ListDataAdapter createAdapter() {
		adapter = new BillLvAdapter(this);
		// The adapter also serves as the scroll listener, which keeps the pinned header in step
		// with the first visible row.
		listView.setOnScrollListener(adapter);
		return adapter;
	}

	@Override
	public void onRetry() {
		// Retry reloads from page 1 rather than repeating the failed page.
		onRefreshStart();
	}
}
