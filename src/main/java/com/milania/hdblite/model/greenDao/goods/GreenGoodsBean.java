package com.milania.hdblite.model.greenDao.goods;

import com.milania.hdblite.model.GoodsBean;
import com.milania.hdblite.supermarket.model.Goods;

import java.util.List;

/**
 * Entity persisted by GreenGoodsBeanDao: the last full goods list and when it was fetched. The info and
 * data fields are stored as JSON text columns.
 */
public class GreenGoodsBean {

    /**
     * Null until the row is inserted. The DAO then sets it from the SQLite row id.
     */
    private Long id;

    private GoodsBean.InfoBean info;

    private List<Goods> data;

    public GreenGoodsBean(Long id, GoodsBean.InfoBean info, List<Goods> data) {
        this.id = id;
        this.info = info;
        this.data = data;
    }

    public GreenGoodsBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public GoodsBean.InfoBean getInfo() {
        return this.info;
    }

    public void setInfo(GoodsBean.InfoBean info) {
        this.info = info;
    }

    public List<Goods> getData() {
        return this.data;
    }

    public void setData(List<Goods> data) {
        this.data = data;
    }
}
