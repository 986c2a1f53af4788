/*
 * Shows installed apps as swipeable three-column grid pages of twelve apps each, with a row of
 * dots marking the current page, and drives the update and download badges held by MainActivity.
 * Slow work runs on a cached thread pool: loadRunnable queries the installed apps and
 * refreshRunnable builds the package parameter map. Both report back through the handler, which
 * rebuilds the grids or starts the update check and download count. Tapping an app launches it and
 * a long press offers to uninstall it. Event-bus codes 18 and 19 reload the app list and refresh
 * the counts, while code 32 only refreshes the counts.
 */
package com.taltato.appstore.ui.fragment;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltato.appstore.R;
import com.taltato.appstore.apputil.AppUtils;
import com.taltato.appstore.apputil.DialogHelper;
import com.taltato.appstore.apputil.InstalledAppQuery;
import com.taltato.appstore.common.EventMessage;
import com.taltato.appstore.common.base.fragment.BaseControllerFragment;
import com.taltato.appstore.common.util.CommonLog;
import com.taltato.appstore.common.util.DensityUtil;
import com.taltato.appstore.controller.UpdateCheckController;
import com.taltato.appstore.controller.account.PagerView;
import com.taltato.appstore.model.entity.InstalledAppInfoEntity;
import com.taltato.appstore.ui.activity.MainActivity;
import com.taltato.appstore.ui.activity.manager.AppUpdateActivity;
import com.taltato.appstore.ui.activity.manager.DownloadManagerActivity;
import com.taltato.appstore.ui.view.LoadingView;
import com.taltato.appstore.ui.view.NGridView;
import com.taltato.appstore.ui.view.RoundCornerImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ViewInject;

/**
 * 管理Fragment
 *
 */
public class ManagementFragment2 extends BaseControllerFragment implements View.OnClickListener,PagerView.PagerCallback {

    /**
     * Cast from getActivity in initViews; its badge views and table layouts are used directly, so
     * this fragment must be hosted by MainActivity.
     */
    private MainActivity mainActivity;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_management2;
    }

    @ViewInject(R.id.viewpager)
    ViewPager viewPager;
    private GridPagerAdapter pagerAdapter;
    private UpdateCheckController controller;
    /**
     * Track the highlighted dot; lastPage is the dot that onPageSelected clears.
     */
    private int currentPage,lastPage;
    /**
     * Holds the uninstall dialog last shown so that its buttons can dismiss it.
     */
    private AlertDialog dialog;
    /**
     * One grid per page, shared by refreshGrids and GridPagerAdapter; dotViews keeps one dot per
     * grid at the same index.
     */
    private List<NGridView> gridViews = new ArrayList<NGridView>();
    @ViewInject(R.id.ll_dots)
    LinearLayout dotsLayout;
    /**
     * Created in initData; onResume, onHiddenChanged and the event handler submit tasks to it, so
     * they rely on initData having run first.
     */
    private ExecutorService executor;
    private List<View> dotViews = new ArrayList<View>();
    /**
     * Written on a pool thread by loadRunnable and read on the handler's thread once message 1 is
     * delivered.
     */
    private List<InstalledAppInfoEntity> installedApps;

    @ViewInject(R.id.loading_view)
    private LoadingView loadingView;

    @Override
    protected void initViews() {
        super.initViews();
        // Registers for the event bus; onDestroy unregisters.
        EventMessage.register(this);
        mainActivity = (MainActivity) getActivity();
    }

    @Override
    protected void initControllers() {
        super.initControllers();
        // 检查是否有应用更新
        controller = new UpdateCheckController(activity, this);
        addController(UpdateCheckController.class.getSimpleName(), controller, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume rebuilds the package map off the main thread and then rechecks the counts
        // through message 2.
        executor.execute(refreshRunnable);

    }

    @Override
    protected void initData() {
        super.initData();
        pagerAdapter = new GridPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        // The loading state stays up until refreshGrids reports success or an empty list.
        loadingView.onLoading();
        executor = Executors.newCachedThreadPool();
        executor.execute(loadRunnable);

    }

    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (controller != null) {
                HashMap<String, Object> params = controller.buildPackagesParam();
                // The map may be null; message 2 then skips the update check but still counts
                // downloads.
                handler.sendMessage(handler.obtainMessage(2, params));
            }
        }
    };

    // 开线程去获取已安装应用
    Runnable loadRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs off the main thread; the grids are only touched after message 1 reaches the
            // handler.
            installedApps = InstalledAppQuery.getVrApps(activity);
            handler.sendMessage(handler.obtainMessage(1));
        }
    };

    // 在主线程处理后台任务的结果
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    refreshGrids();
                    break;
                case 2:
                    HashMap<String, Object> params = (HashMap<String, Object>) msg.obj;
                    if (params != null) {
                        controller.checkUpdates(params);
                    }
                    controller.countDownloads();
                    break;
                case 3:
                    // Message 3 carries the count boxed as an Integer by onUpdateCount; 0 or less
                    // hides MainActivity's badge.
                    int updates = (Integer) msg.obj;
                    if (updates <= 0) {
                        mainActivity.updateNum.setVisibility(View.GONE);
                    } else {
                        mainActivity.updateNum.setVisibility(View.VISIBLE);
                        mainActivity.updateNum.setText(String.valueOf(updates));
                    }
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    protected void initListeners() {
        super.initListeners();
        mainActivity.downLayout.setOnClickListener(this);
        mainActivity.updateLayout.setOnClickListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                // Clears the previously selected dot before marking the new one, then remembers
                // the new page for the next change.
                dotViews.get(lastPage).setBackgroundResource(R.drawable.dot_normal);
                dotViews.get(currentPage).setBackgroundResource(R.drawable.dot_selected);
                lastPage = currentPage;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    private void bindGridItems(NGridView gridView) {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Maps a cell back to the full list: with 12 apps per page, position 4 on page
                // index 1 is app 16. The page comes from the pager's current item, not from which
                // grid was tapped.
                int pos = viewPager.getCurrentItem() * 12 + position;
                AppUtils.launchApp(activity, installedApps.get(pos).getPackageName());
                CommonLog.info("manager",installedApps.get(pos).getPackageName() + "---->" + installedApps.get(pos).getTitle());
            }
        });
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Returning true consumes the long press so no item click follows; the confirm
                // button uninstalls the app at the same page-based index, and both buttons dismiss
                // the stored dialog.
                final AlertDialog.Builder builder = DialogHelper.createDeleteDialogBuilder(activity, activity.getString(
                        R.string.sure_to_uninstall), "", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        int i = viewPager.getCurrentItem();
                        // 这里直接卸载应用
                        int pos = i * 12 + position;
                        AppUtils.uninstallApp(activity, installedApps.get(pos).getPackageName());
                        dialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                // The field is assigned here, before either button can be tapped, so the listeners
                // above find it set.
                dialog = builder.show();
                DialogHelper.adjustDialogWindow(activity, dialog, false);
                return true;
            }
        });

    }

    private void refreshGrids() {
        // Everything from the last build is dropped and the page counter is reset before the new
        // list is laid out.
        gridViews.clear();
        dotViews.clear();
        dotsLayout.removeAllViews();
        viewPager.removeAllViews();
        currentPage = 0;
        // A null or empty list shows the empty state with no pages left and returns.
        if(installedApps==null || installedApps.isEmpty()){
            pagerAdapter.notifyDataSetChanged();
            loadingView.onLoadEmpty();
            return;
        }
        // Sizes are in dp converted for the screen: 18 dp between grid rows, and 5 dp dots with 5
        // dp margins on each side.
        int verticalSpacing = DensityUtil.dip2px(activity, 18);
        int dotSize = DensityUtil.dip2px(activity, 5);
        int dotHorizontalSpacing = DensityUtil.dip2px(activity, 5);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dotSize, dotSize);
        layoutParams.setMargins(dotHorizontalSpacing, 0, dotHorizontalSpacing, 0);
        // countPages is recomputed on each pass; every page gets its grid, its dot and its click
        // handlers in the same step, so the indexes of gridViews and dotViews match.
        for (int i = 0; i < countPages(installedApps); i++) {
            NGridView gridView = new NGridView(activity);
            gridView.setNumColumns(3);
            gridView.setVerticalSpacing(verticalSpacing);
            // Each grid's adapter gets a subList view of installedApps covering its page.
            gridView.setAdapter(new InstalledAppAdapter(getPageItems(i, installedApps)));
            gridViews.add(gridView);
            ImageView dot = new ImageView(activity);
            dot.setBackgroundResource(R.drawable.dot_normal);
            dot.setLayoutParams(layoutParams);
            dotsLayout.addView(dot);
            dotViews.add(dot);
            bindGridItems(gridView);
        }
        // Because getItemPosition returns POSITION_NONE, this makes the pager drop the old pages
        // and build the new grids.
        pagerAdapter.notifyDataSetChanged();
        // Highlights the dot for the pager's current item and records it as lastPage so that the
        // next page change clears the right dot.
        dotViews.get(viewPager.getCurrentItem()).setBackgroundResource(R.drawable.dot_selected);
        lastPage = viewPager.getCurrentItem();
        loadingView.onLoadSuccess();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only showing the fragment triggers a count refresh; hiding does nothing more.
        if (!hidden) {
            executor.execute(refreshRunnable);
        }
    }

    @Override
    public void onDownloadCount(int count) {
        // Unlike onUpdateCount, this sets MainActivity's download badge directly, so it has to be
        // called on the main thread.
        if (count > 0) {
            mainActivity.downloadNum.setVisibility(View.VISIBLE);
            mainActivity.downloadNum.setText(String.valueOf(count));
        } else {
            mainActivity.downloadNum.setVisibility(View.GONE);
        }
    }

    @Override
    public void onUpdateCount(int count) {
        // The update count is shown through message 3 on the main thread.
        handler.sendMessage(handler.obtainMessage(3, count));
    }

    /**
     * Adapter for one grid page; a null list gives zero cells.
     */
    class InstalledAppAdapter extends BaseAdapter {

        private List<InstalledAppInfoEntity> items;

        public InstalledAppAdapter(List<InstalledAppInfoEntity> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return (items == null ? null : items.get(position));
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AppViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout
                        .app_management_app_gv_item, null);
                holder = new AppViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (AppViewHolder) convertView.getTag();
            }
            // Row height is the pager's measured height minus the dots row and 72 px, split over
            // four rows: a 1000 px pager with 20 px of dots gives 908 px, so 227 px per row. The
            // icon is the row height minus 30 dp, which is 167 px at a density of 2.
            int height = viewPager.getMeasuredHeight() - dotsLayout.getMeasuredHeight() - 72;
            holder.itemLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                    .MATCH_PARENT, height / 4));
            int padding = DensityUtil.dip2px(activity, 30);
            holder.iconView.setLayoutParams(new LinearLayout.LayoutParams(height / 4 - padding, height / 4 - padding));

            InstalledAppInfoEntity entity = items.get(position);
            holder.nameView.setText(entity.getTitle());
            holder.iconView.setImageDrawable(entity.getIcon());
            return convertView;
        }

        /**
         * Caches the three views of an item so that recycled cells skip findViewById.
         */
        class AppViewHolder {
            LinearLayout itemLayout;
            RoundCornerImageView iconView;
            TextView nameView;

            AppViewHolder(View view) {
                itemLayout = (LinearLayout) view.findViewById(R.id.ll_item);
                iconView = (RoundCornerImageView) view.findViewById(R.id.iv_icon);
                nameView = (TextView) view.findViewById(R.id.tv_name);
            }

        }
    }

    /**
     * Pages come straight from gridViews, and each view is its own page key.
     */
    class GridPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return gridViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            NGridView gridView = gridViews.get(position);
            container.addView(gridView);
            return gridView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            try {
                // Removal failures are printed and ignored.
                container.removeView((View) object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // Marks every page as gone on each notifyDataSetChanged, so rebuilt grids always
            // replace the old ones.
            return POSITION_NONE;
        }
    }

    private int countPages(List list) {
        int count = list.size();
        // Ceiling of size over 12: 24 apps give 2 pages and 25 give 3.
        int countPage = count % 12 == 0 ? count / 12 : count / 12 + 1;
        Log.d("calculatePage", "" + countPage);
        return countPage;
    }

    private List<InstalledAppInfoEntity> getPageItems(int pageIndex, List<InstalledAppInfoEntity> items) {
        int startIndex = pageIndex * 12, totalItems = (pageIndex + 1) * 12;
        // The end index is capped at the list size, so page index 2 of 25 apps is subList(24, 25),
        // a single app; the result is a view backed by the given list.
        return items.subList(startIndex, totalItems > items.size() ? items.size() : totalItems);
    }

    @Override
    public void onClick(View v) {
        // MainActivity's table layouts route their clicks here; other ids are ignored.
        switch (v.getId()) {
            case R.id.rl_table_update:
                AppUpdateActivity.start(activity);
                break;
            case R.id.rl_table_down:
                DownloadManagerActivity.start(activity);
                break;
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void uninstalled(EventMessage message) {
        // Codes 18 and 19 fall through into code 32, so they reload the app list and also refresh
        // the counts; 32 refreshes the counts alone. Both tasks go to the same pool and may run in
        // either order.
        switch (message.getCode()) {
            case 18:
            case 19:
                executor.execute(loadRunnable);
                // 重新加载应用列表后继续刷新更新和下载数
            case 32:
                executor.execute(refreshRunnable);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the registration made in initViews.
        EventMessage.unregister(this);
    }
}
