/*
 * A waiter's order search list that loads pages through OrderBiz, filtered by an order type and a
 * keyword. It registers itself as OrderBiz's HTTP listener. Each request is tagged with reCode or
 * moCode, so the base class's onResponse and onFailure can tell a refresh from a load-more.
 * setKeyWords changes the filter and reruns page 1. onStop detaches and drops the OrderBiz, and
 * the next request creates a new one.
 */
package com.milania.hdblite.fragment;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import com.milania.hdblite.R;
import com.milania.hdblite.biz.OrderBiz;
import com.milania.hdblite.model.Order;
import com.milania.hdblite.model.OrderList;
import com.landatia.library.adapter.BaseAbsAdapter;
import com.landatia.library.utils.Utils;

import java.util.List;

/**
 * Description: 我的订单列表
 */
@SuppressLint("ValidFragment")
public class OrderWaiterSearchFrament extends PageListfragment<Order> {

    private OrderBiz mOrderBiz;

    private String userId;
    private String shop_id;
    private String mOrder_type;
    private TextView mTvIsExist;
    /**
     * Starts as an empty string so a fragment built with the no-argument constructor still sends a
     * non-null keyword.
     */
    private String keyword = "";


    public OrderWaiterSearchFrament(){}

    public OrderWaiterSearchFrament(BaseAbsAdapter<Order> adapter, String userId, String shop_id,String keyword,String order_type) {
        super(adapter);
        this.userId = userId;
        this.mOrder_type = order_type;
        this.shop_id = shop_id;
        this.keyword = keyword;
    }


    @Override
    protected void findView() {
        super.findView();
        mTvIsExist = (TextView) findViewById(R.id.tv_is_exist);
    }

    @Override
    public void onRefreshCode(int requestCode, int defaultPage) {
        listView.getLoadingLayoutProxy().setRefreshingLabel(getString(R.string.loading_order));
        // Created lazily because onStop nulls it, so each return to the screen gets a new OrderBiz
        // bound to the current activity.
        if (mOrderBiz == null) {
            mOrderBiz = new OrderBiz(getActivity());
            mOrderBiz.setHttpListener(this);
        }
        showMyProgressDialog(false);
        // The request code must be added before waiterOrderList so the response can be routed to
        // the refresh branch in onResponse.
        mOrderBiz.addRequestCode(requestCode);
        mOrderBiz.waiterOrderList(defaultPage,mOrder_type,keyword);
    }

    @Override
    public void onMoerCode(int moCode, int nextPage) {
        if (mOrderBiz == null) {
            mOrderBiz = new OrderBiz(getActivity());
            mOrderBiz.setHttpListener(this);
        }
        showMyProgressDialog(false);
        mOrderBiz.addRequestCode(moCode);
        // nextPage is advanced only by the base onResponse, so a failed load-more retries the same
        // page.
        mOrderBiz.waiterOrderList(nextPage,mOrder_type,keyword);
    }


    @Override
    public List<Order> resultToPageList(Object object) {
        if (object instanceof OrderList) {
            List<Order> goods = ((OrderList) object).getOrder();
            // Returning null for an empty page makes the base class show the empty state on
            // refresh or the "no more data" toast on load-more.
            if (Utils.isCollectionEmpty(goods)) {
                return null;
            } else {
                return goods;
            }
        }
        return null;
    }

    @Override
    protected void findData(boolean isExist) {
        if (isExist) {
            mTvIsExist.setVisibility(View.GONE);
        } else {
            mTvIsExist.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        dismissMyProgressDialog();
        if (mOrderBiz != null) {
            // Removing this fragment as listener keeps later responses from updating a stopped
            // fragment.
            mOrderBiz.setHttpListener(null);
            mOrderBiz = null;
        }
    }

    public void setKeyWords(String keyWords,String order_type) {
        this.keyword =keyWords;
        this.mOrder_type = order_type;
        // Uses reCode and page 1, so the new search results replace the whole list instead of
        // being appended.
        onRefreshCode(reCode, defaultPage);
    }

    @Override
    public int NoNetId() {
        return R.id.net_work_layout;
    }

    @Override
    public int layout() {
        return R.layout.refresh_list;
    }

    @Override
    public int listViewID() {
        return R.id.listView;
    }

    @Override
    public int nullTxViewID() {
        return 0;
    }
}
