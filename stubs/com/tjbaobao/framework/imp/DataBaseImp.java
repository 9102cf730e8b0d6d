// Replacement for the tjbaobao framework, which no registry serves; written from this app's callers.
package com.tjbaobao.framework.imp;

import android.database.sqlite.SQLiteDatabase;

/** The app's schema, run by DataBaseHelper. */
public interface DataBaseImp {
    void onCreate(SQLiteDatabase db);

    void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
