package com.milania.hdblite.model.greenDao.desk;

import com.milania.hdblite.model.DeskBean;
import com.milania.hdblite.model.TableResponse;

import java.util.List;

/**
 * Entity persisted by GreenDeskBeanDao: the last full table list and when it was fetched. The info and
 * data fields are stored as JSON text columns.
 */
public class GreenDeskBean {

    /**
     * Null until the row is inserted. The DAO then sets it from the SQLite row id.
     */
    private Long id;

    private DeskBean.InfoBean info;

    private List<TableResponse> data;

    public GreenDeskBean(Long id, DeskBean.InfoBean info, List<TableResponse> data) {
        this.id = id;
        this.info = info;
        this.data = data;
    }

    public GreenDeskBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public DeskBean.InfoBean getInfo() {
        return this.info;
    }

    public void setInfo(DeskBean.InfoBean info) {
        this.info = info;
    }

    public List<TableResponse> getData() {
        return this.data;
    }

    public void setData(List<TableResponse> data) {
        this.data = data;
    }
}
