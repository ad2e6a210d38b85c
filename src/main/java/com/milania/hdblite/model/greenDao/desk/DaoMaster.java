/*
 * Sets up the greenDAO schema for eight DAOs. The constructor registers each DAO class so that its
 * config lands in the shared daoConfigMap, and newSession hands that map to a DaoSession, which
 * builds the DAOs themselves. The static createAllTables and dropAllTables run each DAO's table
 * SQL in the same order. OpenHelper creates every table when the database file is first made.
 * DevOpenHelper drops and recreates them all when the stored schema version differs from
 * SCHEMA_VERSION, so every stored row is lost on upgrade.
 */
package com.milania.hdblite.model.greenDao.desk;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.util.Log;

import com.milania.hdblite.model.greenDao.food.GreenFoodBeanDao;
import com.milania.hdblite.model.greenDao.goods.GreenGoodsBeanDao;
import com.milania.hdblite.model.greenDao.mulitOrder.GreenMulitOrderBeanDao;
import com.milania.hdblite.model.greenDao.payOrder.GreenPayOrderBeanDao;
import com.milania.hdblite.model.greenDao.selectFood.GreenSelectFoodBeanDao;
import com.milania.hdblite.model.greenDao.waiterLiteOder.GreenWaiterLiteOrderDao;
import com.milania.hdblite.model.greenDao.waiterOrder.GreenWaiterOrderBeanDao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs. Each DAO's table holds at most one row, the
 * last list fetched from the server.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to both the master and the open helpers. Raising it makes an existing database run
     * onUpgrade, which in DevOpenHelper wipes all tables.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists false, a table that already exists makes the CREATE fail, so callers
        // pass true when the tables may already be there.
        GreenDeskBeanDao.createTable(db, ifNotExists);
        GreenFoodBeanDao.createTable(db, ifNotExists);
        GreenGoodsBeanDao.createTable(db, ifNotExists);
        GreenMulitOrderBeanDao.createTable(db, ifNotExists);
        GreenPayOrderBeanDao.createTable(db, ifNotExists);
        GreenSelectFoodBeanDao.createTable(db, ifNotExists);
        GreenWaiterLiteOrderDao.createTable(db, ifNotExists);
        GreenWaiterOrderBeanDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        GreenDeskBeanDao.dropTable(db, ifExists);
        GreenFoodBeanDao.dropTable(db, ifExists);
        GreenGoodsBeanDao.dropTable(db, ifExists);
        GreenMulitOrderBeanDao.dropTable(db, ifExists);
        GreenPayOrderBeanDao.dropTable(db, ifExists);
        GreenSelectFoodBeanDao.dropTable(db, ifExists);
        GreenWaiterLiteOrderDao.dropTable(db, ifExists);
        GreenWaiterOrderBeanDao.dropTable(db, ifExists);
    }

    /**
     * Each DAO class registered here must also be looked up in the DaoSession constructor. A class
     * missing here makes that lookup return null, and the clone call then throws.
     */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(GreenDeskBeanDao.class);
        registerDaoClass(GreenFoodBeanDao.class);
        registerDaoClass(GreenGoodsBeanDao.class);
        registerDaoClass(GreenMulitOrderBeanDao.class);
        registerDaoClass(GreenPayOrderBeanDao.class);
        registerDaoClass(GreenSelectFoodBeanDao.class);
        registerDaoClass(GreenWaiterLiteOrderDao.class);
        registerDaoClass(GreenWaiterOrderBeanDao.class);
    }

    public DaoSession newSession() {
        // Session scope keeps one cached object per key within the session, so two loads of the
        // same id return the same instance.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)} -
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // The database file is new at this point, so a plain CREATE TABLE without IF NOT
            // EXISTS is enough.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // ifExists is true so that a table absent from the old schema does not stop the drop;
            // onCreate then rebuilds every table empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
