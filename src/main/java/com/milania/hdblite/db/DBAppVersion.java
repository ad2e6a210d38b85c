/*
 * Reads and writes rows of the app_version table through the shared DatabaseHelper, keyed by
 * version code and version name together. addVersionInfo inserts a row only when isExists finds
 * none; updateCancel and getUserIsCancel then act on that row. isCancel is stored as the text "1"
 * or "0". A null version name becomes "" on every path, so a row written with a null name is found
 * again by a lookup with a null name.
 */
package com.milania.hdblite.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.milania.hdblite.model.VersionResponse;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 已提示过的新版本记录（DatabaseHelper 的 app_version 表），记住用户是否选了“稍后提示”
 */
public class DBAppVersion {
    private static final String TABLE = "app_version";
    /**
     * Both key columns must match, so a row with the same code but another name counts as a
     * different version.
     */
    private static final String WHERE_VERSION = "version_code=? and version_name=?";

    private final DatabaseHelper mHelper;

    public DBAppVersion(Context context) {
        mHelper = DatabaseHelper.getInstance(context);
    }

    /** 记录一个版本（未选“稍后提示”）；已记录过的不重复添加 */
    public void addVersionInfo(VersionResponse version) {
        // The numeric code is stored and compared as text, so code 12 becomes "12" and matches the
        // String codes the other methods take.
        String code = String.valueOf(version.getVersion_code());
        String name = version.getVersion_name() == null ? "" : version.getVersion_name();
        // Checking first keeps one row per code and name pair, and a second call leaves the
        // earlier isCancel choice untouched.
        if (isExists(code, name)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("version_code", code);
        values.put("version_name", name);
        values.put("url", version.getUrl());
        values.put("isCancel", "0");
        // Local time at insert, written in a fixed pattern that does not follow the device locale.
        values.put("createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        mHelper.getWritableDatabase().insert(TABLE, null, values);
    }

    /** 该版本是否已记录 */
    public boolean isExists(String versionCode, String versionName) {
        Cursor cursor = query(versionCode, versionName);
        try {
            // True when the query returned at least one row; the cursor is closed in finally even
            // if moveToFirst throws.
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    /** 用户是否对该版本选了“稍后提示”；未记录的版本为 false */
    public boolean getUserIsCancel(String versionCode, String versionName) {
        Cursor cursor = query(versionCode, versionName);
        try {
            // The first matching row decides the result; with no row, false is returned without
            // reading the column.
            return cursor.moveToFirst() && "1".equals(cursor.getString(cursor.getColumnIndex("isCancel")));
        } finally {
            cursor.close();
        }
    }

    /** 记下用户对该版本是否选了“稍后提示” */
    public void updateCancel(boolean isCancel, String versionCode, String versionName) {
        ContentValues values = new ContentValues();
        values.put("isCancel", isCancel ? "1" : "0");
        // With no matching row, the update changes nothing and creates no row, so the version must
        // have been added first for the choice to be kept.
        mHelper.getWritableDatabase().update(TABLE, values, WHERE_VERSION,
                new String[]{versionCode, versionName == null ? "" : versionName});
    }

    private Cursor query(String versionCode, String versionName) {
        SQLiteDatabase db = mHelper.getReadableDatabase();
        // Only the isCancel column is fetched, since the existence check needs no other column.
        return db.query(TABLE, new String[]{"isCancel"}, WHERE_VERSION,
                new String[]{versionCode, versionName == null ? "" : versionName}, null, null, null);
    }
}
