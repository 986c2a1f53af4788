/*
 * Single shared access point for AppInfo rows, backed by an xUtils DbManager on the database named
 * DefaultConfig.SDCARD_DB_NAME in FileUtils.getDBDir(), at schema version 2. Lists are filtered by
 * the type column with the values "app" or "vr", and single lookups go by package name or by name.
 * List queries return an empty list instead of null, while single lookups return null when no row
 * matches. Every query and delete passes its DbException to the caller.
 */
package com.taltato.utilforunity.model;

import com.taltato.utilforunity.DefaultConfig;
import com.taltato.utilforunity.bean.AppInfo;
import com.taltato.utilforunity.util.FileUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

public class AppDbManager {
    private static AppDbManager _instance;
    private final DbManager _db;

    private AppDbManager() {
        try {
            // If the database cannot be opened, the error is rethrown unchecked, so getInstance
            // fails instead of returning a manager with no database.
            this._db = x.getDb(new DbManager.DaoConfig().setDbName(DefaultConfig.SDCARD_DB_NAME).setDbDir(FileUtils.getDBDir()).setDbVersion(2));
        } catch (DbException e) {
            throw new RuntimeException(e);
        }

        try {
            // Its result is discarded, and an error here is only printed.
            this._db.selector(AppInfo.class).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Created on the first call and reused afterwards.
     */
    public static AppDbManager getInstance() {
        if(_instance == null)
            _instance = new AppDbManager();

        return _instance;
    }

    public void insertAppData(AppInfo info) throws DbException{
        // saveBindingId inserts the row and writes the generated id back onto info.
        _db.saveBindingId(info);
    }

    public void updateAppData(AppInfo info) throws DbException{
        // Inserts the row, or replaces the one with the same id.
        _db.saveOrUpdate(info);
    }

    public List<AppInfo> getAllAppData() throws DbException{
        List<AppInfo> result = null;
        WhereBuilder b = WhereBuilder.b();
        b.and("type", "=", "app");
        result = _db.selector(AppInfo.class).where(b).findAll();
        if(result == null)
            result = new ArrayList<>();
        return result;
    }

    public List<AppInfo> getAllVRApp() throws DbException{
        List<AppInfo> result = null;
        WhereBuilder b = WhereBuilder.b();
        b.and("type", "=", "vr");
        result = _db.selector(AppInfo.class).where(b).findAll();
        if(result == null)
            result = new ArrayList<>();
        return result;
    }

    public AppInfo getAppDataByPKG(String pkgname) throws DbException{
        AppInfo result = null;
        WhereBuilder b = WhereBuilder.b();
        b.and("packageName", "=", pkgname);
        result = _db.selector(AppInfo.class).where(b).findFirst();
        return result;
    }

    /**
     * The argument is compared with the name column, whatever the parameter is called.
     */
    public AppInfo getAppDataByName(String filepath) throws DbException{
        AppInfo result = null;
        WhereBuilder b = WhereBuilder.b();
        b.and("name", "=", filepath);
        result = _db.selector(AppInfo.class).where(b).findFirst();
        return result;
    }

    public void deleteAll() throws DbException{
        WhereBuilder b = WhereBuilder.b();
        // An empty WhereBuilder has no condition, so every AppInfo row is deleted.
        _db.delete(AppInfo.class, b);
    }

    public void deleteDataByType(int type) throws DbException{
        WhereBuilder b = WhereBuilder.b("type", "=", type);
        _db.delete(AppInfo.class, b);
    }

    public void deleteDataByPath(String filepath) throws DbException{
        WhereBuilder b = WhereBuilder.b("filepath", "=", filepath);
        _db.delete(AppInfo.class, b);
    }

    public void deleleDataById(long id) throws DbException{
        WhereBuilder b = WhereBuilder.b("id", "=", id);
        _db.delete(AppInfo.class, b);
    }

    public void deleleDataByPackage(String packageName) throws DbException{
        WhereBuilder b = WhereBuilder.b("packageName", "=", packageName);
        _db.delete(AppInfo.class, b);
    }
}
