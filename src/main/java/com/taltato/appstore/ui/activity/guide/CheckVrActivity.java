/*
 * Gets the package named by UpdateConfig.PACKAGE_NAME installed before moving on to
 * WelcomeActivity. Each onResume checks for it: if it is present, the activity hands off and
 * finishes; if not, ApkDownloader is asked to check UpdateConfig.DOWNLOAD_URL, or a retry view is
 * shown when offline. The downloader reports back through the UpdateCallback methods. onResponse
 * chooses between downloading and offering the install button, onProgress and onDownloaded drive
 * the progress bar and the downloading flag, and the install button hands the saved APK to
 * AppUtils.installApk. EventBus messages with code 36 or 39 restart the check or show the offline
 * view.
 */
package com.taltato.appstore.ui.activity.guide;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.taltato.appstore.R;
import com.taltato.appstore.apputil.AppUtils;
import com.taltato.appstore.apputil.DialogHelper;
import com.taltato.appstore.common.EventMessage;
import com.taltato.appstore.common.base.activity.BaseControllerActivity;
import com.taltato.appstore.common.util.ActivityStack;
import com.taltato.appstore.common.util.CommonLog;
import com.taltato.appstore.common.util.NetWorkUtil;
import com.taltato.appstore.common.util.SpUtil;
import com.taltato.appstore.ui.view.ProgressRelativeLayout;
import com.taltato.appstore.ui.view.UpdateDialog;
import com.taltato.appstore.updateapk.ApkDownloader;
import com.taltato.appstore.updateapk.ApkUpdater;
import com.taltato.appstore.updateapk.ApkVerifier;
import com.taltato.appstore.updateapk.NewApk;
import com.taltato.appstore.updateapk.UpdateConfig;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class CheckVrActivity extends BaseControllerActivity implements ApkUpdater.UpdateCallback {
    @ViewInject(R.id.pglayout_vr_nonetwork)
    private ProgressRelativeLayout noNetworkLayout;

    @ViewInject(R.id.ll_downloading)
    private LinearLayout downloadingLayout;

    @ViewInject(R.id.ll_install)
    private LinearLayout installLayout;

    @ViewInject(R.id.pb_vr_percent)
    private ProgressBar progressBar;

    /**
     * Created in initControllers with this activity as both context and callback, and registered
     * there as a controller; every download request below goes through it.
     */
    private ApkDownloader apkUpdater;
    private UpdateDialog  noWifiDialog;
    private NewApk newApk;
    /**
     * True from the first progress report until onDownloaded; onResponse checks it so it does not
     * restart a download or swap layouts while one is running.
     */
    private boolean       downloading = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_checkvr;
    }

    @Override
    protected void initControllers() {
        super.initControllers();
        apkUpdater = new ApkDownloader(this, this);
        addController(ApkDownloader.class.getSimpleName(), apkUpdater, true);
    }

    @Override
    protected void initView() {
        super.initView();
        // Paired with unregister in onDestroy.
        EventMessage.register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back with the package now present goes straight to
        // WelcomeActivity.
        if (!AppUtils.isAppInstalled(context, UpdateConfig.PACKAGE_NAME)) {
            if (NetWorkUtil.isNetworkConnected(this)) {
                noNetworkLayout.setVisibility(View.GONE);
                apkUpdater.download(UpdateConfig.PACKAGE_NAME, UpdateConfig.DOWNLOAD_URL);
            } else {
                noNetworkLayout.setVisibility(View.VISIBLE);
            }
        } else {
            ActivityStack.startActivity(context, WelcomeActivity.class);
            finishActivity();
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // Retry only acts when a connection exists; otherwise the offline view stays and nothing
        // is requested.
        noNetworkLayout.setRetryClicklistener(new ProgressRelativeLayout.RetryListener() {
            @Override
            public void onRetry() {
                if (NetWorkUtil.isNetworkConnected(CheckVrActivity.this)) {
                    noNetworkLayout.setVisibility(View.GONE);
                    apkUpdater.download(UpdateConfig.PACKAGE_NAME, UpdateConfig.DOWNLOAD_URL);
                }
            }
        });
    }

    @Override
    public void onResponse(boolean newVersion, String content) {
        // Any response means the request got through, so the offline view is hidden even when no
        // download follows.
        noNetworkLayout.setVisibility(View.GONE);
        // Nothing more happens unless the response reports a new version and the package is still
        // missing.
        if (newVersion) {
            if (!AppUtils.isAppInstalled(context, UpdateConfig.PACKAGE_NAME)) {
                SpUtil.put(this, "FIRSTINSTALLVR",true);
                // content is the JSON body; its md5 decides whether the APK already saved at
                // UpdateConfig.APK_PATH can be reused.
                newApk = new Gson().fromJson(content, NewApk.class);
                // Download only when the saved file fails validation and no download is running. A
                // valid file, or one still being written, goes to the else branch instead.
                if (!isApkValid(UpdateConfig.APK_PATH, newApk.getMd5()) &&
                        !downloading) {
                    showDownloadLayout(true);
                    // On a mobile connection the download waits for the dialog. The dialog is
                    // built once and reused, and shown only when not already up, so repeated
                    // responses never stack dialogs.
                    if (NetWorkUtil.isMobile(this)) {
                        if (noWifiDialog == null) {
                            noWifiDialog = DialogHelper.createTitledConfirmDialog(this,
                                    getString(R.string.prompt),
                                    getResources().getString(R.string.vr_install_no_wifi),
                                    getString(R.string.vr_install_prompt),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            apkUpdater.resumeDownload();
                                            noWifiDialog.dismiss();
                                        }
                                    }, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            noWifiDialog.dismiss();
                                            // Cancelling ends the whole process, not just this
                                            // screen.
                                            System.exit(0);
                                        }
                                    },getString(R.string.download_xiazai),getString(R.string.cancle),false);
                        }
                        if (!noWifiDialog.isShowing()) {
                            noWifiDialog.show();
                        }
                    } else {
                        apkUpdater.resumeDownload();
                    }
                } else {
                    // While a download is running, onProgress owns the layout; otherwise the saved
                    // file is valid and the install button is shown.
                    if (!downloading) {
                        showDownloadLayout(false);
                    }
                }
            }
        }
    }

    @Override
    public void onProgress(long total, long current) {
        downloading = true;
        showDownloadLayout(true);
        // Example: 3,000,000 of 4,000,000 bytes gives 0.75 and a progress of 75. A total of 0
        // makes the division NaN or infinite, which the int cast turns into 0 or
        // Integer.MAX_VALUE.
        float percent = (float) current / (float) total;
        CommonLog.error("checkvr", "-->" + percent);
        progressBar.setProgress((int) (percent * 100));
    }

    @Override
    public void onDownloaded(boolean success) {
        // Cleared whether or not the download succeeded; a good file brings the install button.
        downloading = false;
        if (success) {
            showDownloadLayout(false);
        }
    }

    @Override
    public void onError() {

    }

    @Override
    public void onPatchResult(int status) {

    }

    @Event(value = {R.id.btn_install})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_install:
                // Installs from the same fixed path that isApkValid checks.
                AppUtils.installApk(this, UpdateConfig.APK_PATH);
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage message) {
        // Code 36 restarts the check only while the package is missing, and code 39 shows the
        // offline view; other codes are ignored.
        if (message.getCode() == 36) {
            if (!AppUtils.isAppInstalled(context, UpdateConfig.PACKAGE_NAME)) {
                apkUpdater.download(UpdateConfig.PACKAGE_NAME, UpdateConfig.DOWNLOAD_URL);
            }
        } else if (message.getCode() == 39) {
            noNetworkLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Check if an apk file is valid.
     *
     * @param path apk file path
     * @param md5  md5 value of the apk file
     * @return true if valid, or false
     */
    public boolean isApkValid(String path, String md5) {
        // The checks short-circuit in order, so the md5 check runs only on a file that exists, is
        // not being written by the downloader and has a non-empty expected hash. apkUpdater must
        // already exist, which initControllers ensures.
        File apk = new File(path);
        return apk != null && apk.exists() &&
                !apkUpdater.isDownloading(path) &&
                !TextUtils.isEmpty(md5) && ApkVerifier.verify(path, md5);
    }

    private void showDownloadLayout(boolean downloadShow) {
        // After any call exactly one of the two layouts is visible.
        if (downloadShow) {
            downloadingLayout.setVisibility(View.VISIBLE);
            installLayout.setVisibility(View.GONE);
        } else {
            installLayout.setVisibility(View.VISIBLE);
            downloadingLayout.setVisibility(View.GONE);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventMessage.unregister(this);
    }
}
