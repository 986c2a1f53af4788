/*
 * Asks the server whether a package has a newer version, then downloads, verifies and installs it,
 * reporting each stage to an UpdateCallback. download() posts the package name and its installed
 * version code, and on a SUCCESS reply with a data object keeps that object as newApk;
 * resumeDownload() relies on it and does nothing until a check has succeeded. The file comes
 * through the shared DownloadManager, either as a patch merged with the installed APK in
 * applyPatch or as the full APK checked against its md5. downloadingPath holds the target path
 * while a download runs, which isDownloading compares against.
 */
package com.taltato.appstore.updateapk;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taltato.appstore.apputil.AppUtils;
import com.taltato.appstore.common.base.refresh.BaseController;
import com.taltato.appstore.common.network.RequestHelper;
import com.taltato.appstore.updateapk.download.DownloadInfo;
import com.taltato.appstore.updateapk.download.DownloadManager;
import com.taltato.appstore.updateapk.download.DownloadViewHolder;

import io.sigpipe.jbsdiff.ui.FileUI;

import org.xutils.common.Callback;
import org.xutils.ex.DbException;

import java.io.File;
import java.util.HashMap;

/**
 * 检查应用的新版本(/clientapp/updateapk)，下载安装包并交给系统安装。包名为空时检查本应用
 */
public class ApkDownloader extends BaseController {

    private final ApkUpdater.UpdateCallback callback;
    private String packageName;
    private NewApk newApk;
    private String downloadingPath;

    public ApkDownloader(Context context, ApkUpdater.UpdateCallback callback) {
        super(context);
        this.callback = callback;
    }

    /** 检查packageName(为空时为本应用)的新版本，url为空时用UpdateConfig.DOWNLOAD_URL */
    public void download(String packageName, String url) {
        // An empty name means this app's own package; the resolved name is kept because
        // resumeDownload and applyPatch use it for the save path and the installed APK.
        this.packageName = TextUtils.isEmpty(packageName) ? context.getPackageName() : packageName;
        HashMap<String, Object> params = new HashMap<>();
        params.put("packages", this.packageName);
        params.put("versionCode", AppUtils.getAppVersionCode(context, this.packageName));
        RequestHelper.post(TextUtils.isEmpty(url) ? UpdateConfig.DOWNLOAD_URL : url, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String response) {
                JSONObject result = JSON.parseObject(response);
                Object data = result.get("data");
                // Only a SUCCESS code with an object in data counts as an update. A SUCCESS code
                // with any other data passes that data on as text, which UpdateCallback documents
                // as "0" for up to date, and any other code passes an empty string, the same as a
                // failed request.
                if ("SUCCESS".equals(result.getString("code")) && data instanceof JSONObject) {
                    newApk = ((JSONObject) data).toJavaObject(NewApk.class);
                    callback.onResponse(true, ((JSONObject) data).toJSONString());
                } else {
                    callback.onResponse(false, "SUCCESS".equals(result.getString("code")) ? String.valueOf(data) : "");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callback.onResponse(false, "");
            }

            // Cancelled and finished checks are not reported to the callback.
            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 下载上次检查到的新版本，下载完成且校验通过后安装。有补丁且可用时只下载补丁，与已安装的安装包合成
     */
    public void resumeDownload() {
        // Without a successful check there is nothing to fetch.
        if (newApk == null) {
            return;
        }
        // prepare refreshes APK_PATH and creates the download directory before any path is chosen.
        UpdateConfig.prepare(context);
        // The VR app keeps the configured APK_PATH; any other package downloads to its own
        // name.apk in the same directory.
        final String path = UpdateConfig.PACKAGE_NAME.equals(packageName) ? UpdateConfig.APK_PATH : UpdateConfig.apkPath(packageName);
        // The patch route needs both the server's couldPatch flag and a patch URL; applyPatch
        // clears couldPatch after a failure, so the next call fetches the full APK.
        final boolean patch = newApk.isCouldPatch() && !TextUtils.isEmpty(newApk.getPatch());
        // The patch is saved next to the APK with a .patch suffix, so the merged result can be
        // written to path itself.
        final String savePath = patch ? path + ".patch" : path;
        DownloadManager manager = DownloadManager.getInstance();
        // A record for this name and path is reused; otherwise a new auto-resuming one is saved,
        // and if that save fails it is only logged and the download still starts.
        DownloadInfo info = manager.findDownloadInfo(packageName, savePath);
        if (info == null) {
            info = new DownloadInfo();
            info.setName(packageName);
            info.setFileSavePath(savePath);
            info.setAutoResume(true);
            try {
                manager.saveDownloadInfo(info);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        // This is the final APK path even for a patch download, and it is cleared on success,
        // error and cancel.
        downloadingPath = path;
        manager.startDownload(patch ? newApk.getPatch() : newApk.getFile(), new DownloadViewHolder(info) {
            @Override
            public void onStarted() {
            }

            @Override
            public void onWaiting() {
            }

            @Override
            public void onLoading(long total, long current) {
                callback.onProgress(total, current);
            }

            @Override
            public void onSuccess(File result) {
                downloadingPath = null;
                if (patch) {
                    applyPatch(path, savePath);
                    // applyPatch reports the outcome itself, so nothing more is done here.
                    return;
                }
                // An empty md5 from the server skips the check; on a mismatch nothing is installed
                // and failure is reported.
                boolean valid = TextUtils.isEmpty(newApk.getMd5()) || ApkVerifier.verify(path, newApk.getMd5());
                if (valid) {
                    AppUtils.installApk(context, path);
                }
                callback.onDownloaded(valid);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                downloadingPath = null;
                callback.onDownloaded(false);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                downloadingPath = null;
            }
        });
    }

    /**
     * 把补丁合成到已安装的安装包上，校验后安装。合成失败回报-3，校验失败回报-2，之后只下载完整安装包
     */
    private void applyPatch(String path, String patchPath) {
        // Per UpdateCallback, onError marks the start of patching, not an error.
        callback.onError();
        int result = 1;
        try {
            // Merges the installed APK of packageName, read from its sourceDir, with the patch
            // into path; an unknown package or a bad patch throws and gives -3.
            FileUI.patch(new File(context.getPackageManager().getApplicationInfo(packageName, 0).sourceDir), new File(path), new File(patchPath));
            // The merged file is always checked, so an empty or null md5 never matches here and
            // gives -2.
            if (!ApkVerifier.verify(path, newApk.getMd5())) {
                result = -2;
            }
        } catch (Exception e) {
            result = -3;
        }
        // On failure the merged file is deleted and couldPatch cleared, so the next resumeDownload
        // takes the full APK; onDownloaded is not called on this path.
        if (result != 1) {
            newApk.setCouldPatch(false);
            new File(path).delete();
            callback.onPatchResult(result);
            return;
        }
        callback.onPatchResult(1);
        AppUtils.installApk(context, path);
        callback.onDownloaded(true);
    }

    /**
     * path must not be null; downloadingPath is null when idle, so this then returns false.
     */
    public boolean isDownloading(String path) {
        return path.equals(downloadingPath);
    }
}
