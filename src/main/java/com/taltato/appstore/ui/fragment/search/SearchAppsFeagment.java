/*
 * Shows the app results for one search keyword in a list, with pull-to-refresh and load-more both
 * switched off. The keyword comes from the "kw" argument when views are set up, or later from
 * setKeyword. Either way, search() sends it to the SearchController, and the controller answers
 * through showSearchResults, which updates the loading view, the empty-result message and the
 * list. Tapping a row opens the detail screen for that app, while taps on the download button are
 * only logged. initListeners and onResume use the adapter field, so createListAdapter must have
 * run before them.
 */
package com.taltato.appstore.ui.fragment.search;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.taltato.appstore.R;
import com.taltato.appstore.common.base.adapter.ListDataAdapter;
import com.taltato.appstore.common.base.fragment.BaseRefreshAbsListFragment;
import com.taltato.appstore.common.download.ViewEventListener;
import com.taltato.appstore.common.util.CommonLog;
import com.taltato.appstore.common.util.ActivityStack;
import com.taltato.appstore.common.util.ToastUtil;
import com.taltato.appstore.controller.AppDownloadController;
import com.taltato.appstore.controller.SearchController;
import com.taltato.appstore.controller.account.SearchView;
import com.taltato.appstore.model.entity.AppListEntity;
import com.taltato.appstore.model.entity.PageResultEntity;
import com.taltato.appstore.ui.activity.detail.APPDetailActivity;
import com.taltato.appstore.ui.adapter.AppAdapter;
import com.taltato.appstore.ui.view.LoadingView;

import java.util.HashMap;

import org.xutils.view.annotation.ViewInject;

/***
 * 搜索结果Fragment
 */
public class SearchAppsFeagment extends BaseRefreshAbsListFragment<AppListEntity> implements SearchView.SearchResultCallback {
    @Nullable
    @ViewInject(R.id.loading_view)
    private LoadingView loadingView;
    @Nullable
    @ViewInject(R.id.search_no_date)
    private View noDataView;
    @Nullable
    @ViewInject(R.id.tv_search_nodate)
    private TextView noDataText;
    /**
     * Created in initControllers with this fragment as its result callback, so each loadApps reply
     * comes back to showSearchResults or onSearchCleared.
     */
    private SearchController searchController;
    private AppAdapter adapter;

    /**
     * The current query: read from arguments in initViews, replaced by setKeyword, and reused by
     * retry and by the empty-result message.
     */
    private String keyword;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search;
    }

    @Override
    protected ListDataAdapter<AppListEntity> createListAdapter() {
        adapter = new AppAdapter(activity);
        return adapter;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds every visible row whenever the fragment resumes.
        adapter.notifyDataSetChanged();
        // Points the shared download controller at this fragment's activity each time it resumes.
        AppDownloadController.getInstance().setContext(activity);
    }

    @Override
    protected void initControllers() {
        super.initControllers();
        searchController = new SearchController(activity, this);
        addController(SearchController.class.getSimpleName(), searchController, true);
    }

    @Override
    protected void initViews() {
        super.initViews();
        getAbsListRefreshController().setRefreshEnabled(false);
        getAbsListRefreshController().setLoadMoreEnabled(false);
        noDataView.setVisibility(View.GONE);
        // getArguments() must hold a bundle here; if "kw" is absent, keyword is null and search()
        // only shows a prompt.
        keyword = getArguments().getString("kw");
    }

    @Override
    protected void initData() {
        super.initData();
        // Starts the first query as soon as data initialisation runs.
        search();
    }


    @Override
    protected void initListeners() {
        super.initListeners();
        adapter.setOnItemChildViewClickListener(new ViewEventListener() {
            @Override
            public void onViewEvent(View view, int position, int key, Object value) {
                // For row child clicks, the download button id is only logged; any other view
                // opens the detail screen for that position.
                if (view.getId() == R.id.app_download) {
                    CommonLog.debug("下载按钮被点击了："+position);
                }else {
                    AppListEntity entity= (AppListEntity) SearchAppsFeagment.this.adapter.getItem(position);
                    Intent intent=new Intent(activity, APPDetailActivity.class);
                    // The whole entity goes into the intent under "app", so AppListEntity has to
                    // be a type putExtra accepts, such as Parcelable or Serializable.
                    intent.putExtra("app",entity);
                    ActivityStack.startActivity(activity,intent);
                }
            }
        });

        loadingView.setOnLoadingListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                // Retry repeats the search with whatever keyword is current.
                search();
            }
        });
    }


    /**
     * Public entry point for a new query while the fragment is shown; the keyword is stored before
     * searching so that retry and the no-result text use it.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
        search();
    }

    private void search() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("kw", keyword);
        // A null or empty keyword only shows a prompt toast and returns before the loading view or
        // controller are touched. For example, "" sends no request at all.
        if (keyword == null || TextUtils.isEmpty(keyword))
        {
            ToastUtil.showToast(activity,getString(R.string.search_prompt)); return; }
        loadingView.onLoading();
        searchController.loadApps(map);
    }

    @Override
    public void showSearchResults(PageResultEntity<AppListEntity> entity) {
        loadingView.onLoadSuccess();
        noDataView.setVisibility(View.GONE);
        // An empty page shows the no-data view with the search_nodate text formatted with the
        // keyword. A resource like "No results for %s" with keyword "chess" becomes "No results
        // for chess".
        if (entity.getLists().size() <= 0) {
            noDataView.setVisibility(View.VISIBLE);
            String nodatas = getString(R.string.search_nodate);
            noDataText.setText(String.format(nodatas, keyword));
        }
        // setData is still called for an empty page, so earlier results are replaced by the empty
        // list.
        getAbsListRefreshController().setData(entity.getLists());
    }

    @Override
    public void onSearchCleared() {
        // A cleared-search callback is shown as a load failure, which offers the retry that calls
        // search() again.
        loadingView.onLoadFailure();
    }
}
