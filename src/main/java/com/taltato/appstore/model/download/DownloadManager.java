/*
 * Keeps one shared record of app downloads and runs them over HTTP. Each record is a DownloadInfo2
 * row stored by the inherited db, keyed in practice by fileScheme (the package name) plus type.
 * Requests go through download, resumeDownload or handleResourceAction into startTask or
 * updateDownload, which build RequestParams and attach a DownloadCallback. Every callback event
 * goes to the private listener, which saves the row and then informs the controller and the
 * registered listeners. Three structures share state and should change together: the database
 * rows, the in-memory downloadList, and the downloadTasks map of live callbacks.
 */
package com.taltato.appstore.model.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.taltato.appstore.AppHomeApplication;
import com.taltato.appstore.R;
import com.taltato.appstore.apputil.AppUtils;
import com.taltato.appstore.common.application.BaseApplication;
import com.taltato.appstore.common.download.DownloadListener;
import com.taltato.appstore.common.EventMessage;
import com.taltato.appstore.common.util.CommonLog;
import com.taltato.appstore.common.util.NetWorkUtil;
import com.taltato.appstore.common.util.ToastUtil;
import com.taltato.appstore.controller.AppDownloadController;
import com.taltato.appstore.model.db.DbHelper;
import com.taltato.utilforunity.DefaultConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.common.util.LogUtil;
import org.xutils.db.converter.ColumnConverterFactory;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 文件下载管理者，对文件下载任务的添加和移除、下载状态监听和分发、下载任务缓存管理等
 *
 */
public final class DownloadManager extends DbHelper {
    /**
     * Created lazily by getInstance; the constructor also rewrites stale rows, so the first call
     * to getInstance does database work.
     */
    private static DownloadManager instance;
    private AppDownloadController controller;

    /**
     * Every request is given this executor through setExecutor, so all downloads share a pool of
     * two threads; any further requests queue first-in-first-out until a thread is free.
     */
    private final Executor executor = new PriorityExecutor(2, true); // 自定义线程池

    /**
     * Holds only records that startTask or updateDownload have sent this process; it starts empty
     * and is not loaded from the database, so getTaskCount and resumeStopped see only tasks
     * started since launch.
     */
    private final List<DownloadInfo2> downloadList = new ArrayList<>(); // 下载信息类的列表

    private final List<DownloadListener> listeners = new ArrayList<>(); // 下载回调监听列表

    /**
     * Live callbacks keyed by fileScheme alone, so two records with the same package but different
     * type share one slot and the later put replaces the earlier callback.
     */
    private final ConcurrentHashMap<String, DownloadCallback> downloadTasks = new ConcurrentHashMap<>(5);

    /**
     * Set to true only while deleteDownload runs cancelTask, so the callback cancelled there is
     * told it is being deleted and any other cancel is told it is not.
     */
    private boolean isDeleting = false;

    // 自定义枚举类型转换器
    static {
        // Runs at class load, before the constructor's first query, so DownloadState fields can be
        // read from and written to their integer column.
        ColumnConverterFactory.registerColumnConverter(DownloadState.class, new DownloadStateConverter()); // 注册枚举转换类型
    }

    // 初始化，重置任务状态为暂停
    private DownloadManager() {
        db.getDaoConfig().setDbUpgradeListener(new DbManager.DbUpgradeListener() {
            @Override
            public void onUpgrade(DbManager manager, int oldVersion, int newVersion) {
            }
        });

        controller = AppDownloadController.getInstance();
        controller.setContext(AppHomeApplication.getInstance());

        try {
            // Any task still marked as running belonged to a previous process and has no callback
            // now, so each one is set to STOPPED and saved; handleResourceAction's STOPPED branch
            // can then resume it.
            List<DownloadInfo2> downloadInfoList = db.selector(DownloadInfo2.class).findAll(); // 查询数据库所有记录

            if (downloadInfoList != null) {
                for (DownloadInfo2 downloadInfo : downloadInfoList) {
                    // This test depends on the numeric order of DownloadState: every state whose
                    // value is below FINISHED is treated as unfinished, except NONE.
                    if (downloadInfo.getFileDownloadState().value() < DownloadState.FINISHED.value()
                            && downloadInfo.getFileDownloadState().value() != DownloadState.NONE.value()) {
                        downloadInfo.setFileDownloadState(DownloadState.STOPPED);
                        saveInfo(downloadInfo); // 下载未完成任务则重置下载状态为暂停
                    }

                }
            } else {
                // When findAll returns null, a blank record is saved and then deleted straight
                // away, so the save path runs once and no row is left behind.
                DownloadInfo2 downloadInfo = new DownloadInfo2();
                try {
                    db.saveBindingId(downloadInfo);
                    db.delete(downloadInfo);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        } catch (DbException e) {
            LogUtil.e(e.getMessage(), e);
        }
    }

    /**
     * 构造DownloadManager实例
     */
    public static DownloadManager getInstance() {
        // Double-checked locking: the outer test skips the lock once the instance exists, and the
        // inner test stops a second thread that was waiting on the lock from building another
        // manager.
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Single sink for every DownloadCallback event. Each handler first saves the row, so the
     * database already holds the new state when the controller and the listeners run.
     */
    private DownloadListener listener = new DownloadListener() {

        // 结束下载
        @Override
        public void onFinished(DownloadInfo2 downloadInfo) {

            saveInfo(downloadInfo);
            EventMessage.postMessage(32, "");
            controller.onFinished(downloadInfo);
            for (DownloadListener callback : listeners) {
                callback.onFinished(downloadInfo);
            }
        }

        // 下载开始
        @Override
        public void onStarted(DownloadInfo2 downloadInfo) {
            saveInfo(downloadInfo);
            controller.onStarted(downloadInfo);
            EventMessage.postMessage(32, "");
            for (DownloadListener callback : listeners) {
                callback.onStarted(downloadInfo);
            }
        }

        // 下载中
        @Override
        public void onLoading(long total, long current, DownloadInfo2 downloadInfo) {
            saveInfo(downloadInfo);
            controller.onLoading(total, current, downloadInfo);
            for (DownloadListener callback : listeners) {
                callback.onLoading(total, current, downloadInfo);
            }
        }

        // 下载成功
        @Override
        public void onSuccess(File result, DownloadInfo2 downloadInfo) {
            saveInfo(downloadInfo);
            // The APK is installed from the record's fileSavePath before the controller and the
            // listeners are told of success.
            AppUtils.installApk(BaseApplication.getInstance(),downloadInfo.getFileSavePath());
            controller.onSuccess(result, downloadInfo);
            for (DownloadListener callback : listeners) {
                callback.onSuccess(result, downloadInfo);
            }
        }

        // 下载错误
        @Override
        public void onError(Throwable ex, boolean isOnCallback, DownloadInfo2 downloadInfo) {
            saveInfo(downloadInfo);
            controller.onError(ex, isOnCallback, downloadInfo);
            for (DownloadListener callback : listeners) {
                callback.onError(ex, isOnCallback, downloadInfo);
            }
        }

        // 下载等待
        @Override
        public void onWaiting(DownloadInfo2 downloadInfo) {
            saveInfo(downloadInfo);
            controller.onWaiting(downloadInfo);
            for (DownloadListener callback : listeners) {
                callback.onWaiting(downloadInfo);
            }
        }

        // 下载暂停
        @Override
        public void onCancelled(DownloadInfo2 downloadInfo) {
            saveInfo(downloadInfo);
            EventMessage.postMessage(32, "");
            controller.onWaiting(downloadInfo);
            for (DownloadListener callback : listeners) {
                callback.onCancelled(downloadInfo);
            }
        }

    };

    /**
     * 生成下载对象
     *
     * @param item        应用资源条目对象
     * @param needUpdate 是否需要更新
     * @return 文件信息类
     */
    public DownloadInfo2 createDownloadInfo(AppItemWrapper item, boolean needUpdate) {
        // Builds an unsaved record; startTask saves it on first use. With a null item, an empty
        // DownloadInfo2 is returned.
        DownloadInfo2 info = new DownloadInfo2();

        if (item != null) {
            info.setResourceId(item.getAppId());
            info.setAutoRename(true);
            info.setAutoResume(true);
            info.setFileName(item.getAppName());
            String saveUrl = "";
            // Only type code 0 gets a save path; any other type keeps the empty string, and
            // startTask then uses whatever path is already stored.
            switch (item.getTypeCode()) {
                case 0:
                    saveUrl = DefaultConfig.DEFAULT_SAVE_OTHERS_PATH + baseFileName(item.getFileName(item.getDownloadPath()));
                    break;
            }
            info.setFileSavePath(saveUrl);

            info.setFileScheme(item.getPackageName());
            info.setFileUrl(item.getDownloadPath());
            info.setFileThumbnail(item.getIconUrl());
            info.setType(item.getTypeCode());
            // The size string is read as megabytes and turned into bytes, so "2.5" gives 2.5 ×
            // 1024 × 1024 = 2621440; a string that is not a number makes Float.valueOf throw
            // NumberFormatException.
            info.setFileTotalSize((long) (Float.valueOf(item.getFileSize()) * 1024 * 1024));
            if (!needUpdate) {
                info.setNeedUpdate(false);
            } else {
                info.setNeedUpdate(true);
            }
        }


        return info;
    }

    /**
     * 取文件名的最后一段，使保存路径位于下载目录内
     */
    private static String baseFileName(String fileName) {
        // Passes null through; otherwise it keeps only the last path segment, so "dir/sub/app.apk"
        // gives "app.apk" and the file lands directly in the save directory.
        if (fileName == null) {
            return null;
        }
        return new File(fileName).getName();
    }

    /**
     * 根据文件下载信息类,将文件加入下载列表中并开始下载
     *  @param context  上下文
     * @param info 文件下载信息类
     */
    public synchronized void download(Context context, DownloadInfo2 info)
            throws DbException {
        // With no connection, the user sees a toast and nothing is queued or saved.
        if (!NetWorkUtil.isNetworkConnected(BaseApplication.getInstance())) {
            ToastUtil.showToast(
                    BaseApplication.getInstance(),
                    context.getResources().getString(
                            R.string.connect_failed_and_check_net));
        } else {
            // On a mobile network the record goes through startTask with canLoading true; on any
            // other connected network it goes through updateDownload with canLoading false, which
            // requires the row to exist already.
            if (NetWorkUtil.isMobile(context)) {
                startTask(context, info, true);
            } else {
                updateDownload(context, info, false);
            }
        }
    }

    /**
     * 根据文件下载信息类,将文件加入下载列表中并继续下载
     *  @param context  上下文
     * @param info 文件下载信息类
     */
    public synchronized void resumeDownload(Context context, DownloadInfo2 info) {
        if (!NetWorkUtil.isNetworkConnected(BaseApplication.getInstance())) {
            ToastUtil.showToast(
                    BaseApplication.getInstance(),
                    context.getResources().getString(
                            R.string.connect_failed_and_check_net));
        } else {
            // Resuming always goes through startTask; canLoading is false on Wi-Fi and true on any
            // other connected network.
            if (NetWorkUtil.isWifi(BaseApplication.getInstance())) {
                startTask(context, info, false);
            } else {
                startTask(context, info, true);
            }
        }
    }

    /**
     * 根据文件下载信息类,将开始下载处理任务
     *  @param context  上下文
     * @param info 文件下载信息类
     * @param canLoading 是否可执行下载
     */
    private void startTask(Context context, DownloadInfo2 info, boolean canLoading) {
        try {
            // The saved row, not the passed-in object, drives the download, so settings stored
            // earlier (URL, save path, resume flags) win over the new info.
            DownloadInfo2 downloadInfo = db.selector(DownloadInfo2.class)
                    .where("fileScheme", "=", info.getFileScheme())
                    .and("type", "=", info.getType())
                    .findFirst(); // 根据包名和类型查找下载信息类
            if (downloadInfo != null) {
                DownloadCallback callback = downloadTasks.get(downloadInfo.getFileScheme());// 根据包名查找下载回调
                // A live callback that has not stopped means the download is still running, so the
                // call is ignored; a stopped callback is cancelled and replaced by a new one
                // below.
                if (callback != null) {
                    if (callback.isStopped()) {// 判断是否已经停止，是的话就取消下载
                        callback.cancel();
                    } else {
                        return; // 未停止则不做处理
                    }
                }
            } else {
                // On first use the info is inserted and then read back, so the download uses the
                // stored row together with the id it was given.
                db.saveBindingId(info); // 若数据库中无此下载信息类则存入数据库中进行管理
                downloadInfo = db.selector(DownloadInfo2.class)
                        .where("fileScheme", "=", info.getFileScheme())
                        .and("type", "=", info.getType())
                        .findFirst();
            }
            String url = info.getFileUrl();

            // The stored URL is preferred; the caller's URL is used only when the stored one is
            // null or empty.
            if (downloadInfo.getFileUrl() != null && !downloadInfo.getFileUrl().isEmpty()) {
                url = downloadInfo.getFileUrl();
            }
            RequestParams params = new RequestParams(url);
            params.setAutoResume(downloadInfo.isAutoResume());
            params.setAutoRename(downloadInfo.isAutoRename());
            String saveUrl = "";
            // When the row has no save path, the caller's path is used and also copied onto the
            // row; it reaches the database the next time a listener event calls saveInfo.
            if (downloadInfo.getFileSavePath() != null && !downloadInfo.getFileSavePath().isEmpty()) {
                saveUrl = downloadInfo.getFileSavePath();
            } else {
                saveUrl = info.getFileSavePath();
                downloadInfo.setFileSavePath(info.getFileSavePath());
            }
            params.setSaveFilePath(saveUrl);
            // Sharing the class-wide executor limits this request to the two-thread pool.
            params.setExecutor(executor);
            params.setCancelFast(true);

            DownloadCallback callback = new DownloadCallback(context,downloadInfo);
            callback.setCanloading(canLoading);
            callback.setDownloadManager(this);
            callback.setOnDownloadListener(listener); // 设置下载监听事件
            // The callback is put in the map before the request is issued, so a cancelTask or a
            // repeated start for the same fileScheme finds this task rather than an older one.
            downloadTasks.put(String.valueOf(downloadInfo.getFileScheme()), callback);

            // The handle from get is attached to the callback afterwards, so the callback can
            // cancel the HTTP request it is running.
            Callback.Cancelable cancelable = x.http().get(params, callback);
            callback.setCancelable(cancelable);
            // Keeps one list entry per fileScheme and type: an existing entry is replaced in
            // place, and a new entry is added only when none matched.
            if (!replaceInList(downloadInfo)) {
                downloadList.add(downloadInfo); // 将信息类添加到下载列表中
            }

        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 按照包名和类型替换下载列表中的信息类
     */
    public boolean replaceInList(DownloadInfo2 downloadInfo) {
        boolean isReplace = false;
        // Replaces only the first entry whose fileScheme and type both match, keeping its
        // position; it returns false when nothing matched, so the caller knows to append.
        for (int i = 0; i < downloadList.size(); i++) {
            DownloadInfo2 info = downloadList.get(i);
            Log.d("xxxxx",
                    info.getFileScheme() + "    " + downloadInfo.getFileScheme() + "    " + info.getType() + "    " + downloadInfo.getType());
            if (info.getFileScheme().equals(downloadInfo.getFileScheme()) && info.getType() == downloadInfo.getType()) {
                isReplace = true;
                downloadList.remove(i);
                downloadList.add(i, downloadInfo); // 替换为新的信息类
                break;
            }
        }
        return isReplace;
    }

    /**
     * 根据文件下载信息类,更新数据库记录并开始下载
     *  @param context  上下文
     * @param info 文件下载信息类
     * @param canLoading 是否可执行下载
     */
    public synchronized void updateDownload(Context context, DownloadInfo2 info, boolean canLoading) throws DbException {
        DownloadInfo2 downloadInfo = db.selector(DownloadInfo2.class)
                .where("fileScheme", "=", info.getFileScheme())
                .and("type", "=", info.getType())
                .findFirst();

        // The caller's resource id, path, version, URL and thumbnail overwrite the stored row, and
        // its state becomes UPDATE, before the running-task check below.
        downloadInfo.setResourceId(info.getResourceId());
        downloadInfo.setFileSavePath(info.getFileSavePath());
        downloadInfo.setVersion(info.getVersion());
        downloadInfo.setFileDownloadState(DownloadState.UPDATE);
        downloadInfo.setFileUrl(info.getFileUrl());
        downloadInfo.setFileThumbnail(info.getFileThumbnail());
        // Same rule as in startTask: a running callback makes this call do nothing, and a stopped
        // one is cancelled before the new request starts.
        if (downloadInfo != null) {
            DownloadCallback callback = downloadTasks.get(downloadInfo.getFileScheme());// 根据包名查找下载回调
            if (callback != null) {
                if (callback.isStopped()) {// 判断是否已经停止，是的话就取消下载
                    callback.cancel();
                } else {
                    return; // 未停止则不做处理
                }
            }
        }

        // The request uses the row's URL and save path, which were just copied from the caller's
        // info.
        RequestParams params = new RequestParams(downloadInfo.getFileUrl());
        params.setAutoResume(downloadInfo.isAutoResume());
        params.setAutoRename(downloadInfo.isAutoRename());
        params.setSaveFilePath(downloadInfo.getFileSavePath());
        params.setExecutor(executor);
        params.setCancelFast(true);

        DownloadCallback callback = new DownloadCallback(context,downloadInfo);
        callback.setCanloading(canLoading);
        callback.setDownloadManager(this);
        callback.setOnDownloadListener(listener); // 设置下载监听事件
        Log.d("112233445566778899","初始化1");
        downloadTasks.put(String.valueOf(downloadInfo.getFileScheme()), callback);
        Log.d("112233445566778899","初始化2");
        Callback.Cancelable cancelable = x.http().get(params, callback);
        callback.setCancelable(cancelable);
        Log.d("112233445566778899","初始化3");
        if (!replaceInList(downloadInfo)) {
            downloadList.add(downloadInfo); // 将信息类添加到下载列表中
        }
    }

    /**
     * 取消下载任务
     */
    public void cancelTask(DownloadInfo2 info) {
        // Finds the callback by fileScheme only; nothing is removed from downloadTasks here, so a
        // later start sees a stopped callback and replaces it.
        Callback.Cancelable cancelable = downloadTasks.get(info.getFileScheme());
        if (cancelable != null) {
            ((DownloadCallback)cancelable).setIsDelete(isDeleting);
            cancelable.cancel();
        }
    }

    /**
     * 删除下载
     */
    public void deleteDownload(DownloadInfo2 info) {
        try {
            // The flag is set right before the cancel and cleared right after, so only this
            // cancellation is passed on as a delete.
            isDeleting = true;
            cancelTask(info);
            isDeleting = false;
            db.delete(info);//删除缓存
            Log.e("删除", "删除数据库" + info.getFileName());
            // Walks from the end so that removing an item does not shift entries not yet checked;
            // every entry with this fileScheme is removed, whatever its type.
            for(int i = downloadList.size()-1;i>=0;i--){
                if(info.getFileScheme().equals(downloadList.get(i).getFileScheme())){
                    downloadList.remove(downloadList.get(i));
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 将下载列表中状态为STOPPED的资源继续下载
     *  @param context  上下文
     */
    public void resumeStopped(Context context) {
        // Each STOPPED entry goes through resumeDownload; because the entry is already listed,
        // startTask replaces it in place and the list does not grow during the loop.
        for (int i = 0; i < downloadList.size(); i++) {
            DownloadInfo2 info = downloadList.get(i);
            if (info.getFileDownloadState().value() == DownloadState.STOPPED.value()) {
                // 若资源文件是停止状态则继续下载
                resumeDownload(context, info);
            }
        }
    }

    /**
     * 资源状态保存数据库
     */
    public void saveInfo(DownloadInfo2 downloadInfo) {
        try {
            // Inserts or updates by id; a database error is printed and swallowed, so callers
            // never learn that a save failed.
            db.saveOrUpdate(downloadInfo);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据类型和包名查找资源条目状态数据库记录
     *
     */
    public DownloadInfo2 findByTypeAndScheme(int type, String fileScheme) {
        DownloadInfo2 downloadInfo = new DownloadInfo2();
        try {
            // The blank object is replaced by the query result, so no match returns null; the
            // blank object is returned only when the query throws.
            downloadInfo = db.selector(DownloadInfo2.class)
                    .where("fileScheme", "=", fileScheme)
                    .and("type", "=", type)
                    .findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return downloadInfo;
    }

    /**
     * 根据类型和resourceId查找资源数据库记录
     * @param type 类型
     * @param resourceId 资源文件库中的id
     * @param isNeedUpdate 未参与查询
     */
    public DownloadInfo2 findByTypeAndResourceId(int type, String resourceId,
                                                 boolean isNeedUpdate) {
        DownloadInfo2 downloadInfo = new DownloadInfo2();
        try {
            // isNeedUpdate is not used in the query; only resourceId and type select the row, and
            // a missing row returns null as in findByTypeAndScheme.
            downloadInfo = db
                    .selector(DownloadInfo2.class)
                    .where("resourceId", "=", resourceId)
                    .and("type", "=", type)
                    .findFirst();

        } catch (DbException e) {
            e.printStackTrace();
        }
        return downloadInfo;
    }

    /**
     * 根据分类类型查找未完成的数据库记录
     *
     */
    public List<DownloadInfo2> getUnfinishedByType(int type) {
        List<DownloadInfo2> finishedList = new ArrayList<>();
        try {

            // One query per unfinished state, each excluding rows flagged isNeedUpdate; the
            // results are joined in the order LOADING, STARTED, WAITING, STOPPED, ERROR.
            List<DownloadInfo2> loadingList = db.selector(DownloadInfo2.class)
                    .where("type", "=", type)
                    .and("fileDownloadState", "=", DownloadState.LOADING)
                    .and("isNeedUpdate", "!=", true)
                    .findAll();
            List<DownloadInfo2> startedList = db.selector(DownloadInfo2.class)
                    .where("type", "=", type)
                    .and("fileDownloadState", "=", DownloadState.STARTED)
                    .and("isNeedUpdate", "!=", true)
                    .findAll();
            List<DownloadInfo2> waitingList = db.selector(DownloadInfo2.class)
                    .where("type", "=", type)
                    .and("fileDownloadState", "=", DownloadState.WAITING)
                    .and("isNeedUpdate", "!=", true)
                    .findAll();
            List<DownloadInfo2> stoppedList = db.selector(DownloadInfo2.class)
                    .where("type", "=", type)
                    .and("fileDownloadState", "=", DownloadState.STOPPED)
                    .and("isNeedUpdate", "!=", true)
                    .findAll();
            List<DownloadInfo2> errorList = db.selector(DownloadInfo2.class)
                    .where("type", "=", type)
                    .and("fileDownloadState", "=", DownloadState.ERROR)
                    .and("isNeedUpdate", "!=", true)
                    .findAll();

            // findAll may return null, so each list is checked; the method always returns a list,
            // empty when there are no rows or on error.
            if (loadingList != null) {
                finishedList.addAll(loadingList);
            }
            if (startedList != null) {
                finishedList.addAll(startedList);
            }
            if (waitingList != null) {
                finishedList.addAll(waitingList);
            }
            if (stoppedList != null) {
                finishedList.addAll(stoppedList);
            }
            if(errorList !=null){
                finishedList.addAll(errorList);
            }

        } catch (DbException e) {
            e.printStackTrace();
        }
        return finishedList;
    }

    /**
     * 根据分类类型查找完成的数据库记录
     *
     */
    public List<DownloadInfo2> getFinishedByType(int type) {
        List<DownloadInfo2> finishedList = new ArrayList<>();
        try {
            // Rows in NOINSTALL come first, followed by FINISHED, and rows flagged isNeedUpdate
            // are left out.
            List<DownloadInfo2> installedList = db.selector(DownloadInfo2.class)
                    .where("type", "=", type)
                    .and("fileDownloadState", "=", DownloadState.NOINSTALL)
                    .and("isNeedUpdate", "!=", true)
                    .findAll();
            List<DownloadInfo2> finishList = db.selector(DownloadInfo2.class)
                    .where("type", "=", type)
                    .and("fileDownloadState", "=", DownloadState.FINISHED)
                    .and("isNeedUpdate", "!=", true)
                    .findAll();

            if (installedList != null) {
                finishedList.addAll(installedList);
            }
            if (finishList != null) {
                finishedList.addAll(finishList);
            }

        } catch (DbException e) {
            e.printStackTrace();
        }
        return finishedList;
    }

    /**
     * 根据状态和分类类型查找数据库记录
     *
     */
    public List<DownloadInfo2> getByStateAndType(DownloadState downloadState, int type) {
        List<DownloadInfo2> stubList = new ArrayList<DownloadInfo2>();
        try {
            // Unlike the two methods above, this query does not filter on isNeedUpdate, so pending
            // updates are included.
            List<DownloadInfo2> tempList = db.selector(DownloadInfo2.class)
                    .where("fileDownloadState", "=", downloadState)
                    .and("type", "=", type).findAll();
            if (tempList != null) {
                stubList.addAll(tempList);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return stubList;
    }


    /**
     * 根据保存路径查找文件信息
     *
     * @param filePath 保存路径
     */
    public DownloadInfo2 findBySavePath(String filePath) {
        DownloadInfo2 downloadInfo = null;

        try {
            // Returns the first row with this exact save path, or null when there is none or the
            // query fails.
            downloadInfo = db.selector(DownloadInfo2.class)
                    .where("fileSavePath", "=", filePath).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return downloadInfo;
    }


    /**
     * 获取全部状态下的应用下载信息对象列表数量
     *
     * @return 数量
     */
    public int getTaskCount() {
        // Counts only the in-memory list, not the database, so the count starts at zero after each
        // launch.
        return downloadList.size();
    }



    /**
     * 保存应用下载信息对象到数据库
     *
     */
    public void saveBinding(DownloadInfo2 info) {
        try {
            // Guards against a null db and saves nothing in that case.
            if (db != null) {
                db.saveBindingId(info);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除下载记录
     */
    public void deleteRecord(DownloadInfo2 info) {
        try {
            // Removes the row by its id only; downloadList and downloadTasks keep any entry for
            // it.
            db.deleteById(DownloadInfo2.class, info.getId());
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void handleResourceAction(Context context, AppItemWrapper item) {
        try {
            // 查看数据库中是否存在这个下载包信息
            DownloadInfo2 tempInfo = DownloadManager.getInstance()
                    .findByTypeAndScheme(item.getTypeCode(),
                            item.getPackageName());

            // A missing row (null from findByTypeAndScheme) counts as NONE, so the first tap on a
            // new app starts a fresh download.
            DownloadState downloadState = tempInfo != null ? tempInfo
                    .getFileDownloadState() : DownloadState.NONE;
            switch (downloadState) {
                // A new record is built only for type code 0, then resumed.
                case NONE:  // 初始状态
                    DownloadInfo2 info = null;
                    switch (item.getTypeCode()) {
                        case 0:
                            info = createDownloadInfo(item, false);
                            break;
                    }
                    resumeDownload(context, info); // 创建下载信息类并开始下载
                    break;
                // WAITING, STARTED and LOADING all count as active, so a tap cancels the live
                // task.
                case WAITING:   // 等待中
                    if(tempInfo != null){
                        Log.d("112233445566778899", "waiting---DownloadManager.class" + tempInfo.getFileScheme());
                        cancelTask(tempInfo);// 暂停下载请求
                    }
                    break;
                case STARTED:   // 开始下载
                    Log.d("112233445566778899", "started---DownloadManager.class" + tempInfo.getFileScheme());
                    if(tempInfo !=null){
                        cancelTask(tempInfo);
                    }
                    break;
                case LOADING:   // 下载中
                    if(tempInfo !=null){
                        cancelTask(tempInfo);
                    }
                    break;
                // STOPPED and ERROR both restart through resumeDownload, which reuses the stored
                // row.
                case STOPPED:   // 暂停
                    if(tempInfo != null){
                        // 若资源文件是停止状态则继续下载
                        resumeDownload(context, tempInfo);
                    }
                    break;
                case ERROR:
                    if(tempInfo != null) {
                        resumeDownload(context, tempInfo);
                    }
                    break;
                // Opens the installed app by its package name.
                case INSTALLED: // 已经安装
                    if (tempInfo != null) {
                        AppUtils.launchApp(BaseApplication.getInstance(),tempInfo.getFileScheme());
                    }
                    break;
                // The file is already downloaded, so the APK is installed from the stored path
                // with no new request.
                case NOINSTALL: // 已下载未安装
                    if (tempInfo != null) {
                        AppUtils.installApk(BaseApplication.getInstance(),tempInfo.getFileSavePath());
                    }
                    break;
                // For type 0 a fresh record flagged needUpdate replaces tempInfo, and download
                // then starts it; when the network is not mobile, download hands it to
                // updateDownload, which copies it onto the stored row.
                case UPDATE:
                    switch (item.getTypeCode()) {
                        case 0:
                            tempInfo = createDownloadInfo(item, true);
                            break;
                    }
                    if(tempInfo != null) {
                        Log.d("112233445566778899", "update---DownloadManager.class" + tempInfo.getFileScheme());
                        download(context, tempInfo); // 创建下载信息类并开始下载
                    }
                    break;
            }

        } catch (DbException e) {
            CommonLog.debug(e.getMessage());
        }
    }

    /**
     * 根据包名和类型，删除数据库数据
     *
     */
    public void deleteByTypeAndScheme(int type,String fileScheme) {
        try {
            // Deletes only the first row matching type and fileScheme; the in-memory list and the
            // live callbacks are left unchanged.
            DownloadInfo2 downloadInfo = db.selector(DownloadInfo2.class)
                    .where("type", "=", type)
                    .and("fileScheme","=",fileScheme)
                    .findFirst();
            db.delete(downloadInfo);//删除缓存

        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
