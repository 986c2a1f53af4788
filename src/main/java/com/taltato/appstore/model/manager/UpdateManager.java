/*
 * Drives update checks for two packages, the store itself (app type 1) and the vr package named by
 * UpdateConfig (app type 2), plus a VersionDialog that shows their progress. checkUpdate and
 * checkNormalUpdate start a delayed query through an ApkDownloader, whose results come back here
 * through the UpdateCallback methods. Those callbacks all write into one shared VersionEntity,
 * whose app type says which check is running and whose layout type picks the dialog screen, and
 * then refresh or dismiss the dialog. A type 1 result with no update, or a finished type 1
 * download, chains into the type 2 check. showDownloadWarning starts the real download, after a
 * confirmation when on mobile data.
 */
package com.taltato.appstore.model.manager;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.taltato.appstore.R;
import com.taltato.appstore.apputil.AppUtils;
import com.taltato.appstore.apputil.CommonUtils;
import com.taltato.appstore.apputil.DialogHelper;
import com.taltato.appstore.common.EventMessage;
import com.taltato.appstore.common.util.CommonLog;
import com.taltato.appstore.common.util.NetWorkUtil;
import com.taltato.appstore.common.util.SpUtil;
import com.taltato.appstore.common.util.ToastUtil;
import com.taltato.appstore.ui.activity.MainActivity;
import com.taltato.appstore.ui.activity.user.setting.SettingActivity;
import com.taltato.appstore.ui.view.UpdateDialog;
import com.taltato.appstore.ui.view.VersionDialog;
import com.taltato.appstore.updateapk.ApkDownloader;
import com.taltato.appstore.updateapk.ApkUpdater.UpdateCallback;
import com.taltato.appstore.updateapk.NewApk;
import com.taltato.appstore.updateapk.UpdateConfig;
import com.taltato.appstore.updateapk.VersionEntity;

import org.greenrobot.eventbus.EventBus;

/**
 * 版本更新管理
 */
public class UpdateManager implements UpdateCallback {
    /**
     * Built lazily by getInstance; every check and download callback shares this one object.
     */
    private static UpdateManager instance;
    /**
     * Context of the last screen passed to initDialog; toasts, string lookups and later checks all
     * use it.
     */
    private Context context;
    private ApkDownloader downloader;
    /**
     * Set by each progress callback and cleared when a download ends; while it is set, delayed
     * checks only refresh the dialog instead of querying again.
     */
    private boolean downloading;
    private VersionDialog dialog;
    /**
     * The single mutable state for both checks: app type, layout type, force flag, texts, progress
     * and the raw result of a check that offered no update.
     */
    private VersionEntity versionEntity = new VersionEntity();
    private NewApk newApk;
    private Gson gson;
    private UpdateDialog confirmDialog = null;

    private boolean enabled = true;
    /**
     * Set when a patch could not be applied. It lets onProgress refresh the dialog even while the
     * dialog is hidden, and cancelling from the downloading screen clears it.
     */
    private boolean patchFailed = false;
    /**
     * Wall-clock time of the last accepted checkUpdate, read and updated by canCheckNow.
     */
    private long lastCheckTime = 0;

    private UpdateCallback listener = this;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Accepts a check only when more than 1000 ms have passed since the last accepted one, and
     * records the new time. Example: after one accepted at 10000 ms, a call at 10800 is refused
     * and one at 11001 is accepted. Because the field starts at 0, the first call passes.
     */
    private boolean canCheckNow() {
        boolean can = false;
        long now = System.currentTimeMillis();
        if (now - lastCheckTime > 1000) {
            lastCheckTime = now;
            can = true;
        }
        return can;
    }

    /**
     * Double-checked lazy creation; the null test outside the lock skips locking once the instance
     * exists.
     */
    public static UpdateManager getInstance() {
        if (instance == null) {
            synchronized (UpdateManager.class) {
                if (instance == null) {
                    instance = new UpdateManager();
                }
            }
        }

        return instance;
    }

    /**
     * Starts a check for any event except the not-connected one, and only while no dialog has been
     * built yet; canCheckNow still throttles it.
     */
    public void retryConnect(Context context, int type) {
        Log.e("connectNet", type + "");
        // 39: not connected event
        if (type != 39) {
            if (dialog == null) {
                checkUpdate(context);
            }
        }
    }

    /**
     * Despite returning a flag, it has a side effect: when the package is missing it starts the
     * type 2 check at once and returns false.
     */
    private boolean ensureVrInstalled(Context context) {
        boolean installed = true;
        if (!AppUtils.isAppInstalled(context, UpdateConfig.PACKAGE_NAME)) {
            checkNormalUpdate(context);
            installed = false;
        } else {
            installed = true;
        }
        return installed;
    }

    /**
     * Builds a new downloader before the network test, so the type 2 check reuses this downloader
     * even if this call stops early. A missing type 2 package diverts to that check instead. After
     * one second the type 1 query starts, or only the dialog refreshes if a download is already
     * running.
     */
    public void checkUpdate(Context context) {
        if (canCheckNow()) {
            downloader = new ApkDownloader(context, this);
            if (!NetWorkUtil.isNetworkConnected(context)) {
                return;
            }
            if (!ensureVrInstalled(context)) {
                return;
            }
            initDialog(context);
            if (context instanceof SettingActivity) {
                // Uses the field that initDialog just set, so initDialog must run first.
                ToastUtil.showToast(this.context, R.string.update_app_loading);
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!downloading) {
                        // 1: normal (2d) app
                        versionEntity.setAppType(1);
                        downloader.download("", "");
                    } else {
                        refreshDialog();
                    }
                }
            }, 1000);
        }
    }

    /**
     * Not throttled by canCheckNow, and relies on a downloader already set by checkUpdate. After
     * 50 ms it prepares UpdateConfig and queries the type 2 package at its configured URL, or
     * refreshes the dialog if a download is running.
     */
    public void checkNormalUpdate(Context context) {
        if (!NetWorkUtil.isNetworkConnected(context)) {
            return;
        }
        initDialog(context);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!downloading) {
                    UpdateConfig.prepare(UpdateManager.this.context);
                    // 2: vr app
                    versionEntity.setAppType(2);
                    downloader.download(UpdateConfig.PACKAGE_NAME, UpdateConfig.DOWNLOAD_URL);
                } else {
                    refreshDialog();
                }
            }
        }, 50);
    }

    /**
     * Rebuilds the dialog only when the context differs from the stored one, so repeated calls
     * from the same screen keep the same dialog and its state; from the settings screen the old
     * dialog is dismissed first.
     */
    private void initDialog(Context context) {
        if (context != this.context) {
            this.context = context;
            if (context instanceof SettingActivity) {
                dismissDialog();
            }
            // The replaced dialog may never have been shown, so it is taken off the bus here.
            if (dialog != null && EventBus.getDefault().isRegistered(dialog)) {
                EventBus.getDefault().unregister(dialog);
            }
            // The listener reads versionEntity at click time, so its choices follow the latest
            // callback rather than the state when the dialog was built.
            dialog = new VersionDialog(UpdateManager.this.context, new VersionDialog.Listener() {
                @Override
                public void onUpdate() {
                    showDownloadWarning();
                }

                @Override
                public void onCancel() {
                    // Cancel for type 1 on the offer screen (layout 1) closes it and starts the
                    // type 2 check. Cancel from the downloading screen (layout 2) clears
                    // patchFailed for either type. For type 2, cancelling the not-installed screen
                    // (layout 0) ends the process.
                    switch (versionEntity.getAppType()) {
                        case 1:
                            switch (versionEntity.getLayoutType()) {
                                case 1:
                                    dismissDialog();
                                    checkNormalUpdate(UpdateManager.this.context);
                                    break;
                                case 2:
                                    patchFailed = false;
                                    dismissDialog();
                                    break;
                                default:
                                    dismissDialog();
                            }

                            break;
                        case 2:
                            switch (versionEntity.getLayoutType()) {
                                case 0:
                                    System.exit(0);
                                    dismissDialog();
                                    break;
                                case 2:
                                    patchFailed = false;
                                    dismissDialog();
                                    break;
                                default:
                                    dismissDialog();
                            }

                            break;
                    }
                    // Cancelling a forced update on any screen except the downloading one also
                    // ends the process.
                    if (versionEntity.isForce() && versionEntity.getLayoutType() != 2) {
                        System.exit(0);
                        dismissDialog();
                    }
                }
            });
        }

    }

    @Override
    public void onResponse(boolean available, String versionResult) {
        // Every type 1 response stores under ISUPDATA whether an update is available, and posts
        // event 24, whether or not an update is offered.
        if (versionEntity.getAppType() == 1) {
            SpUtil.put(context, "ISUPDATA", available);
            EventMessage.post(24, null);
        }
        if (available) {
            try {
                if (gson == null) {
                    gson = new Gson();
                }
                // Clears the stored no-update result for the current type, so the comparison in
                // the no-update branch cannot reuse an earlier answer.
                if(versionEntity.getAppType() == 1){//2d
                    versionEntity.setReturnNormalMsg(null);
                }else if(versionEntity.getAppType() == 2){//vr
                    versionEntity.setReturnVrMsg(null);
                }
                // A parsing failure is caught and printed, and the dialog is then not refreshed.
                newApk = gson.fromJson(versionResult, NewApk.class);
                if (newApk != null) {

                    if (versionEntity.getAppType() == 1) {
                        versionEntity.setLayoutType(1);
                        versionEntity.setForce(newApk.isForce());
                        versionEntity.setTitle(context.getString(R.string.setting_update_dialog_title));
                    } else {
                        // When the type 2 package is missing, the result is the install screen
                        // (layout 0) and is never forced; otherwise it is an offer (layout 1) that
                        // carries the server's force flag.
                        if (!AppUtils.isAppInstalled(context, UpdateConfig.PACKAGE_NAME)) {
                            // 0: vr app not installed yet
                            versionEntity.setLayoutType(0);
                            versionEntity.setForce(false);
                        } else {
                            versionEntity.setLayoutType(1);
                            versionEntity.setForce(newApk.isForce());
                            versionEntity.setTitle(context.getString(R.string.update_new_vr));
                        }
                    }
                    versionEntity.setNote(newApk.getLog());
                    versionEntity.setVersion(context.getString(R.string.update_version) + ":" + newApk.getVersion());
                    refreshDialog();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            // Keeps the type 1 answer and chains to the type 2 check, whose response is compared
            // with it below.
            if (versionEntity.getAppType() == 1) {
                versionEntity.setReturnNormalMsg(versionResult);
                checkNormalUpdate(context);
            }
            else if (versionEntity.getAppType() == 2) {//vr
                String normalMsg = versionEntity.getReturnNormalMsg();
                String vrMsg = versionResult;
                // Example on the settings screen: type 1 answers "0" and type 2 answers "0", so
                // the no-update toast shows. If type 1 answered but type 2 came back empty, the
                // error toast shows instead.
                if(!TextUtils.isEmpty(normalMsg) && !TextUtils.isEmpty(vrMsg)){//都请求到数据，但是服务器返回的是不需要更新
                    if("0".equals(normalMsg) && "0".equals(vrMsg)){//不需要更新
                        if (context instanceof SettingActivity) {
                            ToastUtil.showToast(context, context.getString(R.string.update_no_need_to_update));
                        }
                    }
                }else if(!TextUtils.isEmpty(normalMsg) && TextUtils.isEmpty(vrMsg)){//vr未请求到数据，2d请求到数据
                    if (context instanceof SettingActivity) {
                        ToastUtil.showToast(context, context.getString(R.string.update_error));
                        Log.e("updateVersionError", "2d error code is:" + normalMsg + ",vr error code is:" + vrMsg);
                    }
                }

                // Every type 2 response without an update ends by dismissing the dialog.
                dismissDialog();
            }
        }
    }

    @Override
    public void onProgress(long totalSize, long bytesWritten) {
        // Each progress callback switches to the downloading screen (layout 2) with the current
        // and total bytes; a hidden dialog is refreshed only after a patch failure.
        downloading = true;
        versionEntity.setCurrent(bytesWritten);
        versionEntity.setTotal(totalSize);
        versionEntity.setTitle(context.getString(R.string.downloading_text));
        // 2: downloading
        versionEntity.setLayoutType(2);
        CommonLog.info("appupdate", "---->" + totalSize + "--->" + bytesWritten);
        if (dialog.isShowing() || patchFailed) {
            refreshDialog();
        }
    }

    @Override
    public void onDownloaded(boolean downloadSuccess) {
        downloading = false;
        if (downloadSuccess) {
            if (newApk != null) {
                // A forced update whose patch cannot be used gets layout 5 before the dialog is
                // dismissed.
                if (!newApk.isCouldPatch() && newApk.isForce()) {
                    versionEntity.setLayoutType(5);
                }
            }
            ToastUtil.showToast(context, R.string.download_suc);
            // After the type 2 install download, the dialog stays open until that package is
            // installed; onMainResume checks this again.
            if (versionEntity.getLayoutType() == 0) {
                if (AppUtils.isAppInstalled(context, UpdateConfig.PACKAGE_NAME)) {
                    dismissDialog();
                }
            } else {
                dismissDialog();
            }
            // A finished type 1 download chains to the type 2 check.
            if (versionEntity.getAppType() == 1) {
                checkNormalUpdate(context);
            }
        } else {
            // A failure on the downloading screen shows the failure title after one second if the
            // network is back. A failure from the offer screen dismisses the dialog and restarts
            // checkUpdate, which canCheckNow may refuse within one second of the last check.
            if (versionEntity.getLayoutType() == 2) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (NetWorkUtil.isNetworkConnected(context)) {
                            versionEntity.setTitle(context.getResources().getString(R.string.update_download_failur));
                            refreshDialog();
                        }
                    }
                }, 1000);
            } else if (versionEntity.getLayoutType() == 1)// 普通更新手动下载失败，进行获取vr版本
            {
                ToastUtil.showToast(context, R.string.download_link_fauliar);
                dismissDialog();
                checkUpdate(context);
            }
        }
    }

    @Override
    public void onError() {
        // Any downloader error switches the dialog to layout 4.
        versionEntity.setLayoutType(4);
        refreshDialog();
    }

    @Override
    public void onPatchResult(int type) {
        // Codes -2 and -3 each show their own failure toast, mark the patch unusable and fall back
        // through onPatchFailed. Code 1 keeps a forced update on the offer screen and dismisses
        // the dialog otherwise. Other codes are ignored.
        switch (type) {
            case -2:
                ToastUtil.showToast(context, context.getString(R.string.fail_gen_md5));
                newApk.setCouldPatch(false);
                patchFailed = true;
                onPatchFailed();
                break;
            case -3:
                ToastUtil.showToast(context, context.getString(R.string.fail_pacth));
                newApk.setCouldPatch(false);
                patchFailed = true;
                onPatchFailed();
                break;
            case 1:
                // 补丁更新成功，刷新强制更新文案
                versionEntity.setForce(newApk.isForce());
                if (newApk.isForce()) {
                    versionEntity.setLayoutType(1);
                    refreshDialog();
                } else {
                    dismissDialog();
                }

                break;
            default:
                break;

        }
    }

    private void refreshDialog() {
        if (dialog != null) {
            dialog.refreshUI(versionEntity);
        }
    }

    /**
     * Clears couldPatch before showDownloadWarning picks the source, so the patch path is not
     * chosen again.
     */
    private void onPatchFailed() {
        if (newApk != null) {
            newApk.setCouldPatch(false);
        }
        showDownloadWarning();
    }

    public void showDownloadWarning() {
        // Picks the patch when one is listed and still marked usable, otherwise the full file when
        // one is listed; newApk must already be set by an earlier response. Example: after
        // onPatchFailed, couldPatch is false, so the second branch runs and keeps it false.
        if (!newApk.getPatch().isEmpty() && newApk.isCouldPatch()) {
            newApk.setCouldPatch(true);
        } else if (!newApk.getFile().isEmpty()) {
            newApk.setCouldPatch(false);
        }
        // On mobile data the download waits for the user's confirmation, and any earlier
        // confirmation dialog is replaced first; on other networks it resumes at once.
        if (NetWorkUtil.isMobile(context)) {
            if (confirmDialog != null) {
                confirmDialog.dismiss();
                confirmDialog = null;
            }
            confirmDialog = DialogHelper.createConfirmDialog(context, context.getString(R.string.prompt),
                    context.getResources().getString(R.string.film_play_warn),
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            downloader.resumeDownload();
                            confirmDialog.dismiss();
                        }
                    }, new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            confirmDialog.dismiss();
                        }
                    }, context.getString(R.string.download_jixu),
                    context.getString(R.string.cancel), false);

            confirmDialog.show();
        } else {
            downloader.resumeDownload();
        }
    }

    /**
     * Acts only when the stored context is MainActivity. Outside the downloading screen,
     * ensureVrInstalled may itself start the type 2 check when the package is missing. The dialog
     * is dismissed once the type 2 package is installed, from either the install screen (layout 0)
     * or the downloading screen (layout 2).
     */
    public void onMainResume() {
        if (context != null && context instanceof MainActivity) {
            if (versionEntity.getLayoutType() == 2
                    || ensureVrInstalled(context)) {
                if (versionEntity.getLayoutType() == 0) {
                    if (AppUtils.isAppInstalled(context, UpdateConfig.PACKAGE_NAME)) {
                        dismissDialog();
                    }
                } else if (versionEntity.getLayoutType() == 2) {
                    if (AppUtils.isAppInstalled(context, UpdateConfig.PACKAGE_NAME)) {
                        dismissDialog();
                    }
                }
            }
        }
    }

    public void checkForceUpdate(Context context) {
        // Compares the installed version code, as a string, with the server's. Example: installed
        // 12 and server "13" with force set reopens the offer screen (layout 1), unless a download
        // is running.
        if (newApk != null && newApk.isForce()
                && !String.valueOf(CommonUtils.getAppVersionCode(context)).equals(newApk.getVersionCode())) {
            if (!downloading) {
                initDialog(context);
                versionEntity.setLayoutType(1);
                refreshDialog();
            }
        }
    }

    /**
     * Dismisses only a dialog that exists and is currently showing.
     */
    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
