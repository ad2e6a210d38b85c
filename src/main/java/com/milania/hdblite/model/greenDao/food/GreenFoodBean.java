package com.milania.hdblite.model.greenDao.food;

import com.milania.hdblite.model.FoodBean;
import com.milania.hdblite.model.FoodList;

import java.util.List;

/**
 * Entity persisted by GreenFoodBeanDao: the last full dish list and when it was fetched. The info and
 * data fields are stored as JSON text columns.
 */
public class GreenFoodBean {

    /**
     * Null until the row is inserted. The DAO then sets it from the SQLite row id.
     */
    private Long id;

    private FoodBean.InfoBean info;

    private List<FoodList> data;

    public GreenFoodBean(Long id, FoodBean.InfoBean info, List<FoodList> data) {
        this.id = id;
        this.info = info;
        this.data = data;
    }

    public GreenFoodBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public FoodBean.InfoBean getInfo() {
        return this.info;
    }

    public void setInfo(FoodBean.InfoBean info) {
        this.info = info;
    }

    public List<FoodList> getData() {
        return this.data;
    }

    public void setData(List<FoodList> data) {
        this.data = data;
    }
}
