package com.taltato.utilforunity.model;

import android.text.TextUtils;

import com.taltato.utilforunity.DefaultConfig;
import com.taltato.appstore.model.download.DownloadInfo2;
import com.taltato.appstore.model.download.DownloadState;
import com.taltato.appstore.model.download.DownloadStateConverter;
import com.taltato.utilforunity.util.FileUtils;
import com.taltato.utilforunity.util.LogUtil;

import org.xutils.DbManager;
import org.xutils.db.converter.ColumnConverterFactory;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * Reads and writes DownloadInfo rows in the same database file as the other managers.
 */
public class DownloadDbManager {
    private static DownloadDbManager instance;
    private DbManager _db;

    private DownloadDbManager() {
        // The store registers this too, but the Unity process never loads the store's manager.
        ColumnConverterFactory.registerColumnConverter(DownloadState.class, new DownloadStateConverter());
        try {
            _db = x.getDb(
                    new DbManager.DaoConfig()
                            .setDbName(DefaultConfig.SDCARD_DB_NAME)
                            .setDbDir(FileUtils.getDBDir())
                            .setDbVersion(2)
            );
            _db.selector(DownloadInfo2.class).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public static DownloadDbManager getInstance() {
        if (instance == null) {
            // Locks on the class so that two concurrent first calls create only one instance.
            synchronized (DownloadDbManager.class) {
                if (instance == null) {
                    instance = new DownloadDbManager();
                }
            }
        }
        return instance;
    }

    /**
     * Looks up the download whose fileUrl equals the url and stores activeTime on it. An empty
     * url is logged and ignored. With no matching row nothing changes, and only the first match is
     * updated. A DbException is printed, not thrown.
     */
    public void updateActiveTime(String url, long activeTime){

        if (TextUtils.isEmpty(url)) {
            LogUtil.e("updateActiveTime url == null!!");
            return;
        }

        DownloadInfo2 downloadInfo = null;
        WhereBuilder b = WhereBuilder.b();
        b.and("fileUrl", "=", url);
        try {
            downloadInfo = _db.selector(DownloadInfo2.class).where(b).findFirst();
            if (downloadInfo != null) {
                downloadInfo.setCurrentOpenTime(activeTime);
                _db.saveOrUpdate(downloadInfo);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

}
