/*
 * Installed-apps screen whose list, title bar and item selection are handled by an
 * InstalledAppController, which is also the back handler. Batch uninstall is event driven: code 17
 * supplies the entries to remove, each onResume call starts uninstalling the next one, and code 18
 * names a removed package so its row leaves both adapter and controller. Code 19, and a retry tap
 * while the network is connected, rebuild the title bar through initTitleBar. EventBus
 * registration in initView is undone in onDestroy.
 */
package com.taltato.appstore.ui.activity.manager;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.taltato.appstore.R;
import com.taltato.appstore.apputil.AppUtils;
import com.taltato.appstore.apputil.CommonUtils;
import com.taltato.appstore.common.EventMessage;
import com.taltato.appstore.common.base.adapter.ListDataAdapter;
import com.taltato.appstore.common.download.ViewEventListener;
import com.taltato.appstore.common.util.CommonLog;
import com.taltato.appstore.common.util.NetWorkUtil;
import com.taltato.appstore.controller.AppManageController;
import com.taltato.appstore.controller.InstalledAppController;
import com.taltato.appstore.model.entity.BaseTitleEntity;
import com.taltato.appstore.model.entity.InstalledAppInfoEntity;
import com.taltato.appstore.ui.activity.TitleRelativeLayoutActivity;
import com.taltato.appstore.ui.adapter.InstanlledAppAdapter;
import com.taltato.appstore.ui.view.ProgressRelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ViewInject;

/**
 * @desciption : 安装应用界面
 */
public class InstalledAppActivity extends TitleRelativeLayoutActivity {
    private InstalledAppController controller;
    private InstanlledAppAdapter adapter;
    @ViewInject(R.id.progress_layout)
    ProgressRelativeLayout progressLayout2;

    public static void start(Context context) {
        Intent intent = new Intent(context, InstalledAppActivity.class);
        CommonUtils.startActivityWithAnim(context, intent);
    }

    @Override
    protected ListDataAdapter createAdapter() {
        adapter = new InstanlledAppAdapter(context);
        return adapter;
    }

    @Override
    protected AppManageController getBackHandler() {
        return controller;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_title_relativelayout;
    }

    @Override
    protected void initView() {
        super.initView();
        getAbsListController().setRefreshEnabled(false);
        getAbsListController().setLoadMoreEnabled(false);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initControllers() {
        super.initControllers();
        // Built with the base title bar and progress layout, initialized at once, then registered
        // under its simple class name.
        controller = new InstalledAppController(context, this, titleRelativeLayout, progressLayout);
        controller.initTitleBar();
        addController(InstalledAppController.class.getSimpleName(), controller, true);
    }

    @Override
    protected void initData() {
        super.initData();
        adapter.setOnItemChildViewClickListener(new ViewEventListener() {
            @Override
            public void onViewEvent(View view, int position, int viewType, Object data) {
                // Row taps and the delete checkbox both go to controller.onItemClick; the download
                // button only logs.
                switch (view.getId()) {
                    case R.id.app_layout:
                    case R.id.app_is_delete: // 删除
                        CommonLog.info("安装应用", "点击单个条目");
                        controller.onItemClick(position);
                        break;
                    case R.id.app_download:
                        CommonLog.info("安装应用", "点击下载按钮");
                        break;
                }
            }
        });
        // 暂无数据界面的事件
        progressLayout2.setRetryClicklistener(new ProgressRelativeLayout.RetryListener() {
            @Override
            public void onRetry() {
                // With no network connection the retry tap does nothing; otherwise the progress
                // layout is hidden and the title bar is rebuilt.
                if (NetWorkUtil.isNetworkConnected(InstalledAppActivity.this)) { //网络连接正常
                    progressLayout2.setVisibility(View.GONE);
                    controller.initTitleBar();
                }
            }
        });
    }

    @Override
    protected void onDataDeleted(List<BaseTitleEntity> entities) {
        super.onDataDeleted(entities);
    }

    @Override
    public int getTitleResId() {
        return R.string.installed_app;
    }

    private void refreshAfterUninstall(String packageName) {
        CommonLog.info("安装界面", "刷新界面--》" + packageName);
        // When the package is not found (-1), nothing changes; otherwise the row is removed from
        // the adapter and the controller and the title bar is rebuilt.
        int position =
                findPositionByPackage(packageName);
        if (position != -1) {
            InstalledAppController.InstalledEntity entity =
                    (InstalledAppController.InstalledEntity) getTitleEntities().get(position);
            CommonLog.info("安装界面",
                    "刷新界面--》" + entity.getInfo().getTitle().toString() + "位置" + position);
            adapter.remove(entity);
            adapter.notifyDataSetChanged();
            controller.removeEntity(entity);
            // 刷新界面
            controller.initTitleBar();
        }
    }

    private int findPositionByPackage(String packageName) {
        // Linear scan that returns the first match. Entries that are not InstalledEntity are
        // skipped but still counted, so the index matches getTitleEntities; for [header, A, B] and
        // B's package the result is 2, and no match gives -1.
        int position = -1;
        List<BaseTitleEntity> infos = getTitleEntities();
        for (int i = 0; i < infos.size(); i++) {
            BaseTitleEntity info = infos.get(i);
            if (infos.get(i) instanceof InstalledAppController.InstalledEntity) {
                String ownPackageName =
                        ((InstalledAppController.InstalledEntity) info).getInfo().getPackageName();
                if (ownPackageName.equals(packageName)) {
                    position = i;
                    break;
                }
            }
        }
        return position;
    }

    /**
     * Queue of entries still to uninstall; null until the first code 17 event, then shortened by
     * one entry per onResume call.
     */
    private List<BaseTitleEntity> pendingUninstalls = null;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void uninstall(EventMessage ev) {

        if (ev.getCode() == 17) {//待卸载的应用列表
            // Copies the event's list into a new list so that removals in onResume leave the
            // sender's list alone, then calls onResume directly to start the first uninstall.
            pendingUninstalls = new ArrayList<>();
            pendingUninstalls.addAll((List<BaseTitleEntity>) ev.getData());
            onResume();//开始卸载
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void uninstalled(EventMessage ev) {
        // Code 18 carries the uninstalled package name in the message text.
        if (ev.getCode() == 18) {
            //卸载成功的应用
            refreshAfterUninstall(ev.getMessage());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void installed(EventMessage ev) {
        if (ev.getCode() == 19) {
            controller.initTitleBar();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pops the head on each call: a batch of 3 starts one uninstall from the event and one on
        // each of the next two resumes, and the resume after that finds the list empty and only
        // refreshes the adapter. Entries are cast to InstalledEntity, so a batch may hold only
        // that type.
        if (null != pendingUninstalls && pendingUninstalls.size() > 0) {
            CommonLog.error(pendingUninstalls.size() + " infos size delete size list size");
            InstalledAppController.InstalledEntity infoEntity = (InstalledAppController.InstalledEntity) pendingUninstalls.remove(0);
            InstalledAppInfoEntity infos = infoEntity.getInfo();
            AppUtils.uninstallApp(context, infos.getPackageName());//开始卸载应用
        } else {
            CommonLog.error("complete");
            if(adapter!=null){
                adapter.notifyDataSetChanged();
            }
        }
        // The title bar is rebuilt whenever toggleSelectAll returns zero or less.
        if (controller.toggleSelectAll() <= 0) {
            controller.initTitleBar();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters from EventBus before the base teardown.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
