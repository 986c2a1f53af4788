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
        this.packageName = TextUtils.isEmpty(packageName) ? context.getPackageName() : packageName;
        HashMap<String, Object> params = new HashMap<>();
        params.put("packages", this.packageName);
        params.put("versionCode", AppUtils.getAppVersionCode(context, this.packageName));
        RequestHelper.post2(TextUtils.isEmpty(url) ? UpdateConfig.DOWNLOAD_URL : url, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String response) {
                JSONObject result = JSON.parseObject(response);
                Object data = result.get("data");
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

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /** 下载上次检查到的新版本，下载完成且校验通过后安装 */
    public void resumeDownload() {
        if (newApk == null) {
            return;
        }
        UpdateConfig.prepare(context);
        final String path = UpdateConfig.PACKAGE_NAME.equals(packageName) ? UpdateConfig.APK_PATH : UpdateConfig.apkPath(packageName);
        DownloadManager manager = DownloadManager.getInstance();
        DownloadInfo info = manager.findDownloadInfo(packageName, path);
        if (info == null) {
            info = new DownloadInfo();
            info.setName(packageName);
            info.setFileSavePath(path);
            info.setAutoResume(true);
            try {
                manager.saveDownloadInfo(info);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        downloadingPath = path;
        manager.startDownload(newApk.getFile(), new DownloadViewHolder(info) {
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

    public boolean isDownloading(String path) {
        return path.equals(downloadingPath);
    }
}
