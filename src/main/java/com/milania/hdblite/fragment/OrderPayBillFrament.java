/*
 * Lists pay-bill orders with its parent's paging and reply handling. It swaps only the request,
 * for one filtered by the unconfirmed value and ordered by the chosen sort.
 */
package com.milania.hdblite.fragment;

import android.annotation.SuppressLint;

import com.milania.hdblite.adapter.OrderPayBillAdapter;
import com.milania.hdblite.constant.RetrofitService;
import com.milania.hdblite.model.MulitOrderBean;

import io.reactivex.Observable;

/**
 * Description: 买单订单列表，每页10条。排序 "time" 按下单时间从新到旧，"" 未完成的在前
 */
@SuppressLint("ValidFragment")
public class OrderPayBillFrament extends OrderFrament {

    private String unconfirmed;
    private String sort = "";

    public OrderPayBillFrament(){}

    public OrderPayBillFrament(OrderPayBillAdapter adapter, String unconfirmed) {
        super(adapter);
        this.unconfirmed = unconfirmed;
    }

    /**
     * 切换排序("time" 按下单时间，"" 默认)，从第一页重新加载。
     */
    public void updateOrderSort(String sort) {
        this.sort = sort == null ? "" : sort;
        // Before the list view exists, the sort is only stored and takes effect on the first load.
        if (listView != null) {
            onRefreshCode(reCode, defaultPage);
        }
    }

    @Override
    protected Observable<MulitOrderBean> orders(int page) {
        // The parent's type field plays no part in this request.
        return RetrofitService.getPayOrders(unconfirmed, sort, page, 0, 1);
    }
}
