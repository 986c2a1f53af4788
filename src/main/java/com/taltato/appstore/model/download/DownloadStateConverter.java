/*
 * Stores DownloadState in an integer column: value() is written to the database, and the cursor's
 * int is mapped back through DownloadState.valueOf.
 */
package com.taltato.appstore.model.download;

import android.database.Cursor;

import org.xutils.db.converter.ColumnConverter;
import org.xutils.db.sqlite.ColumnDbType;

/**
 * 下载状态列枚举类型转换器
 *
 */
public class DownloadStateConverter implements ColumnConverter<DownloadState> {

    @Override
    public DownloadState getFieldValue(Cursor cursor, int index) {
        return DownloadState.valueOf(cursor.getInt(index));
    }

    @Override
    public Object fieldValue2DbValue(DownloadState state) {
        return state.value();
    }

    // 指定字段类型为整型
    @Override
    public ColumnDbType getColumnDbType() {
        return ColumnDbType.INTEGER;
    }
}
