/*
 * Single shared access point for LocalVO records, on the same database file, directory and version
 * as the other managers. It gives callers insert, upsert, list and lookup by path, plus deletes by
 * type, path, id or with no condition. The list never comes back null, and each call except the
 * constructor passes its DbException to the caller.
 */
package com.taltato.utilforunity.model;

import com.taltato.utilforunity.DefaultConfig;
import com.taltato.utilforunity.bean.LocalVO;
import com.taltato.utilforunity.util.FileUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

public class LocalDataDbManager {
    private static LocalDataDbManager _instance;
    private final DbManager _db;

    private LocalDataDbManager() {
        try {
            // An open failure is rethrown unchecked, so getInstance cannot hand out a manager
            // without a database.
            this._db = x.getDb(new DbManager.DaoConfig().setDbName(DefaultConfig.SDCARD_DB_NAME).setDbDir(FileUtils.getDBDir()).setDbVersion(2));
        } catch (DbException e) {
            throw new RuntimeException(e);
        }

        try {
            // Its result is discarded, and an error here is only printed.
            this._db.selector(LocalVO.class).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public static LocalDataDbManager getInstance() {
        if(_instance == null)
            _instance = new LocalDataDbManager();

        return _instance;
    }

    public void insertLocalData(LocalVO vo) throws DbException{
        // Inserts the row and writes the generated id back onto vo, which later lets callers
        // delete it by id.
        _db.saveBindingId(vo);
    }

    public void updateLocalData(LocalVO vo) throws DbException{
        // Updates the row with the same id, or inserts one if none exists.
        _db.saveOrUpdate(vo);
    }

    public List<LocalVO> getAllLocalData() throws DbException{
        List<LocalVO> result = null;
        // Has no filter, so every stored LocalVO is returned. A null result becomes an empty list.
        result = _db.selector(LocalVO.class).findAll();
        if(result == null)
            result = new ArrayList<>();
        return result;
    }

    /**
     * Returns the first row whose filepath column equals the argument, or null when there is none.
     */
    public LocalVO getLocalDataByPath(String filepath) throws DbException{
        LocalVO result = null;
        WhereBuilder b = WhereBuilder.b();
        b.and("filepath", "=", filepath);
        result = _db.selector(LocalVO.class).where(b).findFirst();
        return result;
    }

    public void deleteAll() throws DbException{
        WhereBuilder b = WhereBuilder.b();
        // With no condition, every LocalVO row is removed.
        _db.delete(LocalVO.class, b);
    }

    public void deleteDataByType(int type) throws DbException{
        WhereBuilder b = WhereBuilder.b("type", "=", type);
        _db.delete(LocalVO.class, b);
    }

    public void deleteDataByPath(String filepath) throws DbException{
        WhereBuilder b = WhereBuilder.b("filepath", "=", filepath);
        _db.delete(LocalVO.class, b);
    }

    public void deleleDataById(long id) throws DbException{
        WhereBuilder b = WhereBuilder.b("id", "=", id);
        _db.delete(LocalVO.class, b);
    }
}
