/*
 * Shows one shop tab of the store: a banner of ads, a row of up to six category shortcuts and a
 * grouped list of apps, all keyed from the TypeHelmetEntity passed to newInstance. Loading runs as
 * a chain of callbacks: requestShopData asks the ad controller for ads, showAd then requests type
 * data, showTypeData fills the category row and requests the group list, and showGroupList
 * flattens the items into the adapter. The LoadingView follows each step and switches to failure
 * or empty when a step returns nothing. EventBus messages, registered in initControllers and
 * dropped in onDestroy, redraw or update rows while the fragment lives.
 */
package com.taltato.appstore.ui.fragment.shop;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.taltato.appstore.R;
import com.taltato.appstore.RequestHelper;
import com.taltato.appstore.apputil.ImageOptions;
import com.taltato.appstore.common.EventMessage;
import com.taltato.appstore.common.base.adapter.ListDataAdapter;
import com.taltato.appstore.common.base.fragment.BaseMVPRefreshAbsListFragment;
import com.taltato.appstore.common.base.refresh.ViewBoundController;
import com.taltato.appstore.common.download.ItemClickListener;
import com.taltato.appstore.common.download.ResponseCallback;
import com.taltato.appstore.common.download.StartListener;
import com.taltato.appstore.common.download.ViewEventListener;
import com.taltato.appstore.common.util.ActivityStack;
import com.taltato.appstore.common.util.CommonLog;
import com.taltato.appstore.common.util.ToastUtil;
import com.taltato.appstore.controller.AdListController;
import com.taltato.appstore.controller.AppDataController;
import com.taltato.appstore.controller.AppDownloadController;
import com.taltato.appstore.controller.account.AdView;
import com.taltato.appstore.controller.account.DetailView;
import com.taltato.appstore.model.entity.AdDataEntity;
import com.taltato.appstore.model.entity.AdEntity;
import com.taltato.appstore.model.entity.GroupEntity;
import com.taltato.appstore.model.entity.GroupItemEntity;
import com.taltato.appstore.model.entity.TypeCateEntity;
import com.taltato.appstore.model.entity.TypeDataEntity;
import com.taltato.appstore.model.entity.TypeHelmetEntity;
import com.taltato.appstore.ui.activity.AllCatesActivity;
import com.taltato.appstore.ui.activity.DeveloperActivity;
import com.taltato.appstore.ui.activity.MainActivity;
import com.taltato.appstore.ui.activity.detail.APPDetailActivity;
import com.taltato.appstore.ui.adapter.GroupAppAdapter;
import com.taltato.appstore.ui.view.BannerView;
import com.taltato.appstore.ui.view.LoadingView;
import com.taltato.appstore.ui.view.RoundCornerImageView;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ViewInject;

/**
 * The fragment is the callback for both controllers, so each controller result lands in one of the
 * show or failure methods below, and a retry from the loading view restarts the whole chain.
 */
public class ShopItemFragment extends BaseMVPRefreshAbsListFragment implements
		DetailView.GroupListCallback, AdView.AdCallback, LoadingView.OnRetryListener {

	/**
	 * Loads the banner ads; it is registered as an extra controller, while pagePresenter is the
	 * main one returned from createPresenter.
	 */
	private AdListController dataPresenter;
	/**
	 * Fetches both the category types and the group list, each keyed from helmetEntity.
	 */
	private AppDataController pagePresenter;
	private GroupAppAdapter adapter;
	@ViewInject(R.id.loading_view)
	@Nullable
	LoadingView loadingView;

	@ViewInject(R.id.contentView)
	private ListView listView;

	/**
	 * Number of category slot views inflated into the header; showTypeData fills at most six
	 * entries into them.
	 */
	private int typeCount = 6;
	private View headerView;
	private LinearLayout typeContainer;
	private List<View> typeItemViews;
	/**
	 * Holds the last page number passed to the page listener; showAd treats any value above 1 as a
	 * request past the first page.
	 */
	private int selectedTypeIndex = -1;
	private BannerView bannerView;

	/**
	 * Set only through newInstance; requestShopData, showAd and showTypeData read it, so a
	 * fragment built another way has none.
	 */
	private TypeHelmetEntity helmetEntity;

	public static ShopItemFragment newInstance(TypeHelmetEntity shopEntity) {
		ShopItemFragment fragment = new ShopItemFragment();
		fragment.helmetEntity = shopEntity;
		return fragment;
	}


	@Override
	protected void initControllers() {
		super.initControllers();
		// Registration here pairs with the unregister in onDestroy, so the @Subscribe methods
		// below receive events only between the two.
		EventMessage.register(this);
	}

	@Override
	public void onDestroy() {
		EventMessage.unregister(this);
		super.onDestroy();
	}

	@Override
	protected ListDataAdapter createListAdapter() {
		adapter = new GroupAppAdapter(activity);
		return adapter;
	}

	@Override
	public ViewBoundController createPresenter() {
		dataPresenter = new AdListController(activity, this);
		pagePresenter = new AppDataController(this, activity);
		// The key is the controller's simple class name; the false flag is passed through to the
		// base class unchanged.
		addController(AdListController.class.getSimpleName(), dataPresenter, false);
		return pagePresenter;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_shop_item;
	}

	@ViewInject(R.id.refreshFrameLayout)
	protected PtrFrameLayout refreshLayout;

	@Override
	protected void initListeners() {
		super.initListeners();
		loadingView.setOnLoadingListener(this);
		refreshLayout.disableWhenHorizontalMove(true);
		// Pull-to-refresh is off while load-more stays on, so later pages arrive through the page
		// listener below.
		getAbsListRefreshController().setRefreshEnabled(false);
		getAbsListRefreshController().setListener(new StartListener() {
			@Override
			public void onRefreshStart() {

				requestShopData();
			}
		});
		getAbsListRefreshController().setLoadMoreEnabled(true);

		// The four listed ids share one branch in which only the ad image reports its dmid and the
		// others just log; any other view id reports the dmid and opens either a detail page or a
		// developer page.
		adapter.setOnItemChildViewClickListener(new ViewEventListener() {
			@Override
			public void onViewEvent(View view, int position, int listType, Object obj) {
				switch (view.getId()) {
					case R.id.app_download:
					case R.id.tv_shop_list_more:
					case R.id.iv_shop_list_ad:
					case R.id.tv_shop_list_cate:
						CommonLog.debug("下载按钮被点击了：" + position);

						if (view.getId() == R.id.iv_shop_list_ad) {
							GroupEntity groupEntity = adapter.getItem(position);
							String dmid = groupEntity.getGroupItemEntity().getDmId();
							RequestHelper.reportAction(dmid);
						}
						break;
					default:
						GroupItemEntity itemEntity = adapter.getItem(position).getGroupItemEntity();
						String dmid = itemEntity.getDmId();
						RequestHelper.reportAction(dmid);
						//跳转到详情页
						String aid = itemEntity.getDataId();
						// A dataId without commas opens the single app detail: "12" splits to one
						// entry and goes to APPDetailActivity, while "12,34" splits to two and
						// opens DeveloperActivity with the full string and the item name.
						String[] aids = aid.split(",");
						if (aids.length == 1) {
							Intent intent = new Intent(activity, APPDetailActivity.class);
							intent.putExtra("aId", itemEntity.getDataId());
							ActivityStack.startActivity(activity, intent);
						}else {
							DeveloperActivity.start(activity, itemEntity.getDataId(), itemEntity.getName());
						}
				}
			}
		});

		getAbsListRefreshController().setPageListener(new ResponseCallback() {
			@Override
			public void onLoadPage(int page) {
				// The page number is stored before the request so that showAd can tell a first
				// load from a later page.
				selectedTypeIndex = page;
				requestShopData();
			}
		});
	}

	@Override
	protected void initViews() {
		super.initViews();

		typeItemViews = new ArrayList<>();

		// The header is inflated without a parent and filled with the banner and category slots
		// before it is attached to the list.
		headerView = LayoutInflater.from(activity).inflate(R.layout.head_shop_item, null);

		bannerView = (BannerView) headerView.findViewById(R.id.bv_shop_ad_head);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.width = MainActivity.screenWidth;
		// The banner keeps a fixed ratio to the screen width; integer division runs first, so a
		// width of 1080 gives 1080 / 5 = 216, times 2 = 432 pixels.
		params.height = MainActivity.screenWidth / 5 * 2;
		bannerView.setLayoutParams(params);

		typeContainer = (LinearLayout) headerView.findViewById(R.id.ll_shop_app_type);
		for (int i = 0; i < typeCount; i++) {
			View view = LayoutInflater.from(activity).inflate(R.layout.head_shop_item_type_item, null);

			LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(
					0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
			// Top margins of 80, 50, 30, 30, 50, 80 place the outer slots lower than the middle
			// ones, so the six icons sit along an arc; each slot has zero width and weight 1, so
			// they share the row equally.
			switch (i) {
				case 0:
				case 5: {
					lps.setMargins(0, 80, 0, 0);// 通过自定义坐标来放置你的控件
					break;
				}
				case 1:
				case 4: {
					lps.setMargins(0, 50, 0, 0);// 通过自定义坐标来放置你的控件
					break;
				}
				case 2:
				case 3: {
					lps.setMargins(0, 30, 0, 0);// 通过自定义坐标来放置你的控件
					break;
				}
			}
			view.setLayoutParams(lps);
			typeItemViews.add(view);
			typeContainer.addView(view);
		}

		// The header is added here, before any data arrives, so it scrolls as the first item of
		// the list.
		listView.addHeaderView(headerView);
	}

	@Override
	protected void initData() {
		super.initData();
		// Shows the loading state and starts the chain; onRetry calls this again after a failure.
		loadingView.onLoading();
		requestShopData();
	}

	private void requestShopData() {
		HashMap<String, Object> params = new HashMap<>();
		// The shop code selects the banner ads; showAd continues the chain once they return.
		params.put("code", helmetEntity.getCode());
		dataPresenter.loadAds(params);
	}

	@Override
	public void onRetry() {
		initData();
	}

	@Override
	public void showTypeData(final TypeDataEntity typeData) {

		// A null result or null category list stops the chain here, so the group list is never
		// requested.
		if (typeData == null || typeData.getCates() == null) {
			loadingView.onLoadFailure();
			return;
		}


		// Slots are filled from the first five categories, with the "more" entry after them.
		// Header views past these entries are hidden.
		final List<TypeCateEntity> cateList = new ArrayList<>();   //最多
		// With three categories, for example, cateList holds them plus the more entry, four in
		// all, so slots 4 and 5 are hidden; with five or more, all six slots show.
		final List<TypeCateEntity> cates = typeData.getCates();
		if (cates != null && cates.size() > 0) {
			for (int i = 0; i < 5 && i < cates.size(); i++) {
				cateList.add(cates.get(i));
			}
		}
		cateList.add(new TypeCateEntity("-1", "更多", ""));


		for (int i = 0; i < typeItemViews.size(); i++) {

			View itemView = typeItemViews.get(i);
			itemView.setVisibility(i < cateList.size() ? View.VISIBLE : View.GONE);
			if (i >= cateList.size()) {
				continue;
			}

			final TypeCateEntity cateEntity = cateList.get(i);
			final RoundCornerImageView cateIconView = (RoundCornerImageView) itemView.findViewById(R.id.iv_head_shop_item_type_item);
			final TextView nameTv = (TextView) itemView.findViewById(R.id.tv_head_shop_item_type_item);

			// The built-in drawable is used when the style is "-1" and the icon is empty, as for
			// the appended more entry; any other entry loads its icon URL with the app icon
			// options.
			if (cateEntity.getStyle().equals("-1") && cateEntity.getIcon().equals("")) {
				cateIconView.setImageResource(R.drawable.gengduo);
			} else {
				ImageLoader.getInstance().displayImage(cateEntity.getIcon(), cateIconView, ImageOptions.getInstance().getAppIconOptions());
			}
			nameTv.setText(cateEntity.getName());

			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The more entry is recognised by its name and opens AllCatesActivity with the
					// full category list rather than only the first five; any other entry opens
					// DeveloperActivity with its category id and name.
					if (cateEntity.getName().equals("更多")) {

						Intent intent = new Intent(activity, AllCatesActivity.class);
						intent.putExtra("cates", (Serializable) cates);
						activity.startActivity(intent);
						
					} else {
						String cid = cateEntity.getcId();
						Intent intent = new Intent(activity, DeveloperActivity.class);
						intent.putExtra("cid", cid);
						intent.putExtra("title", cateEntity.getName());
						activity.startActivity(intent);
					}
				}
			});
		}


		// Ends any running refresh indicator before the group list request goes out.
		getAbsListRefreshController().refreshComplete();

		HashMap<String, Object> params = new HashMap<>();
		params.put("code", helmetEntity.getPageCode());
		// The page code, not the shop code, selects the grouped apps; showGroupList or
		// onGroupsEmpty receives the answer.
		pagePresenter.getGroupList(params);
	}

	@Override
	public void onRefresh() {
		loadingView.onLoadFailure();
	}

	@Override
	public void showAd(AdDataEntity<AdEntity> ad) {
		// Pages above 1 get an empty list, so load-more adds no rows and the banner, category and
		// group requests are not repeated.
		if (selectedTypeIndex > 1) {
			getAbsListRefreshController().setData(new ArrayList<GroupEntity>());
		} else {

			if (ad != null && ad.getList() != null) {
				// An empty ad list hides the banner but still lets the chain continue; only a null
				// result or null list shows the failure state.
				if (ad.getList().size() <= 0) {
					bannerView.setVisibility(View.GONE);
				}

				//加载头部广告
				bannerView.update(ad.getList());
				bannerView.setOnChildViewClickListener(new ItemClickListener() {
					@Override
					public void onItemClick(View view, int position, Object obj) {
			
					}
				});

				HashMap<String, Object> params = new HashMap<>();
				params.put("helmet", helmetEntity.getKey());
				pagePresenter.getTypeData(params);
			} else {

				loadingView.onLoadFailure();
			}
		}
	}




	@Override
	public void onDismiss() {
		loadingView.onLoadFailure();
	}

	@Override
	public void showGroupList(List<GroupItemEntity> groupItemEntityList) {

		if (groupItemEntityList == null || groupItemEntityList.size() <= 0) {
			loadingView.onLoadEmpty();
			return;
		}

		List<GroupEntity> groupEntityEntities = null;
		List<GroupItemEntity> groupItemEntities = new ArrayList<>();
		groupItemEntities.addAll(groupItemEntityList);

		groupEntityEntities = new ArrayList<>();
		// Group names are collected in first-seen order, so groups appear in the order their first
		// item arrives, and items sharing a name merge into one group even when they are not
		// adjacent.
		List<String> groupNames = new ArrayList<>();

		//初始化分组名称
		for (GroupItemEntity groupItemEntity : groupItemEntities) {
			String groupName = groupItemEntity.getName();
			if (!groupNames.contains(groupName)) {
				groupNames.add(groupName);
			}
		}

		// For each name the inner loop scans every item again, so the work grows with the number
		// of names times the number of items.
		for (String groupName : groupNames) {

			List<String> groups = new ArrayList<>();
			List<GroupItemEntity> namedItems = new ArrayList<>();

			for (GroupItemEntity groupItemEntity : groupItemEntities) {
				if (groupItemEntity.getName().equals(groupName)) {
					namedItems.add(groupItemEntity);
					if (!groups.contains(groupItemEntity.getGroups())) {
						groups.add(groupItemEntity.getGroups());
					}
				}
			}

			// The header row gets position 0 and no item, and takes its cid from the first
			// matching item; namedItems has at least one entry because each name came from the
			// same list.
			int groupType = 0;   //标题，第一条是标题

			GroupEntity firstGroupEntity = new GroupEntity();
			firstGroupEntity.setGroupName(groupName);
			firstGroupEntity.setPosition(groupType);
			firstGroupEntity.setCid(namedItems.get(0).getcId());
			firstGroupEntity.setGroupItemEntity(null);
			groupEntityEntities.add(firstGroupEntity);

			for (GroupItemEntity groupItemEntity : namedItems) {
				GroupEntity groupEntity = new GroupEntity();
				groupEntity.setGroupName(groupName);
				groupEntity.setCid(groupItemEntity.getcId());
				groupEntity.setGroupItemEntity(groupItemEntity);

				// Struct type "3" sets position 1 and "4" sets position 2, while other struct
				// types leave the position unset here. For example, a name with two items of type
				// "3" yields three rows: the header at 0, then two rows at 1.
				if (groupItemEntity.getStructType().equals("3")) {
					groupType = 1;
					groupEntity.setPosition(groupType);
				} else if (groupItemEntity.getStructType().equals("4")) {
					groupType = 2;
					groupEntity.setPosition(groupType);
				}

				groupEntityEntities.add(groupEntity);
			}
		}

		CommonLog.error("xxxxxxxxx");
		// The refresh layout is made visible only once grouped data is ready to show.
		refreshLayout.setVisibility(View.VISIBLE);
		getAbsListRefreshController().setData(groupEntityEntities);
		loadingView.onLoadSuccess();
	}

	@Override
	public void onGroupsEmpty() {
		loadingView.onLoadFailure();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void getDownloadPathErrorEvent(EventMessage eventMessage) {
		// Code 16 carries error text in the message, which is logged and shown as a toast; an
		// exception while doing so is caught and logged instead.
		if (eventMessage.getCode() == 16) {
			String error = eventMessage.getMessage();
			try {
				CommonLog.error(error);
				ToastUtil.showToast(activity, error);
			} catch (Exception e) {
				CommonLog.error("catch:获取下载地址错误EventBus");
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void appInstalledSuccess(EventMessage eventMessage) {
		// Codes 19 and 18 only redraw the adapter, so the rows show current install state.
		if (eventMessage.getCode() == 19) {
			adapter.notifyDataSetChanged();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void appUnInstalledSuccess(EventMessage eventMessage) {
		if (eventMessage.getCode() == 18) {
			adapter.notifyDataSetChanged();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void loginSuccess(EventMessage eventMessage) {
		if (eventMessage.getCode() == 33) {
			// Code 33 asks the refresh controller to refresh rather than calling requestShopData
			// directly.
			getAbsListRefreshController().notifyRefresh();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void getPathSuccess(EventMessage eventMessage) {
		if (eventMessage.getCode() == 34) {
			String packages = eventMessage.getMessage();
			List<GroupEntity> groupEntities = adapter.getList();
			for (int i = 0; i < groupEntities.size(); i++) {
				// Code 34 carries a package name; each row whose item has equal packages is marked
				// with ispay "1", header rows without an item are skipped, and the list is redrawn
				// once after the loop.
				if (groupEntities.get(i).getGroupItemEntity() != null && groupEntities.get(i).getGroupItemEntity().getPackages().equals(packages)) {
					groupEntities.get(i).getGroupItemEntity().setIspay("1");
				}
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (activity != null) {
			// The download controller singleton gets this fragment's activity on every resume, and
			// the adapter redraws so state changed while paused shows up.
			AppDownloadController.getInstance().setContext(activity);
		}

		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
}
