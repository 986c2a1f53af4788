/*
 * Builds the shop screen as swipeable tabs, one for each category returned by the type-data
 * request. initData creates the controller and the empty lists, then starts the request.
 * showTypeData makes one ShopItemFragment per category, keeps each category in a parallel list for
 * the tab titles, and attaches a pager adapter and tab strip. The inner adapter reads both lists
 * by the same position, so they must keep the same length and order. Retry repeats the same
 * empty-parameter request.
 */
package com.taltato.appstore.ui.fragment.shop;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.taltato.appstore.R;
import com.taltato.appstore.common.base.fragment.BaseControllerFragment;
import com.taltato.appstore.controller.AppDataController;
import com.taltato.appstore.controller.account.DetailView;
import com.taltato.appstore.model.entity.TypeDataEntity;
import com.taltato.appstore.model.entity.TypeHelmetEntity;
import com.taltato.appstore.ui.view.LoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/***
 * 商店
 */
public class ShopFragment extends BaseControllerFragment implements DetailView.TypeDataCallback, LoadingView.OnRetryListener {
    @Nullable
    @ViewInject(R.id.loading_view)
    LoadingView loadingView;
    @ViewInject(R.id.fragment_shop_sliding)
    private SlidingTabLayout slidingTab;
    @ViewInject(R.id.fragment_shop_viewpager)
    private ViewPager viewPager;
    /**
     * Parallel to fragments: index i holds the category whose page is fragments.get(i) and
     * supplies that tab's title.
     */
    private List<TypeHelmetEntity> helmetList;
    private ArrayList<Fragment> fragments;
    private AppDataController shopController;
    private ShopPagerAdapter pagerAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shop;
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        loadingView.setOnLoadingListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        // The controller is only created here, so onRetry depends on initData having run.
        shopController=new AppDataController(this,activity);
        helmetList = new ArrayList<>();
        fragments = new ArrayList<>();
        shopController.getTypeData(new HashMap<String,Object>());
    }

    @Override
    public void showTypeData(TypeDataEntity data) {
        // A null or empty category list shows the empty state, and no pager adapter is set.
        if (data.getHELMET()!=null&& data.getHELMET().size()>0){
            for (TypeHelmetEntity helmetEntity :data.getHELMET()){

                fragments.add(ShopItemFragment.newInstance(helmetEntity));
                helmetList.add(helmetEntity);
            }

            // Uses the child fragment manager because the pages are nested inside this fragment.
            pagerAdapter = new ShopPagerAdapter(getChildFragmentManager());
            viewPager.setAdapter(pagerAdapter);
            // The tab strip is bound after the adapter is set, so it can read the page count and
            // titles.
            slidingTab.setViewPager(viewPager);
            viewPager.setCurrentItem(0);
            loadingView.onLoadSuccess();
        }else {
            loadingView.onLoadEmpty();
        }
    }

    @Override
    public void onRefresh() {
        // This callback only switches the loading view to failure, from which retry sends the
        // request again.
        loadingView.onLoadFailure();
    }

    @Override
    public void onRetry() {
        shopController.getTypeData(new HashMap<String,Object>());
    }

    private class ShopPagerAdapter extends FragmentPagerAdapter {
        public ShopPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // A tab's title is its category's getValue(), looked up by the same index as its page.
            return helmetList.get(position).getValue();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }
}
