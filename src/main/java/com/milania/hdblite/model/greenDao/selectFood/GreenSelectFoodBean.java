package com.milania.hdblite.model.greenDao.selectFood;

import com.milania.hdblite.model.SelectFoodBean;
import com.milania.hdblite.model.CommodityResponse;

import java.util.List;

/**
 * Entity persisted by GreenSelectFoodBeanDao: the shop's dishes for ordering and when they were
 * fetched. The info and data fields are stored as JSON text columns.
 */
public class GreenSelectFoodBean {

    /**
     * Null until the row is inserted. The DAO then sets it from the SQLite row id.
     */
    private Long id;

    private SelectFoodBean.InfoBean info;

    private List<CommodityResponse> data;

    public GreenSelectFoodBean(Long id, SelectFoodBean.InfoBean info, List<CommodityResponse> data) {
        this.id = id;
        this.info = info;
        this.data = data;
    }

    public GreenSelectFoodBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public SelectFoodBean.InfoBean getInfo() {
        return this.info;
    }

    public void setInfo(SelectFoodBean.InfoBean info) {
        this.info = info;
    }

    public List<CommodityResponse> getData() {
        return this.data;
    }

    public void setData(List<CommodityResponse> data) {
        this.data = data;
    }
}
