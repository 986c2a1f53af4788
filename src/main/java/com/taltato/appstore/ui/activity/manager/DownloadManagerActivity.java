/*
 * Download manager screen with a downloading tab and a finished tab, backed by a
 * DownloadListController that loads list 1 or 2 and also serves as the back handler. Item taps
 * open the app detail screen, select the row while the lock flag is set, or resume a download
 * through the AppDownloadController singleton, whose context is pointed at this activity in
 * initView, in onResume and before each resume. Deletions reported by the base class remove the
 * saved file, its .tmp sibling and the download record, then post code 35. EventBus messages set
 * the lock flag (code 23) and reload the checked tab (code 19).
 */
package com.taltato.appstore.ui.activity.manager;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import com.taltato.appstore.R;
import com.taltato.appstore.apputil.CommonUtils;
import com.taltato.appstore.common.EventMessage;
import com.taltato.appstore.common.base.adapter.ListDataAdapter;
import com.taltato.appstore.common.download.ViewEventListener;
import com.taltato.appstore.common.util.ActivityStack;
import com.taltato.appstore.common.util.CommonLog;
import com.taltato.appstore.common.util.FileUtils2;
import com.taltato.appstore.controller.AppDownloadController;
import com.taltato.appstore.controller.AppManageController;
import com.taltato.appstore.controller.DownloadListController;
import com.taltato.appstore.model.download.DownloadInfo2;
import com.taltato.appstore.model.download.DownloadManager;
import com.taltato.appstore.model.entity.AppListEntity;
import com.taltato.appstore.model.entity.BaseTitleEntity;
import com.taltato.appstore.model.entity.DownloadManagerEntity;
import com.taltato.appstore.ui.activity.TitleRelativeLayoutActivity;
import com.taltato.appstore.ui.activity.detail.APPDetailActivity;
import com.taltato.appstore.ui.adapter.DownloadManagerAdapter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * @desciption : 下载管理activity
 */
public class DownloadManagerActivity extends TitleRelativeLayoutActivity {
    /**
     * Null until initControllers runs; getBackHandler returns it and it is registered with
     * addController, so the base class drives it too.
     */
    private DownloadListController listController;
    /**
     * Kept from createAdapter so initData and appInstalledSuccess work on the same adapter
     * instance that was handed to the base list.
     */
    private DownloadManagerAdapter adapter;
    @ViewInject(R.id.rb_download_manager_downloading)
    private RadioButton downloadingRadio;
    @ViewInject(R.id.rb_download_manager_finish)
    private RadioButton finishRadio;
    private AppDownloadController downloadController;

    public static void start(Context context) {
        Intent intent = new Intent(context, DownloadManagerActivity.class);
        CommonUtils.startActivityWithAnim(context, intent);
    }

    @Override
    protected ListDataAdapter createAdapter() {
        adapter = new DownloadManagerAdapter(context);
        return adapter;
    }

    @Override
    protected AppManageController getBackHandler() {
        return listController;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_download_manager;
    }

    @Override
    protected void initView() {
        super.initView();
        getAbsListController().setRefreshEnabled(false);
        getAbsListController().setLoadMoreEnabled(false);
        EventBus.getDefault().register(this);
        downloadController = AppDownloadController.getInstance();
        downloadController.setContext(context);
    }

    @Override
    protected void initControllers() {
        super.initControllers();
        listController =
                new DownloadListController(context, this, titleRelativeLayout, progressLayout);
        // Loads list 1, the one matching the downloading radio, immediately after construction,
        // then registers the controller under its simple class name.
        listController.loadDownloads(1);
        addController(DownloadListController.class.getSimpleName(), listController, true);
    }

    @Event(value = {R.id.rb_download_manager_downloading, R.id.rb_download_manager_finish})
    private void listChange(View view) {
        // The downloading radio loads list 1 and the finished radio list 2; any other id does
        // nothing.
        switch (view.getId()) {
            case R.id.rb_download_manager_downloading:
                listController.loadDownloads(1);
                break;
            case R.id.rb_download_manager_finish:
                listController.loadDownloads(2);
                break;
        }
    }

    /**
     * Changed only by code 23 events; while true, row taps select items through the controller
     * instead of opening details, and both tab radios are unclickable.
     */
    private boolean locked = false;

    @Override
    protected void initData() {
        super.initData();
        adapter.setOnItemChildViewClickListener(new ViewEventListener() {
            @Override
            public void onViewEvent(View view, int position, int viewType, Object data) {
                switch (view.getId()) {
                    case R.id.app_layout:
                        if (locked) {
                            listController.onItemClick(position);
                        } else {
                            // Builds a minimal AppListEntity from the download record, with the
                            // resource id as aId, the file name as name and the thumbnail as icon,
                            // and passes it as the "app" extra to the detail screen.
                            DownloadManagerEntity entity = (DownloadManagerEntity) adapter.getItem(position);
                            AppListEntity appListEntity = new AppListEntity();
                            appListEntity.setaId(entity.getInfo().getResourceId());
                            appListEntity.setName(entity.getInfo().getFileName());
                            appListEntity.setIcon(entity.getInfo().getFileThumbnail());
                            Intent intent = new Intent(context, APPDetailActivity.class);
                            intent.putExtra("app", appListEntity);
                            ActivityStack.startActivity(context, intent);
                        }
                        break;
                    case R.id.app_is_delete:
                        CommonLog.info("下载列表", "点击单个条目");
                        listController.onItemClick(position);
                        break;
                    case R.id.app_download:
                        CommonLog.info("下载列表", "点击下载按钮");
                        // Reads the record from the title entity list at the tapped position, then
                        // points the singleton's context at this activity before resuming that
                        // download.
                        DownloadInfo2 downloadInfo =
                                ((DownloadManagerEntity) getTitleEntities().get(position)).getInfo();
                        AppDownloadController.getInstance().setContext(context);
                        AppDownloadController.getInstance().resumeDownload(downloadInfo);
                        break;
                }
            }
        });
    }

    @Override
    protected void onDataDeleted(List<BaseTitleEntity> entities) {//删除了数据
        super.onDataDeleted(entities);
        // Entities of other types are skipped. For each DownloadManagerEntity the record is looked
        // up by save path before the files go, then both the file and the path with ".tmp"
        // appended are deleted and the record is removed.
        for (BaseTitleEntity entity : entities) {
            if (entity instanceof DownloadManagerEntity) {
                String savePath = ((DownloadManagerEntity) entity).getInfo().getFileSavePath();
                DownloadInfo2 info = DownloadManager.getInstance().findBySavePath(savePath);
                FileUtils2.deleteFile(savePath);
                FileUtils2.deleteFile(savePath + ".tmp");
                DownloadManager.getInstance().deleteDownload(info);
            }
        }
        // Posts code 35 once per deleted batch, even when no entity in it was a
        // DownloadManagerEntity; deleting three entries logs "下载列表删除数据3".
        EventMessage.postMessage(35, "");
        CommonLog.info("下载列表删除数据" + entities.size());
    }

    @Override
    public int getTitleResId() {
        return R.string.download_manager;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshDelete(EventMessage ev) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshApk(EventMessage ev) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void lockClick(EventMessage ev) {
        // Every EventMessage reaches each subscriber method here, so each checks its code; code 23
        // data is read as the Boolean lock flag.
        if (ev.getCode() == 23) {
            locked = (Boolean) ev.getData();
            if (locked) {
                downloadingRadio.setClickable(false);
                finishRadio.setClickable(false);
            } else {
                downloadingRadio.setClickable(true);
                finishRadio.setClickable(true);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void appInstalledSuccess(EventMessage event) {
        // Reloads whichever tab is checked; if neither is checked no reload happens, but the
        // adapter is still notified.
        if (event.getCode() == 19) {
            if (downloadingRadio.isChecked()) {
                listController.loadDownloads(1);
            } else if (finishRadio.isChecked()) {
                listController.loadDownloads(2);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The controller is a shared singleton, so its context is set back to this activity on
        // every resume before the checked tab is reloaded.
        AppDownloadController.getInstance().setContext(context);
        if (downloadingRadio.isChecked()) {
            listController.loadDownloads(1);
        } else if (finishRadio.isChecked()) {
            listController.loadDownloads(2);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters from EventBus before the base teardown.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
