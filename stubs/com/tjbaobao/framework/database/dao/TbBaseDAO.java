// Replacement for the tjbaobao framework, which no registry serves; written from this app's callers.
package com.tjbaobao.framework.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.tjbaobao.framework.database.DataBaseHelper;
import com.tjbaobao.framework.utils.LogUtil;

/** Static queries on DataBaseHelper's database for the app's DAOs. */
public class TbBaseDAO {
    private static SQLiteDatabase db() {
        return DataBaseHelper.getInstance().getWritableDatabase();
    }

    /** The rows of the query, or null when it fails. */
    protected static Cursor rawQuery(String sql) {
        try {
            return db().rawQuery(sql, null);
        } catch (SQLException e) {
            LogUtil.exception(e);
            return null;
        }
    }

    /** The column's value in the current row; null (or 0 below) when the column is absent. */
    protected static String getStringByColumn(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }

    protected static int getIntByColumn(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? 0 : cursor.getInt(index);
    }

    protected static float getFloatByColumn(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? 0 : cursor.getFloat(index);
    }

    /** The new row's id, or -1 on error. */
    protected static long insert(String table, String nullColumnHack, ContentValues values) {
        return db().insert(table, nullColumnHack, values);
    }

    /** The number of rows changed; a null where changes every row. */
    protected static int update(String table, ContentValues values, String where, String[] whereArgs) {
        return db().update(table, values, where, whereArgs);
    }

    protected static int delete(String table, String where, String[] whereArgs) {
        return db().delete(table, where, whereArgs);
    }
}
