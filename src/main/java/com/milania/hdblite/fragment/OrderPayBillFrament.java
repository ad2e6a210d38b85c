package com.milania.hdblite.fragment;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import com.milania.hdblite.R;
import com.milania.hdblite.adapter.OrderPayBillAdapter;
import com.milania.hdblite.constant.RetrofitService;
import com.milania.hdblite.model.MulitOrderBean;
import com.milania.hdblite.model.Order;
import com.milania.hdblite.model.OrderList;
import com.landatia.library.utils.Utils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * Description: 买单订单列表，每页10条。排序 "time" 按下单时间从新到旧，"" 未完成的在前
 */
@SuppressLint("ValidFragment")
public class OrderPayBillFrament extends PageListfragment<Order> {

    private String unconfirmed;
    private String sort = "";
    private TextView mTvIsExist;

    public OrderPayBillFrament(){}

    public OrderPayBillFrament(OrderPayBillAdapter adapter, String unconfirmed) {
        super(adapter);
        this.unconfirmed = unconfirmed;
    }

    @Override
    protected void findView() {
        super.findView();
        mTvIsExist = (TextView) findViewById(R.id.tv_is_exist);
    }

    /**
     * 切换排序("time" 按下单时间，"" 默认)，从第一页重新加载。
     */
    public void updateOrderSort(String sort) {
        this.sort = sort == null ? "" : sort;
        if (listView != null) {
            onRefreshCode(reCode, defaultPage);
        }
    }

    @Override
    public void onRefreshCode(int requestCode, int defaultPage) {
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
        RetrofitService.getPayOrders(unconfirmed, sort, page, 0, 1).subscribe(new Observer<MulitOrderBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                showMyProgressDialog(false);
            }

            @Override
            public void onNext(MulitOrderBean mulitOrderBean) {
                if (mulitOrderBean.getCode() == 200) {
                    onResponse(mulitOrderBean.getData(), requestCode);
                } else {
                    onFailure(mulitOrderBean.getMessage(), mulitOrderBean.getCode(), requestCode);
                }
            }

            @Override
            public void onError(Throwable e) {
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

    @Override
    public List<Order> resultToPageList(Object object) {
        if (object instanceof OrderList) {
            List<Order> orders = ((OrderList) object).getOrder();
            if (!Utils.isCollectionEmpty(orders)) {
                return orders;
            }
        }
        return null;
    }

    @Override
    protected void findData(boolean isExist) {
        mTvIsExist.setVisibility(isExist ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onStop() {
        super.onStop();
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
