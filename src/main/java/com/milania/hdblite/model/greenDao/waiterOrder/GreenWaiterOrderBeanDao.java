/*
 * Maps GreenWaiterOrderBean to the GREEN_WAITER_ORDER_BEAN table with greenDAO's AbstractDao.
 * bindValues turns the info and data objects into JSON strings through the two converters and
 * binds them after the id, and readEntity parses those text columns back into objects. A null id
 * lets SQLite assign the key, which updateKeyAfterInsert then copies into the entity.
 */
package com.milania.hdblite.model.greenDao.waiterOrder;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.milania.hdblite.model.MulitOrderBean;
import com.milania.hdblite.model.OrderList;
import com.milania.hdblite.model.greenDao.desk.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class GreenWaiterOrderBeanDao extends AbstractDao<GreenWaiterOrderBean, Long> {

    public static final String TABLENAME = "GREEN_WAITER_ORDER_BEAN";

    /**
     * Properties of entity GreenWaiterOrderBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 2 match the cursor offsets read in readEntity and, plus one, the bind
         * positions in bindValues. Info and Data are typed String because the columns hold the
         * JSON text, not the objects.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Info = new Property(1, String.class, "info", false, "INFO");
        public final static Property Data = new Property(2, String.class, "data", false, "DATA");
    }

    //转换器
    private final WaiterOrderBeanConvert infoConverter = new WaiterOrderBeanConvert();
    /**
     * One converter per column, held by the DAO and reused for every row it reads or writes.
     */
    private final WaiterOrderListConvert dataConverter = new WaiterOrderListConvert();

    public GreenWaiterOrderBeanDao(DaoConfig config) {
        super(config);
    }

    public GreenWaiterOrderBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"GREEN_WAITER_ORDER_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"INFO\" TEXT," + // 1: info
                "\"DATA\" TEXT);"); // 2: data
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GREEN_WAITER_ORDER_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GreenWaiterOrderBean entity) {
        // Clearing first matters because the statement is reused: a field skipped as null would
        // otherwise keep the previous row's value instead of going in as SQL NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Bind positions are 1-based; leaving the id unbound when it is null lets the
            // AUTOINCREMENT column choose the key on insert.
            stmt.bindLong(1, id);
        }

        MulitOrderBean.InfoBean info = entity.getInfo();
        if (info != null) {
            // Stored as the fastjson text of the object; both readEntity methods parse it back
            // with the same converter.
            String infoStr = infoConverter.convertToDatabaseValue(info);
            stmt.bindString(2, infoStr);
        }

        OrderList orderList = entity.getData();
        if (orderList != null) {
            String dataStr = dataConverter.convertToDatabaseValue(orderList);
            stmt.bindString(3, dataStr);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GreenWaiterOrderBean entity) {
        // Same binding as the overload above, for the plain Android statement type; the two must
        // keep the same column order.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        MulitOrderBean.InfoBean info = entity.getInfo();
        if (info != null) {
            String infoStr = infoConverter.convertToDatabaseValue(info);
            stmt.bindString(2, infoStr);
        }

        OrderList orderList = entity.getData();
        if (orderList != null) {
            String dataStr = dataConverter.convertToDatabaseValue(orderList);
            stmt.bindString(3, dataStr);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    //实例化
    @Override
    public GreenWaiterOrderBean readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor: with offset 3, id comes from
        // column 3, info from 4 and data from 5. A NULL in any of them gives a null field without
        // calling the converter.
        GreenWaiterOrderBean entity = new GreenWaiterOrderBean( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : infoConverter.convertToEntityProperty(cursor.getString(offset + 1)), // info
                cursor.isNull(offset + 2) ? null : dataConverter.convertToEntityProperty(cursor.getString(offset + 2)) // data
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GreenWaiterOrderBean entity, int offset) {
        // Refreshes an existing instance in place with the same column reads as the constructor
        // path, replacing all three fields, null ones included.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setInfo(cursor.isNull(offset + 1) ? null : infoConverter.convertToEntityProperty(cursor.getString(offset + 1)));
        entity.setData(cursor.isNull(offset + 2) ? null : dataConverter.convertToEntityProperty(cursor.getString(offset + 2)));
    }

    @Override
    protected final Long updateKeyAfterInsert(GreenWaiterOrderBean entity, long rowId) {
        // Writes the id SQLite generated back into the entity, so that a later update or delete
        // can find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GreenWaiterOrderBean entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GreenWaiterOrderBean entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
