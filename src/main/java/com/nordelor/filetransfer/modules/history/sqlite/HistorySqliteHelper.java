package com.nordelor.filetransfer.modules.history.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The transfer history database: one table, history_data, as HistorySqlite writes and reads it.
 */
class HistorySqliteHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "history.db";
    /**
     * Raising this runs onUpgrade, which leaves the table as it is.
     */
    private static final int DATABASE_VERSION = 1;

    HistorySqliteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps _id values from being reused after rows are deleted.
        db.execSQL("CREATE TABLE history_data (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, size TEXT,"
                + " type INTEGER, from_who TEXT, path TEXT, icon BLOB, date TEXT, data_type INTEGER, SUCCESS INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
