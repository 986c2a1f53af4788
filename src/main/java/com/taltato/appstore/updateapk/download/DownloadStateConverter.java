/*
 * Lets xUtils store DownloadState fields as INTEGER columns, writing each state's value() and
 * turning the stored int back into a state with DownloadState.valueOf.
 */
package com.taltato.appstore.updateapk.download;

import android.database.Cursor;

import com.taltato.appstore.model.download.DownloadState;

import org.xutils.db.converter.ColumnConverter;
import org.xutils.db.sqlite.ColumnDbType;

public class DownloadStateConverter implements ColumnConverter<DownloadState> {

    @Override
    public DownloadState getFieldValue(final Cursor cursor, final int index) {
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
