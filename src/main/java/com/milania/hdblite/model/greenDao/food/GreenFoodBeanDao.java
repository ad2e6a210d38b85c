/*
 * Stores GreenFoodBean objects as rows of GREEN_FOOD_BEAN. FoodInfoConvert and FoodListConvert
 * write the dish list's info and the grouped dish lists as JSON text, and parse them back on read.
 * The DaoSession of the desk package builds this DAO and passes in its cloned config, and
 * DaoMaster's createAllTables and dropAllTables run its table SQL. Null fields are stored as NULL
 * and read back as null. The id is the SQLite row id, copied into the entity after insert.
 */
package com.milania.hdblite.model.greenDao.food;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.milania.hdblite.model.FoodBean;
import com.milania.hdblite.model.FoodList;
import com.milania.hdblite.model.greenDao.desk.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.List;

/**
 * Persists GreenFoodBean in one table. Column order _id, INFO, DATA must match the
 * Properties ordinals, the bind indexes (ordinal + 1) and the cursor offsets (offset + ordinal).
 */
public class GreenFoodBeanDao extends AbstractDao<GreenFoodBean, Long> {

    /**
     * Same name as in the createTable and dropTable SQL; change all three together.
     */
    public static final String TABLENAME = "GREEN_FOOD_BEAN";

    /**
     * Properties of entity GreenFoodBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Info = new Property(1, String.class, "info", false, "INFO");
        /**
         * Typed String since the column stores the JSON text of the List<FoodList>, so queries on
         * it match text.
         */
        public final static Property Data = new Property(2, String.class, "data", false, "DATA");
    }

    /**
     * Each DAO instance owns its converters; both bindValues methods and both readEntity methods
     * use them.
     */
    private final FoodInfoConvert infoConverter = new FoodInfoConvert();
    private final FoodListConvert dataConverter = new FoodListConvert();

    public GreenFoodBeanDao(DaoConfig config) {
        super(config);
    }

    public GreenFoodBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The column order here sets the cursor positions that readEntity reads at offset + 0, 1
        // and 2.
        db.execSQL("CREATE TABLE " + constraint + "\"GREEN_FOOD_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"INFO\" TEXT," + // 1: info
                "\"DATA\" TEXT);"); // 2: data
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GREEN_FOOD_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GreenFoodBean entity) {
        // Clears the values bound for the previous entity, since fields that are null now are
        // skipped below and would otherwise keep those values.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        FoodBean.InfoBean info = entity.getInfo();
        // Only non-null info is converted, so FoodInfoConvert is never handed null.
        if (info != null) {
            stmt.bindString(2, infoConverter.convertToDatabaseValue(info));
        }

        List<FoodList> data = entity.getData();
        if (data != null) {
            stmt.bindString(3, dataConverter.convertToDatabaseValue(data));
        }
    }

    /**
     * Same binding as above for the Android SQLiteStatement form. Both methods must stay in step
     * with the column order.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, GreenFoodBean entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        FoodBean.InfoBean info = entity.getInfo();
        if (info != null) {
            stmt.bindString(2, infoConverter.convertToDatabaseValue(info));
        }

        List<FoodList> data = entity.getData();
        if (data != null) {
            stmt.bindString(3, dataConverter.convertToDatabaseValue(data));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GreenFoodBean readEntity(Cursor cursor, int offset) {
        // A NULL column gives a null field and skips the converter. A row inserted with null data
        // therefore reads back with null data, not an empty list.
        GreenFoodBean entity = new GreenFoodBean( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : infoConverter.convertToEntityProperty(cursor.getString(offset + 1)), // info
                cursor.isNull(offset + 2) ? null : dataConverter.convertToEntityProperty(cursor.getString(offset + 2)) // data
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GreenFoodBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setInfo(cursor.isNull(offset + 1) ? null : infoConverter.convertToEntityProperty(cursor.getString(offset + 1)));
        entity.setData(cursor.isNull(offset + 2) ? null : dataConverter.convertToEntityProperty(cursor.getString(offset + 2)));
    }

    @Override
    protected final Long updateKeyAfterInsert(GreenFoodBean entity, long rowId) {
        // For example, once row id 3 is assigned, the entity's id becomes 3L, so an update or
        // delete of that object reaches row 3.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GreenFoodBean entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GreenFoodBean entity) {
        // AbstractDao.save uses this to choose update when the id is set and insert when it is
        // null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
