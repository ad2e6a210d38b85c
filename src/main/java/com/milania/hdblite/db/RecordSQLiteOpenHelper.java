/*
 * Opens the record.db database, which holds search history rows in a single records table, with
 * one helper instance per process.
 */
package com.milania.hdblite.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 餐台搜索历史：表 records(id, name)
 */
public class RecordSQLiteOpenHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "record.db";
    private static final int DB_VERSION = 1;

    private static RecordSQLiteOpenHelper mInstance;

    public static synchronized RecordSQLiteOpenHelper getInstance(Context context) {
        if (mInstance == null) {
            // The application context is kept when there is one, so the singleton does not hold on
            // to the Activity that created it.
            mInstance = new RecordSQLiteOpenHelper(context.getApplicationContext() != null
                    ? context.getApplicationContext() : context);
        }
        return mInstance;
    }

    private RecordSQLiteOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The id column numbers rows by itself, and name holds each entry's text. IF NOT EXISTS
        // makes a repeated run harmless.
        db.execSQL("CREATE TABLE IF NOT EXISTS records(id INTEGER PRIMARY KEY AUTOINCREMENT, name VARCHAR(200))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
