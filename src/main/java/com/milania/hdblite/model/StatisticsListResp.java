/*
 * Pairs a list of StatisticsResponse entries with a single StatisticsMoneyResp under the name
 * count. Both start null and have plain getters and setters.
 */
package com.milania.hdblite.model;

import java.util.List;


public class StatisticsListResp {

    private List<StatisticsResponse> list;
    private StatisticsMoneyResp count;


    public List<StatisticsResponse> getList() {
        return list;
    }

    public void setList(List<StatisticsResponse> list) {
        this.list = list;
    }

    public StatisticsMoneyResp getCount() {
        return count;
    }

    public void setCount(StatisticsMoneyResp count) {
        this.count = count;
    }
}
