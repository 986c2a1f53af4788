package com.taltato.utils;

import android.content.Context;

import com.taltato.appstore.updateapk.ApkDownloader;
import com.taltato.appstore.updateapk.ApkUpdater;

/**
 * Self-update for the Unity side, through the store's ApkDownloader: checkUpdate asks the store
 * server for a newer version of appKey (a package name, empty for the calling app), startDownload
 * fetches and installs it, and the results come back through UpdateListener.
 */
public class UpdateHelper {

    private static UpdateHelper instance;
    private ApkDownloader downloader;

    public static synchronized UpdateHelper getInstance() {
        if (instance == null) {
            instance = new UpdateHelper();
        }
        return instance;
    }

    /** The arguments after appKey are not used. */
    public void checkUpdate(Context context, final UpdateListener listener, String appKey, boolean unused, Object... ignored) {
        downloader = new ApkDownloader(context, new ApkUpdater.UpdateCallback() {
            @Override
            public void onResponse(boolean available, String result) {
                listener.getUpdateInfo(available, result);
            }

            @Override
            public void onProgress(long total, long current) {
                listener.downloadApkIng(total, current);
            }

            @Override
            public void onDownloaded(boolean success) {
                listener.downloadApk(success);
            }

            @Override
            public void onError() {
                listener.startPatch();
            }

            @Override
            public void onPatchResult(int type) {
                listener.patched(type);
            }
        });
        downloader.download(appKey, "");
    }

    /** Downloads the version found by the last checkUpdate; nothing happens before one. */
    public void startDownload() {
        if (downloader != null) {
            downloader.resumeDownload();
        }
    }

    public interface UpdateListener {
        void getUpdateInfo(boolean success, String jsonOrMsg);

        void downloadApkIng(long total, long current);

        void downloadApk(boolean success);

        void startPatch();

        void patched(int isSuccess);
    }
}
