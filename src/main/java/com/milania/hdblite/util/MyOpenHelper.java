/*
 * Opens the greenDAO database through the generated DaoMaster helper and, on a schema upgrade,
 * migrates the eight listed DAO tables so their existing rows are carried into the new schema.
 */
package com.milania.hdblite.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.github.yuweiguocn.library.greendao.MigrationHelper;
import com.milania.hdblite.model.greenDao.desk.DaoMaster;
import com.milania.hdblite.model.greenDao.desk.GreenDeskBeanDao;
import com.milania.hdblite.model.greenDao.food.GreenFoodBeanDao;
import com.milania.hdblite.model.greenDao.goods.GreenGoodsBeanDao;
import com.milania.hdblite.model.greenDao.mulitOrder.GreenMulitOrderBeanDao;
import com.milania.hdblite.model.greenDao.payOrder.GreenPayOrderBeanDao;
import com.milania.hdblite.model.greenDao.selectFood.GreenSelectFoodBeanDao;
import com.milania.hdblite.model.greenDao.waiterLiteOder.GreenWaiterLiteOrderDao;
import com.milania.hdblite.model.greenDao.waiterOrder.GreenWaiterOrderBeanDao;

import org.greenrobot.greendao.database.Database;

/**
 * greenDAO 数据库；版本升级时用 MigrationHelper 保留各表已有数据
 */
public class MyOpenHelper extends DaoMaster.OpenHelper {

    public MyOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // The helper copies each listed table aside, recreates it from the new schema and copies
        // back the columns that both versions share. An entity whose DAO is not in this list gets
        // no such migration, so each new DAO class must be added here.
        MigrationHelper.migrate(db, GreenDeskBeanDao.class, GreenFoodBeanDao.class, GreenGoodsBeanDao.class,
                GreenMulitOrderBeanDao.class, GreenPayOrderBeanDao.class, GreenSelectFoodBeanDao.class,
                GreenWaiterLiteOrderDao.class, GreenWaiterOrderBeanDao.class);
    }
}
