/*
 * Shows the boutique home list: a banner header from the ad request (code "010") and, below it,
 * app groups from a second request (code "001"). The second request is sent only after a
 * first-page ad response that holds at least one banner. Group data arrives as flat
 * GroupItemEntity rows, which showGroups buckets by group name before handing them to the refresh
 * controller. Loading, empty and failure states go to loadingView, and retry reruns initData.
 * Pull-to-refresh is off, while load-more stays on and stores the page number that showAds checks;
 * pageIndex starts at -1.
 */
package com.taltato.appstore.ui.fragment.home;

import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.taltato.appstore.R;
import com.taltato.appstore.common.base.adapter.ListDataAdapter;
import com.taltato.appstore.common.base.fragment.BaseMVPRefreshAbsListFragment;
import com.taltato.appstore.common.base.refresh.ViewBoundController;
import com.taltato.appstore.common.download.ItemClickListener;
import com.taltato.appstore.common.download.ResponseCallback;
import com.taltato.appstore.common.download.StartListener;
import com.taltato.appstore.controller.AdListController;
import com.taltato.appstore.controller.AppDataController;
import com.taltato.appstore.controller.account.AdView;
import com.taltato.appstore.controller.account.DetailView;
import com.taltato.appstore.model.entity.AdDataEntity;
import com.taltato.appstore.model.entity.AdEntity;
import com.taltato.appstore.model.entity.GroupEntity;
import com.taltato.appstore.model.entity.GroupItemEntity;
import com.taltato.appstore.ui.activity.MainActivity;
import com.taltato.appstore.ui.adapter.HomeAdAdapter;
import com.taltato.appstore.ui.view.BannerView;
import com.taltato.appstore.ui.view.LoadingView;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class BoutiqueFragment extends BaseMVPRefreshAbsListFragment implements DetailView.GroupCallback,
        AdView.AdListCallback, LoadingView.OnRetryListener {

    @ViewInject(R.id.loading_view)
    @Nullable
    LoadingView loadingView;

    @ViewInject(R.id.refreshFrameLayout)
    protected PtrFrameLayout refreshLayout;

    @ViewInject(R.id.contentView)
    private ListView listView;

    private HomeAdAdapter adapter;
    // 广告图
    private BannerView bannerView;
    /**
     * 头部父布局
     */
    private LinearLayout headerLayout;
    /**
     * Assigned in createPresenter, not in initControllers.
     */
    private AdListController homePresenter;
    private AppDataController adController;

    //分页请求参数
    private int pageIndex = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_boutique;
    }

    @Override
    protected void initControllers() {
        super.initControllers();
        // Uses homePresenter as createPresenter left it, since the field is assigned only there.
        addController(AdListController.class.getSimpleName(), homePresenter, false);
        adController = new AppDataController(this, activity);
    }

    @Override
    public ViewBoundController createPresenter() {
        return homePresenter = new AdListController(activity, this);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Stops horizontal swipes, such as those on the banner, from starting a pull.
        refreshLayout.disableWhenHorizontalMove(true);//设置可以左右滑动
        loadingView.setOnLoadingListener(this);
        //刷新布局
        getAbsListRefreshController().setRefreshEnabled(false);//不显示刷新头部
        getAbsListRefreshController().setLoadMoreEnabled(true);//设置加载更多可用
        // Refresh is disabled above, but a refresh start would still rerun the ad request.
        getAbsListRefreshController().setListener(new StartListener() {
            @Override
            public void onRefreshStart() {
                requestAds();
            }
        });
        getAbsListRefreshController().setPageListener(new ResponseCallback() {
            @Override
            public void onLoadPage(int page) {
                // Stored before the request so that showAds can tell a later page from the first;
                // the initial -1 counts as the first page.
                pageIndex = page;
                requestAds();
            }
        });
    }

    @Override
    protected void initViews() {
        super.initViews();
        //设置header
        View headeView = LayoutInflater.from(activity).inflate(R.layout.item_boutique_head, null);
        bannerView = (BannerView) headeView.findViewById(R.id.bv_home_ad_head);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.width = MainActivity.screenWidth;
        // Keeps the banner at 2:1; a 1080 px wide screen gives a 540 px tall banner.
        params.height = MainActivity.screenWidth / 2;//宽高比例2 ：1
        bannerView.setLayoutParams(params);
        headerLayout = (LinearLayout) headeView.findViewById(R.id.ll_item_boutique_head);
        // Registered as the list header, so the banner scrolls with the groups.
        listView.addHeaderView(headerLayout);
    }

    @Override
    protected void initData() {
        super.initData();
        // Shows the loading state before the first ad request; onRetry repeats both steps.
        loadingView.onLoading();
        requestAds();
    }

    /**
     * 请求广告信息
     */
    public void requestAds() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("code", "010");
        homePresenter.loadAds(params);
    }

    @Override
    public void showAds(AdDataEntity<AdEntity> adDataEntity) {
        // Pages after the first have no more content, so an empty list goes to the refresh
        // controller and no group request follows. Example: onLoadPage(2) sets pageIndex to 2, and
        // the next ad reply takes this branch.
        if (pageIndex > 1) {
            getAbsListRefreshController().setData(new ArrayList<GroupEntity>());
        } else if (adDataEntity.getList() != null && adDataEntity.getList().size() > 0) {
            // On the first page with banners, the banners are shown and then the groups are
            // fetched; that reply reaches showGroups.
            bannerView.setVisibility(View.VISIBLE);
            bannerView.update(adDataEntity.getList());
            bannerView.setOnChildViewClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(View view, int position, Object t) {
                }
            });
            HashMap<String, Object> params = new HashMap<>();
            params.put("code", "001");
            adController.getGroupList(params);
        } else {
            //如果没有banner就不显示
            bannerView.setVisibility(View.GONE);
            // Without banners the groups are never requested and the page shows the empty state.
            loadingView.onLoadEmpty();
        }
    }

    @Override
    public void onAdLoaded(AdDataEntity<AdEntity> data) {

    }

    @Override
    public void onAdUpdated(AdDataEntity<AdEntity> data) {

    }

    @Override
    public void showAdError(String wrongMsg) {
        // An ad failure shows the failure view, whose retry reaches onRetry.
        loadingView.onLoadFailure();
    }

    @Override
    public void onRetry() {
        initData();
    }

    @Override
    protected ListDataAdapter createListAdapter() {
        adapter = new HomeAdAdapter(activity);
        return adapter;
    }

    @Override
    public void showGroups(List<GroupItemEntity> list) {
        List<GroupItemEntity> copy = new ArrayList<>();
        if (list != null && list.size() > 0) {
            copy.addAll(list);
            List<GroupEntity> groupEntities = new ArrayList<>();
            List<String> names = new ArrayList<>();
            // Collects distinct group names in the order they first appear.
            for (GroupItemEntity entry : copy) {
                String name = entry.getName();// 分组名
                if (!names.contains(name)) {
                    names.add(name);
                }
            }
            // Each name becomes one GroupEntity holding its entries in their original order. Names
            // A, B, A give group A with the first and third entries and group B with the second.
            for (String name : names) {
                GroupEntity groupEntity = new GroupEntity();
                groupEntity.setGroupName(name);
                List<GroupItemEntity> items = new ArrayList<>();
                for (GroupItemEntity entry : copy) {
                    if (entry.getName().equals(name)) {
                        items.add(entry);
                    }
                }
                groupEntity.setGroupItemEntityList(items);
                if (items.size() > 0) {
                    // Struct code, struct type and cid come from the group's first entry only.
                    groupEntity.setStructCode(items.get(0).getStructCode());
                    groupEntity.setStructType(items.get(0).getStructType());
                    groupEntity.setCid(items.get(0).getcId());
                }
                groupEntities.add(groupEntity);
            }
            // Hands the grouped result to the refresh controller and clears the loading view.
            getAbsListRefreshController().setData(groupEntities);
            loadingView.onLoadSuccess();
        } else {
            // A null or empty list shows the empty state.
            loadingView.onLoadEmpty();
        }
    }

    @Override
    public void onEmpty() {
        // onEmpty is treated as a failure, not as the empty state.
        loadingView.onLoadFailure();
    }
}
