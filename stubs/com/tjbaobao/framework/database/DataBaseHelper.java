// Replacement for the tjbaobao framework, which no registry serves; written from this app's callers.
package com.tjbaobao.framework.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tjbaobao.framework.base.BaseApplication;
import com.tjbaobao.framework.imp.DataBaseImp;

/** The app's database, opened on the application context, with the schema the app sets. */
public class DataBaseHelper extends SQLiteOpenHelper {
    private static final String NAME = "tj_data.db";
    private static final int VERSION = 1;
    private static DataBaseImp dataBaseImp;
    private static DataBaseHelper instance;

    private DataBaseHelper(Context context) {
        super(context, NAME, null, VERSION);
    }

    /** Sets the schema; a helper opened before is closed, so the next use opens with it. */
    public static synchronized void setDataBaseImp(DataBaseImp imp) {
        dataBaseImp = imp;
        if (instance != null) {
            instance.close();
            instance = null;
        }
    }

    public static synchronized DataBaseHelper getInstance() {
        if (instance == null) {
            instance = new DataBaseHelper(BaseApplication.getContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        if (dataBaseImp != null) {
            dataBaseImp.onCreate(db);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (dataBaseImp != null) {
            dataBaseImp.onUpgrade(db, oldVersion, newVersion);
        }
    }
}
