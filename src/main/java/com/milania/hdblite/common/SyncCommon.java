/*
 * Discards everything learned from earlier syncs. It does this by resetting the stored sync marker
 * in DbConfig and emptying each synced table in the shared DatabaseHelper database.
 */
package com.milania.hdblite.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.milania.hdblite.db.DatabaseHelper;
import com.milania.hdblite.db.DbConfig;

/**
 * 本地同步记录：同步标记（SyncMd5）及本地数据库中从服务器同步来的数据
 */
public class SyncCommon {
    /** 保存同步数据的表（app_version 的版本提示记录不属于同步数据） */
    private static final String[] SYNC_TABLES = {"ProductLabel", "ProductInfo", "TableInfo", "FoodInfo",
            "FoodTag", "CateringInfo", "SpecialFood"};

    private final Context mContext;

    public SyncCommon(Context context) {
        mContext = context;
    }

    /** 清除所有同步记录，下次登录后重新全量同步 */
    public void clearSyncAll() {
        new DbConfig(mContext).setSyncMd5("");
        SQLiteDatabase db = DatabaseHelper.getInstance(mContext).getWritableDatabase();
        // The deletes run in one transaction, so an exception in any of them rolls back all of
        // them. The marker reset above is outside the transaction and stays in effect.
        db.beginTransaction();
        try {
            for (String table : SYNC_TABLES) {
                // A null where clause removes every row of the table.
                db.delete(table, null, null);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
