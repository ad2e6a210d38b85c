/*
 * Lists one type of order page by page on top of PageListfragment. Pull-to-refresh and load-more
 * both go through getOrders, which subscribes to the request built by orders. It hands each reply
 * to the base class's onResponse or onFailure, together with the request code the base passed in.
 * resultToPageList then takes the order list out of the OrderList result. Subclasses change what
 * is loaded only by overriding orders.
 */
package com.milania.hdblite.fragment;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import com.milania.hdblite.R;
import com.milania.hdblite.constant.RetrofitService;
import com.milania.hdblite.model.MulitOrderBean;
import com.milania.hdblite.model.Order;
import com.milania.hdblite.model.OrderList;
import com.landatia.library.adapter.BaseAbsAdapter;
import com.landatia.library.utils.Utils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * Description: 到店、订桌、外卖订单列表(type 3 到店，6 订桌，1 外卖)，每页10条
 */
@SuppressLint("ValidFragment")
public class OrderFrament extends PageListfragment<Order> {

    /**
     * Set only by the four-argument constructor; the other constructors leave it at 0.
     */
    private int type;
    private TextView mTvIsExist;

    public OrderFrament(){}

    /**
     * userId 和 shop_id 与登录的服务员相同，RetrofitService 从 MainApplication 取用。
     */
    public OrderFrament(BaseAbsAdapter<Order> adapter, int type, String userId, String shop_id) {
        // userId and shop_id are accepted but not stored.
        super(adapter);
        this.type = type;
    }

    protected OrderFrament(BaseAbsAdapter<Order> adapter) {
        super(adapter);
    }

    @Override
    protected void findView() {
        super.findView();
        mTvIsExist = (TextView) findViewById(R.id.tv_is_exist);
    }

    @Override
    public void onRefreshCode(int requestCode, int defaultPage) {
        // The loading label is set before the request, so it shows while the first page is being
        // fetched.
        listView.getLoadingLayoutProxy().setRefreshingLabel(getString(R.string.loading_order));
        getOrders(requestCode, defaultPage);
    }

    @Override
    public void onMoerCode(int moCode, int nextPage) {
        getOrders(moCode, nextPage);
    }

    /**
     * 取一页订单(last_update_time 为 0 即不限日期)。回复交给 PageListfragment 的 onResponse /
     * onFailure，请求码区分刷新和下一页。
     */
    private void getOrders(final int requestCode, int page) {
        orders(page).subscribe(new Observer<MulitOrderBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                // The dialog opens on subscription and closes in onError or onComplete.
                showMyProgressDialog(false);
            }

            @Override
            public void onNext(MulitOrderBean mulitOrderBean) {
                // A reply that arrives is split by its own code: 200 passes the data to the base,
                // and any other code goes to onFailure with the server's message and code.
                if (mulitOrderBean.getCode() == 200) {
                    onResponse(mulitOrderBean.getData(), requestCode);
                } else {
                    onFailure(mulitOrderBean.getMessage(), mulitOrderBean.getCode(), requestCode);
                }
            }

            @Override
            public void onError(Throwable e) {
                dismissMyProgressDialog();
                // getString needs the fragment attached to an activity, so a failure arriving
                // after detachment is dropped without being reported.
                if (getActivity() != null) {
                    onFailure(getString(R.string.loading_failed), 0, requestCode);
                }
            }

            @Override
            public void onComplete() {
                dismissMyProgressDialog();
            }
        });
    }

    /** 一页订单的请求 */
    protected Observable<MulitOrderBean> orders(int page) {
        return RetrofitService.getMultipleOrders(type, "0", null, page, 0, 1);
    }

    @Override
    public List<Order> resultToPageList(Object object) {
        if (object instanceof OrderList) {
            List<Order> orders = ((OrderList) object).getOrder();
            // A missing or empty list, or a result of another type, returns null rather than an
            // empty list.
            if (!Utils.isCollectionEmpty(orders)) {
                return orders;
            }
        }
        return null;
    }

    @Override
    protected void findData(boolean isExist) {
        // The empty-list text is shown only when no data was found.
        mTvIsExist.setVisibility(isExist ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closing the dialog on stop keeps it from staying up after the screen is left.
        dismissMyProgressDialog();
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
        return R.id.tv_is_exist;
    }
}
