/*
 * A waiter's order list that first shows the order list cached in a local greenDAO table, then
 * reloads it from the server through an RxJava observable instead of the base class's HTTP
 * listener. findView fills pageList from the cached row. onRefreshCode and onMoerCode both call
 * getWaiterOrders, whose observer merges results into pageList and, for first-page results,
 * replaces the cached row. When the current list is empty or short, getHistoryData attaches a
 * footer whose button switches searchType to 2 and refetches, appending the returned orders under
 * the current ones. The subscription is kept in mDisposable so onDestroyView can cancel it.
 */
package com.milania.hdblite.fragment;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.milania.hdblite.R;
import com.milania.hdblite.app.MainApplication;
import com.milania.hdblite.biz.OrderBiz;
import com.milania.hdblite.constant.RetrofitService;
import com.milania.hdblite.model.MulitOrderBean;
import com.milania.hdblite.model.Order;
import com.milania.hdblite.model.OrderList;
import com.milania.hdblite.model.greenDao.waiterOrder.GreenWaiterOrderBean;
import com.milania.hdblite.model.greenDao.waiterOrder.GreenWaiterOrderBeanDao;
import com.milania.hdblite.util.DateUtils;
import com.landatia.library.adapter.BaseAbsAdapter;
import com.landatia.library.utils.ToastUtils;
import com.landatia.library.utils.Utils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * Description: 我的订单列表
 */
@SuppressLint("ValidFragment")
public class OrderWaiterFrament extends PageListfragment<Order> {

    private OrderBiz mOrderBiz;

    /**
     * Footer view added under the list by getHistoryData; onNext removes it at the start of each
     * successful response, so it is attached at most once at a time.
     */
    View loadView;
    private TextView mTvIsExist;
    private String shop_id;
    private String userId;
    /**
     * 1 is the default mode, reset by every pull-down refresh; 2 is set only by the footer button
     * and stays in force for later pull-up loads until the next refresh.
     */
    private int searchType =1;
    /**
     * Read by the observer when the response arrives, not when the request is sent, so a newer
     * request overwrites the value an earlier response is matched against.
     */
    private int requestCode;
    private GreenWaiterOrderBeanDao greenWaiterOrderBeanDao;
    private GreenWaiterOrderBean greenWaiterOrderBean;
    private Disposable mDisposable;

    public OrderWaiterFrament(){}

    public OrderWaiterFrament(BaseAbsAdapter<Order> adapter, String userId, String shop_id) {
        super(adapter);
        this.userId = userId;
        this.shop_id = shop_id;
    }


    @Override
    protected void findView() {
        super.findView();
        loadView = LayoutInflater.from(getActivity()).inflate(R.layout.item_history, null);
        mTvIsExist = (TextView) findViewById(R.id.tv_is_exist);

        //加载缓存数据
        greenWaiterOrderBeanDao =MainApplication.getInstance().getDaoSession().getGreenWaiterOrderBeanDao();
        // unique() expects the table to hold at most one row, which onNext keeps true by deleting
        // all rows before each insert.
        greenWaiterOrderBean = greenWaiterOrderBeanDao.queryBuilder().unique();
        if (greenWaiterOrderBean !=null){
            Log.e("OrderWaiterFragment","加载缓存请求热表");
            List<Order> order = greenWaiterOrderBean.getData().getOrder();
            // An empty cached list leaves pageList untouched, but the adapter is still refreshed
            // below.
            if (order != null && order.size() > 0){
                pageList.clear();
                pageList.addAll(order);
            }
            if (adapter != null)
                adapter.update(pageList);
        }
    }

    @Override
    public void onRefreshCode(int requestCode, int defaultPage) {
        listView.getLoadingLayoutProxy().setRefreshingLabel(getString(R.string.loading_order));
        this.requestCode = requestCode;

        // A pull-down always returns to the default mode, dropping any history orders that were
        // appended in mode 2.
        searchType =1;
        getWaiterOrders(defaultPage,Long.valueOf(DateUtils.getTimestamp(DateUtils.getCurrentTime_Today())),searchType);
    }

    @Override
    public void onMoerCode(int moCode, int nextPage) {
        this.requestCode = moCode;
        // Pull-up keeps the current searchType, so after the footer button it pages further
        // through the mode 2 results.
        getWaiterOrders(nextPage,Long.valueOf(DateUtils.getTimestamp(DateUtils.getCurrentTime_Today())),searchType);
    }

    private void getWaiterOrders(int page,long dateline,int type) {
        RetrofitService.getWaiterOrders(page, dateline,type).subscribe(new Observer<MulitOrderBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                mDisposable = d;
                showMyProgressDialog();
            }

            @Override
            public void onNext(MulitOrderBean mulitOrderBean) {
                // Any non-200 code only shows the server message and leaves pageList and the cache
                // unchanged.
                if (mulitOrderBean.getCode()!=200){
                    ToastUtils.showShorTost(getActivity(), mulitOrderBean.getMessage());
                    return;
                }

                listView.getRefreshableView().removeFooterView(loadView);

                List<Order> order = mulitOrderBean.getData().getOrder();
                if (searchType==1) {
                    if (order != null && order.size() >0){
                        // Only first-page results in mode 1 replace the cache, so the cached row
                        // always holds one page and never the history orders.
                        if (requestCode == reCode) {
                            //删除当前所有数据,全局Bean也被销毁
                            greenWaiterOrderBeanDao.deleteAll();
                            //新建全局Bean
                            GreenWaiterOrderBean greenWaiterOrderBean = new GreenWaiterOrderBean();
                            greenWaiterOrderBean.setData(mulitOrderBean.getData());
                            greenWaiterOrderBean.setInfo(mulitOrderBean.getInfo());
                            //同步到全局表
                            greenWaiterOrderBeanDao.insert(greenWaiterOrderBean);
                        }
                        if (order.size()<10)
                            getHistoryData();

                    }else {
                        getHistoryData();
                    }
                }

                if (requestCode == reCode) {
                    nextPage = 2;
                    isRefresh = false;
                    if (order != null && order.size() > 0) {
                        findData(true);
                        // Mode 2 arrives with requestCode reCode, set by the footer button, so its
                        // orders are appended to the current list instead of replacing it.
                        if (searchType == 2) {
                            pageList.addAll(order);
                        } else {
                            pageList.clear();
                            pageList.addAll(order);
                        }
                    } else {
                        // An empty mode 1 refresh shows the empty-state text and clears the list,
                        // while an empty mode 2 result keeps the list and only shows a toast.
                        if (searchType == 1) {
                            findData(false);
                            pageList.clear();
                        } else {
                            Utils.showToast(getActivity(), "没有更多历史数据");
                        }
                    }
                    if (adapter != null)
                        adapter.update(pageList);
                } else if (requestCode == moCode) {
                    // Incremented even when the page was empty, so the next pull-up requests the
                    // page after it.
                    nextPage++;
                    isMoer = false;
                    if (order != null && order.size() > 0) {
                        pageList.addAll(order);
                    } else {
                        Utils.showToast(getActivity(), "没有更多数据");
                    }
                    if (adapter != null)
                        adapter.update(pageList);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Resets the same in-progress flag as onNext, so a failed request does not block
                // the next pull.
                dismissMyProgressDialog();
                listView.onRefreshComplete();
                if (requestCode==reCode){
                    isRefresh=false;
                }else if (requestCode==moCode){
                    isMoer=false;
                }
                if (e !=null){
                    Log.e("TAG",""+e.getMessage());
                }
            }

            @Override
            public void onComplete() {
                dismissMyProgressDialog();
                listView.onRefreshComplete();
            }
        });
    }


    private void getHistoryData(){
        listView.getRefreshableView().addFooterView(loadView);
        ((TextView) loadView.findViewById(R.id.tv_load)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCode = reCode;
                searchType =2;
                getWaiterOrders(defaultPage,Long.valueOf(DateUtils.getTimestamp(DateUtils.getCurrentTime_Today())),searchType);
            }
        });
    }


    @Override
    public List<Order> resultToPageList(Object object) {
        // Returns null for both an empty list and any object that is not an OrderList.
        if (object instanceof OrderList) {
            List<Order> goods = ((OrderList) object).getOrder();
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
            // tv_is_exist is the empty-state text, hidden when there are orders and shown when
            // there are none.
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
            mOrderBiz.setHttpListener(null);
            mOrderBiz = null;
        }
    }

    @Override
    public void onDestroyView() {
        // Cancelling before the base teardown stops later observer callbacks from touching
        // listView, loadView or the dialog after the views are gone.
        if (mDisposable != null) {
            mDisposable.dispose();
            mDisposable = null;
        }
        super.onDestroyView();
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
