/*
 * Groups the callback through which ApkDownloader reports a version check, download progress, the
 * final result and the patch stages.
 */
package com.taltato.appstore.updateapk;

/**
 * 检查更新与下载安装包的回调
 */
public interface ApkUpdater {

    interface UpdateCallback {
        /** available为false时：result为"0"表示已是最新，为空表示请求失败 */
        void onResponse(boolean available, String result);

        void onProgress(long total, long current);

        /**
         * Also called with true after a successful patch.
         */
        void onDownloaded(boolean success);

        /** 开始合成补丁 */
        void onError();

        /** 补丁结果：1成功，-2校验失败，-3合成失败 */
        void onPatchResult(int type);
    }
}
