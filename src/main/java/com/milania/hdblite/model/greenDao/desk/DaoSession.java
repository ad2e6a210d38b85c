/*
 * Builds the per-session DAOs from the configs that DaoMaster registered. For each of the eight
 * DAOs, the constructor clones the shared DaoConfig, gives the clone its own identity scope,
 * creates the DAO on it, and maps the entity class to that DAO so the session's generic entity
 * methods can find it. The configs are kept as fields so that clear can empty every identity
 * cache. The getters return the same DAO instances for the whole life of the session.
 */
package com.milania.hdblite.model.greenDao.desk;

import com.milania.hdblite.model.greenDao.food.GreenFoodBean;
import com.milania.hdblite.model.greenDao.food.GreenFoodBeanDao;
import com.milania.hdblite.model.greenDao.goods.GreenGoodsBean;
import com.milania.hdblite.model.greenDao.goods.GreenGoodsBeanDao;
import com.milania.hdblite.model.greenDao.mulitOrder.GreenMulitOrderBean;
import com.milania.hdblite.model.greenDao.mulitOrder.GreenMulitOrderBeanDao;
import com.milania.hdblite.model.greenDao.payOrder.GreenPayOrderBean;
import com.milania.hdblite.model.greenDao.payOrder.GreenPayOrderBeanDao;
import com.milania.hdblite.model.greenDao.selectFood.GreenSelectFoodBean;
import com.milania.hdblite.model.greenDao.selectFood.GreenSelectFoodBeanDao;
import com.milania.hdblite.model.greenDao.waiterLiteOder.GreenWaiterLiteOrder;
import com.milania.hdblite.model.greenDao.waiterLiteOder.GreenWaiterLiteOrderDao;
import com.milania.hdblite.model.greenDao.waiterOrder.GreenWaiterOrderBean;
import com.milania.hdblite.model.greenDao.waiterOrder.GreenWaiterOrderBeanDao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * These are private clones, not the master's configs, so each session's identity cache stays
     * separate from other sessions'.
     */
    private final DaoConfig greenDeskBeanDaoConfig;
    private final DaoConfig greenFoodBeanDaoConfig;
    private final DaoConfig greenGoodsBeanDaoConfig;
    private final DaoConfig greenMulitOrderBeanDaoConfig;
    private final DaoConfig greenPayOrderBeanDaoConfig;
    private final DaoConfig greenSelectFoodBeanDaoConfig;
    private final DaoConfig greenWaiterLiteOrderDaoConfig;
    private final DaoConfig greenWaiterOrderBeanDaoConfig;

    private final GreenDeskBeanDao greenDeskBeanDao;
    private final GreenFoodBeanDao greenFoodBeanDao;
    private final GreenGoodsBeanDao greenGoodsBeanDao;
    private final GreenMulitOrderBeanDao greenMulitOrderBeanDao;
    private final GreenPayOrderBeanDao greenPayOrderBeanDao;
    private final GreenSelectFoodBeanDao greenSelectFoodBeanDao;
    private final GreenWaiterLiteOrderDao greenWaiterLiteOrderDao;
    private final GreenWaiterOrderBeanDao greenWaiterOrderBeanDao;

    /**
     * daoConfigMap must hold an entry for every DAO class used below, or get returns null and
     * clone throws a NullPointerException.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning first keeps initIdentityScope from changing the config shared through DaoMaster,
        // which other sessions also copy.
        greenDeskBeanDaoConfig = daoConfigMap.get(GreenDeskBeanDao.class).clone();
        // With IdentityScopeType.Session this creates a cache keyed by id; with None no cache is
        // made, and every load builds a new object.
        greenDeskBeanDaoConfig.initIdentityScope(type);

        greenFoodBeanDaoConfig = daoConfigMap.get(GreenFoodBeanDao.class).clone();
        greenFoodBeanDaoConfig.initIdentityScope(type);

        greenGoodsBeanDaoConfig = daoConfigMap.get(GreenGoodsBeanDao.class).clone();
        greenGoodsBeanDaoConfig.initIdentityScope(type);

        greenMulitOrderBeanDaoConfig = daoConfigMap.get(GreenMulitOrderBeanDao.class).clone();
        greenMulitOrderBeanDaoConfig.initIdentityScope(type);

        greenPayOrderBeanDaoConfig = daoConfigMap.get(GreenPayOrderBeanDao.class).clone();
        greenPayOrderBeanDaoConfig.initIdentityScope(type);

        greenSelectFoodBeanDaoConfig = daoConfigMap.get(GreenSelectFoodBeanDao.class).clone();
        greenSelectFoodBeanDaoConfig.initIdentityScope(type);

        greenWaiterLiteOrderDaoConfig = daoConfigMap.get(GreenWaiterLiteOrderDao.class).clone();
        greenWaiterLiteOrderDaoConfig.initIdentityScope(type);

        greenWaiterOrderBeanDaoConfig = daoConfigMap.get(GreenWaiterOrderBeanDao.class).clone();
        greenWaiterOrderBeanDaoConfig.initIdentityScope(type);

        // DAOs are built only after every config has its identity scope, since each DAO takes its
        // config and this session when it is constructed.
        greenDeskBeanDao = new GreenDeskBeanDao(greenDeskBeanDaoConfig, this);
        greenFoodBeanDao = new GreenFoodBeanDao(greenFoodBeanDaoConfig, this);
        greenGoodsBeanDao = new GreenGoodsBeanDao(greenGoodsBeanDaoConfig, this);
        greenMulitOrderBeanDao = new GreenMulitOrderBeanDao(greenMulitOrderBeanDaoConfig, this);
        greenPayOrderBeanDao = new GreenPayOrderBeanDao(greenPayOrderBeanDaoConfig, this);
        greenSelectFoodBeanDao = new GreenSelectFoodBeanDao(greenSelectFoodBeanDaoConfig, this);
        greenWaiterLiteOrderDao = new GreenWaiterLiteOrderDao(greenWaiterLiteOrderDaoConfig, this);
        greenWaiterOrderBeanDao = new GreenWaiterOrderBeanDao(greenWaiterOrderBeanDaoConfig, this);

        // Maps each entity class to its DAO so that calls such as insert(entity) on the session
        // pick the DAO by the entity's class. A class that is not registered has no DAO to route
        // to.
        registerDao(GreenDeskBean.class, greenDeskBeanDao);
        registerDao(GreenFoodBean.class, greenFoodBeanDao);
        registerDao(GreenGoodsBean.class, greenGoodsBeanDao);
        registerDao(GreenMulitOrderBean.class, greenMulitOrderBeanDao);
        registerDao(GreenPayOrderBean.class, greenPayOrderBeanDao);
        registerDao(GreenSelectFoodBean.class, greenSelectFoodBeanDao);
        registerDao(GreenWaiterLiteOrder.class, greenWaiterLiteOrderDao);
        registerDao(GreenWaiterOrderBean.class, greenWaiterOrderBeanDao);
    }

    /**
     * Empties every identity cache so that later loads read rows afresh from the database. Objects
     * the caller already holds are not changed.
     */
    public void clear() {
        greenDeskBeanDaoConfig.clearIdentityScope();
        greenFoodBeanDaoConfig.clearIdentityScope();
        greenGoodsBeanDaoConfig.clearIdentityScope();
        greenMulitOrderBeanDaoConfig.clearIdentityScope();
        greenPayOrderBeanDaoConfig.clearIdentityScope();
        greenSelectFoodBeanDaoConfig.clearIdentityScope();
        greenWaiterLiteOrderDaoConfig.clearIdentityScope();
        greenWaiterOrderBeanDaoConfig.clearIdentityScope();
    }

    /**
     * Each getter returns the one DAO made in the constructor, so all callers of a session share
     * that DAO and its cache.
     */
    public GreenDeskBeanDao getGreenDeskBeanDao() {
        return greenDeskBeanDao;
    }

    public GreenFoodBeanDao getGreenFoodBeanDao() {
        return greenFoodBeanDao;
    }

    public GreenGoodsBeanDao getGreenGoodsBeanDao() {
        return greenGoodsBeanDao;
    }

    public GreenMulitOrderBeanDao getGreenMulitOrderBeanDao() {
        return greenMulitOrderBeanDao;
    }

    public GreenPayOrderBeanDao getGreenPayOrderBeanDao() {
        return greenPayOrderBeanDao;
    }

    public GreenSelectFoodBeanDao getGreenSelectFoodBeanDao() {
        return greenSelectFoodBeanDao;
    }

    public GreenWaiterLiteOrderDao getGreenWaiterLiteOrderDao() {
        return greenWaiterLiteOrderDao;
    }

    public GreenWaiterOrderBeanDao getGreenWaiterOrderBeanDao() {
        return greenWaiterOrderBeanDao;
    }

}
