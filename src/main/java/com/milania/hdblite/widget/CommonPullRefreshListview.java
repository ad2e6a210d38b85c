/*
 * Wraps a pull-to-refresh list of one order type, with its own inflated view, adapter and count
 * label, and loads pages from RetrofitService.getWaiterOrderList. The constructor inflates the
 * view, wires the refresh and end-of-list listeners, and immediately requests page 1 for today's
 * timestamp. Every load goes through getWaiterOrderList. Its observer reads the shared fields
 * requestCode (211 for a first page, 212 for the next page) and searchType (1 for current orders,
 * 2 for history) to decide whether to replace toshopOrders or append to it. Current-order results
 * are cached as the single GreenWaiterLiteOrder row, and short or empty ones add a footer that
 * loads history.
 */
package com.milania.hdblite.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.milania.hdblite.R;
import com.milania.hdblite.adapter.OrderClerkAdapter;
import com.milania.hdblite.app.MainApplication;
import com.milania.hdblite.constant.RetrofitService;
import com.milania.hdblite.model.MulitOrderBean;
import com.milania.hdblite.model.Order;
import com.milania.hdblite.model.OrderList;
import com.milania.hdblite.model.greenDao.waiterLiteOder.GreenWaiterLiteOrder;
import com.milania.hdblite.model.greenDao.waiterLiteOder.GreenWaiterLiteOrderDao;
import com.milania.hdblite.util.DateUtils;
import com.landatia.library.activity.BaseFragment;
import com.landatia.library.utils.ToastUtils;
import com.landatia.library.utils.Utils;
import com.landatia.library.widget.pulltorefresh.PullToRefreshBase;
import com.landatia.library.widget.pulltorefresh.PullToRefreshListView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单列表ListView
 */
public class CommonPullRefreshListview {
    private BaseFragment mBaseFragment;

    private PullToRefreshListView toshopListView;
    private OrderClerkAdapter toShopAdapter;
    private Context ctx;
    private View mView;
    /**
     * The page requested by refresh and by the history footer; it starts at 1.
     */
    public int toshopdefaultPage = 1;
    private TextView no_data_notice;

    /**
     * Orders given to the adapter. A current-orders refresh replaces them; next-page and history
     * loads append to them. Its size feeds the count label.
     */
    private List<Order> toshopOrders = new ArrayList<>();
    private TextView textview;
    /**
     * The page used by load-more. It is reset to 2 after each 211 response and raised by one after
     * each 212 response.
     */
    private int toshopnextPage = 2;
    private GreenWaiterLiteOrderDao greenWaiterLiteOrderDao;
    private GreenWaiterLiteOrder greenWaiterLiteOrder;
    private String orderType;
    private View loadView;
    /**
     * Either 211 or 212. onNext reads it when the response arrives, not when the request is made,
     * so the latest assignment decides how a response is handled.
     */
    private int requestCode;
    /**
     * Refresh sets this back to 1, the history footer sets it to 2, and load-more keeps whatever
     * value it already has.
     */
    private int searchType = 1;

    public CommonPullRefreshListview(Context ctx, String orderType,BaseFragment baseFragment) {
        this.ctx = ctx;
        this.orderType = orderType;
        mBaseFragment = baseFragment;
        // initView must run first, because initData sets the adapter on the list view that
        // initView inflates and starts a request whose response uses it.
        initView();
        initData();
    }

    public View getView(){
        return mView;
    }

    private void initData() {
        toShopAdapter = new OrderClerkAdapter(ctx);
        toshopListView.setAdapter(toShopAdapter);
        greenWaiterLiteOrderDao = MainApplication.getInstance().getDaoSession().getGreenWaiterLiteOrderDao();
        //GreenWaiterLiteOrder表里唯一的一条缓存
        greenWaiterLiteOrder = greenWaiterLiteOrderDao.queryBuilder().unique();
        // Both branches make the same request: page 1 of current orders with today's timestamp.
        // onNext keeps this table to one row, which unique() relies on.
        if (greenWaiterLiteOrder != null) {
            OrderList orderList = greenWaiterLiteOrder.getData();
            List<Order> order = orderList.getOrder();
            requestCode = 211;
            searchType = 1;
            getWaiterOrderList(orderType, "", toshopdefaultPage, Long.valueOf(DateUtils.getTimestamp(DateUtils.getCurrentTime_Today())), searchType);
        } else {
            requestCode = 211;
            searchType = 1;
            getWaiterOrderList(orderType, "", toshopdefaultPage, Long.valueOf(DateUtils.getTimestamp(DateUtils.getCurrentTime_Today())), searchType);
        }
    }

    /**
     * Must be set before any response reaches onNext, which writes the order count into this label
     * without a null check.
     */
    public void setTextView(TextView textView) {
        this.textview = textView;
    }

    private void initView() {
        // Inflated once and reused as the history footer, so adding and removing it always refer
        // to the same view.
        loadView = LayoutInflater.from(ctx).inflate(R.layout.item_history, null);
        mView = LayoutInflater.from(ctx).inflate(R.layout.listview_orders, null);
        toshopListView = (PullToRefreshListView) mView.findViewById(R.id.listView);
        no_data_notice = (TextView) mView.findViewById(R.id.no_data_notice);
        // A pull-down reloads page 1 of current orders, and that result replaces the list.
        toshopListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                requestCode = 211;
                searchType = 1;
                getWaiterOrderList(orderType, "", toshopdefaultPage, Long.valueOf(DateUtils.getTimestamp(DateUtils.getCurrentTime_Today())), searchType);
            }
        });
        toshopListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Load-more starts only once the list holds orders. It keeps searchType, so after
                // history has been opened it pages through history.
                if (!Utils.isCollectionEmpty(toshopOrders)) {
                    requestCode = 212;
                    getWaiterOrderList(orderType, "", toshopnextPage, Long.valueOf(DateUtils.getTimestamp(DateUtils.getCurrentTime_Today())), searchType);
                }
            }
        });
    }

    private void getWaiterOrderList(String type, String order_id, int page, long timestamp, int search) {
        RetrofitService.getWaiterOrderList(type, order_id, page, timestamp, search).subscribe(new Observer<MulitOrderBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                mBaseFragment.showLoadingProgressDialog();
            }

            @Override
            public void onNext(MulitOrderBean mulitOrderBean) {
                ((ListView) toshopListView.getRefreshableView()).removeFooterView(loadView);
                OrderList data = mulitOrderBean.getData();
                List<Order> orderList = data.getOrder();
                if (searchType == 1) {
                    if (orderList != null && orderList.size() > 0) {
                        // Deleting all rows before the insert keeps the cache at one row.
                        greenWaiterLiteOrderDao.deleteAll();
                        GreenWaiterLiteOrder greenWaiterLiteOrder = new GreenWaiterLiteOrder();
                        greenWaiterLiteOrder.setData(data);
                        greenWaiterLiteOrderDao.insert(greenWaiterLiteOrder);
                        // A result with fewer than 10 orders, or with none in the branch below,
                        // offers the history footer.
                        if (orderList.size() < 10) {
                            getHistoryData();
                        }
                    } else {
                        getHistoryData();
                    }
                }
                if (requestCode == 211) {//下拉刷新
                    // Page 1 was just loaded, so the next load-more asks for page 2.
                    toshopnextPage = 2;
                    if (orderList != null && orderList.size() > 0) {
                        no_data_notice.setVisibility(View.GONE);
                        // History results are appended after the orders already listed instead of
                        // replacing them.
                        if (searchType == 2) {
                            toshopOrders.addAll(orderList);
                            if (orderType.equals("ing")) {
                                textview.setText("进行中(" + toshopOrders.size() + ")");
                            } else if (orderType.equals("close")) {
                                textview.setText("已关闭(" + toshopOrders.size() + ")");
                            } else if (orderType.equals("complete")) {
                                textview.setText("已完成(" + toshopOrders.size() + ")");
                            }
                        } else {
                            toshopOrders.clear();
                            toshopOrders.addAll(orderList);
                            if (orderType.equals("ing")) {
                                textview.setText("进行中(" + toshopOrders.size() + ")");
                            } else if (orderType.equals("close")) {
                                textview.setText("已关闭(" + toshopOrders.size() + ")");
                            } else if (orderType.equals("complete")) {
                                textview.setText("已完成(" + toshopOrders.size() + ")");
                            }
                        }

                    } else {
                        // An empty current-orders result clears the list and shows the no-data
                        // notice. An empty history result only shows a toast and leaves the list
                        // unchanged.
                        if (searchType == 1) {
                            toshopOrders.clear();
                            if (orderType.equals("ing")) {
                                textview.setText("进行中(" + toshopOrders.size() + ")");
                            } else if (orderType.equals("close")) {
                                textview.setText("已关闭(" + toshopOrders.size() + ")");
                            } else if (orderType.equals("complete")) {
                                textview.setText("已完成(" + toshopOrders.size() + ")");
                            }
                            no_data_notice.setVisibility(View.VISIBLE);
                            toShopAdapter.update(null);
                        } else {
                            Utils.showToast(ctx, "没有更多历史数据");
                        }

                    }
                    if (toShopAdapter != null) {
                        toShopAdapter.update(toshopOrders);
                    }
                } else if (requestCode == 212) {

                    // The page is raised before the result is checked, so an empty page still
                    // moves on: if page 2 returns nothing, the next request is for page 3.
                    toshopnextPage = toshopnextPage + 1;
                    if (orderList != null && orderList.size() > 0) {
                        toshopOrders.addAll(orderList);
                        if (orderType.equals("ing")) {
                            textview.setText("进行中(" + toshopOrders.size() + ")");
                        } else if (orderType.equals("close")) {
                            textview.setText("已关闭(" + toshopOrders.size() + ")");
                        } else if (orderType.equals("complete")) {
                            textview.setText("已完成(" + toshopOrders.size() + ")");
                        }
                    } else {
                        Utils.showToast(ctx, "没有更多数据");
                    }

                    if (toShopAdapter != null) {
                        toShopAdapter.update(toshopOrders);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // Error and completion both hide the dialog and stop the refresh indicator, since
                // an Rx stream ends with exactly one of the two.
                mBaseFragment.dismissProgressDialog();
                toshopListView.onRefreshComplete();
                if (e != null) {
                    ToastUtils.showShorTost(ctx, e.getMessage());
                }
            }

            @Override
            public void onComplete() {
                mBaseFragment.dismissProgressDialog();
                toshopListView.onRefreshComplete();
            }
        });
    }

    /**
     * 在列表底部添加加载历史订单的按钮
     */
    private void getHistoryData() {
        toshopListView.getRefreshableView().addFooterView(loadView);
        // The click listener is set again each time the footer is added. A click loads page 1 of
        // history with searchType 2, so its response is appended to the list and the cache is not
        // updated.
        loadView.findViewById(R.id.tv_load).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCode = 211;
                searchType = 2;
                getWaiterOrderList(orderType, "", toshopdefaultPage, Long.valueOf(DateUtils.getTimestamp(DateUtils.getCurrentTime_Today())), searchType);
            }
        });
    }
}
