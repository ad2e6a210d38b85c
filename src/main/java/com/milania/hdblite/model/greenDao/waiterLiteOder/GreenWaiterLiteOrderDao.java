/*
 * Maps GreenWaiterLiteOrder objects to rows of GREEN_WAITER_LITE_ORDER for greenDAO's AbstractDao,
 * which calls these hooks while inserting, updating, loading and refreshing. Unlike the
 * three-column DAOs there is no INFO column, so DATA has ordinal 1, bind index 2 and cursor
 * position offset + 1. bindValues and readEntity pass the OrderList through WaiterOrderListConvert
 * from the waiterOrder package. The key is the SQLite row id, null until updateKeyAfterInsert
 * stores it, then used by getKey and hasKey.
 */
package com.milania.hdblite.model.greenDao.waiterLiteOder;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.milania.hdblite.model.OrderList;
import com.milania.hdblite.model.greenDao.desk.DaoSession;
import com.milania.hdblite.model.greenDao.waiterOrder.WaiterOrderListConvert;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Persists GreenWaiterLiteOrder in one table. Column order _id, DATA must match the
 * Properties ordinals, the bind indexes (ordinal + 1) and the cursor offsets (offset + ordinal).
 */
public class GreenWaiterLiteOrderDao extends AbstractDao<GreenWaiterLiteOrder, Long> {

    /**
     * Must equal the table name written directly into createTable and dropTable.
     */
    public static final String TABLENAME = "GREEN_WAITER_LITE_ORDER";

    /**
     * Properties of entity GreenWaiterLiteOrder.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key at ordinal 0 binds at index 1 and reads from offset + 0.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Ordinal 1 here, not 2, since this table has no INFO column; typed String because it
         * stores converter text.
         */
        public final static Property Data = new Property(1, String.class, "data", false, "DATA");
    }

    /**
     * One converter instance reused for every row; it is the same converter class the order DAOs
     * use for their data.
     */
    private final WaiterOrderListConvert dataConverter = new WaiterOrderListConvert();

    public GreenWaiterLiteOrderDao(DaoConfig config) {
        super(config);
    }

    /**
     * The form a DaoSession uses; the other constructor has no session.
     */
    public GreenWaiterLiteOrderDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // The trailing space keeps the clause from joining the table name; with ifNotExists false,
        // repeating the call on an existing table fails.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT stops SQLite from reusing ids of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"GREEN_WAITER_LITE_ORDER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DATA\" TEXT);"); // 1: data
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GREEN_WAITER_LITE_ORDER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GreenWaiterLiteOrder entity) {
        // Clearing first means a skipped data binding is NULL instead of what the reused statement
        // held for the previous row.
        stmt.clearBindings();

        Long id = entity.getId();
        // An unbound null id inserts NULL, so SQLite supplies the row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        OrderList data = entity.getData();
        if (data != null) {
            // Index 2 is ordinal 1 plus one; a null OrderList leaves DATA NULL.
            stmt.bindString(2, dataConverter.convertToDatabaseValue(data));
        }
    }

    /**
     * Mirrors the DatabaseStatement overload; keep both in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, GreenWaiterLiteOrder entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        OrderList data = entity.getData();
        if (data != null) {
            stmt.bindString(2, dataConverter.convertToDatabaseValue(data));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // isNull keeps a NULL key from being reported as 0 by getLong.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GreenWaiterLiteOrder readEntity(Cursor cursor, int offset) {
        // Two columns at offset + ordinal: offset 0 reads 0 and 1, offset 5 reads 5 and 6.
        GreenWaiterLiteOrder entity = new GreenWaiterLiteOrder( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : dataConverter.convertToEntityProperty(cursor.getString(offset + 1)) // data
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GreenWaiterLiteOrder entity, int offset) {
        // Overwrites both fields of the held instance; a NULL DATA column sets data to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setData(cursor.isNull(offset + 1) ? null : dataConverter.convertToEntityProperty(cursor.getString(offset + 1)));
    }

    @Override
    protected final Long updateKeyAfterInsert(GreenWaiterLiteOrder entity, long rowId) {
        // Once the row id is on the entity, hasKey is true and a later save updates this row
        // instead of inserting again.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GreenWaiterLiteOrder entity) {
        // Returns null for a null entity instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GreenWaiterLiteOrder entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
