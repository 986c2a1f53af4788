/*
 * Opens one shared xUtils database when the class is first loaded and keeps it in a protected
 * static field that subclasses use for their queries.
 */
package com.taltato.appstore.model.db;

import com.taltato.utilforunity.DefaultConfig;

import java.io.File;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class DbHelper {
    /**
     * Assigned once by the static block below, so every subclass works on this same handle.
     */
    protected static DbManager db;
    static{
        DbManager.DaoConfig config = new DbManager.DaoConfig()
                .setDbName(DefaultConfig.SDCARD_DB_NAME)
                .setDbDir(new File(DefaultConfig.DEFAULT_SAVE_DB_PATH))
                .setDbVersion(2)
                .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                    @Override
                    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {

                    }
                });
        try {
            db = x.getDb(config);
        } catch (DbException e) {
            // The checked DbException is rethrown unchecked, so loading the class fails with
            // ExceptionInInitializerError and no subclass can run.
            throw new RuntimeException(e);
        }
    }
}
