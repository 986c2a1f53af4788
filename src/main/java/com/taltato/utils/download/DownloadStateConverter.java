/*
 * Maps DownloadState to an INTEGER column. Writing stores value(), and reading turns the stored
 * int back into a state through DownloadState.valueOf. DownloadManager registers it for
 * DownloadState fields.
 */
package com.taltato.utils.download;

import android.database.Cursor;

import com.taltato.utilforunity.bean.download.DownloadState;

import org.xutils.db.converter.ColumnConverter;
import org.xutils.db.sqlite.ColumnDbType;

public class DownloadStateConverter implements ColumnConverter<DownloadState> {

    @Override
    public DownloadState getFieldValue(Cursor cursor, int index) {
        return DownloadState.valueOf(cursor.getInt(index));
    }

    @Override
    public Object fieldValue2DbValue(DownloadState fieldValue) {
        return fieldValue.value();
    }

    @Override
    public ColumnDbType getColumnDbType() {
        return ColumnDbType.INTEGER;
    }
}
