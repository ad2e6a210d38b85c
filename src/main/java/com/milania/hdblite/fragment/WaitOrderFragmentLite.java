/*
 * Shows a waiter's orders in three tabs of pull-to-refresh lists: in progress ("ing"), completed
 * ("complete") and closed ("close"). Each tab has its own adapter, order list, next-page counter
 * and header count. Tab taps, pull gestures and onStart set the shared requestCode and searchType
 * fields and then call getWaiterOrderList, whose RxJava observer copies both values to decide
 * whether to replace or append, and whether today's orders or history are shown. The first
 * in-progress page is also cached in a single-row greenDAO table and shown at once on the next
 * start. A second path, onResponse, handles OrderBiz requests started by broadcast 707, while
 * broadcast 705 removes one order by id from a tab.
 */
package com.milania.hdblite.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milania.hdblite.OrdersActivity;
import com.milania.hdblite.R;
import com.milania.hdblite.adapter.OrderClerkAdapter;
import com.milania.hdblite.app.MainApplication;
import com.milania.hdblite.biz.OrderBiz;
import com.milania.hdblite.constant.RetrofitService;
import com.milania.hdblite.model.MulitOrderBean;
import com.milania.hdblite.model.Order;
import com.milania.hdblite.model.OrderList;
import com.milania.hdblite.model.greenDao.waiterLiteOder.GreenWaiterLiteOrder;
import com.milania.hdblite.model.greenDao.waiterLiteOder.GreenWaiterLiteOrderDao;
import com.milania.hdblite.util.DateUtils;
import com.landatia.library.activity.BaseFragment;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.ToastUtils;
import com.landatia.library.utils.Utils;
import com.landatia.library.widget.FrameDialog;
import com.landatia.library.widget.pulltorefresh.ILoadingLayout;
import com.landatia.library.widget.pulltorefresh.PullToRefreshBase;
import com.landatia.library.widget.pulltorefresh.PullToRefreshListView;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the OnHttpListener for the OrderBiz requests made in onReceiveBroadcast, and as the
 * click listener for the three header tabs registered in initData.
 */
public class WaitOrderFragmentLite extends BaseFragment implements OnHttpListener, View.OnClickListener {
    /**
     * Fields come in three sets that share a prefix. The toshop set belongs to the in-progress tab
     * ("ing", clickInt 0), the paybill set to the completed tab ("complete", clickInt 1), and the
     * takeout set to the closed tab ("close", clickInt 2). The same pairing holds for the
     * containers, empty texts, headers, adapters, lists, counts and page fields below.
     */
    private PullToRefreshListView toshopListView;
    private PullToRefreshListView takeoutListView;
    private PullToRefreshListView paybillListView;
    /**
     * Tab containers; onClick and initData hide all three and then make only the selected one
     * visible.
     */
    private RelativeLayout takeoutRl;
    private RelativeLayout toshopRl;
    private RelativeLayout paybillRl;
    /**
     * Empty-state texts. They are hidden before each reload and shown by onResponse when an
     * OrderBiz reply holds no orders.
     */
    private TextView paybillexistTx;
    private TextView toshopexistTx;
    private TextView takeoutexistTx;
    /**
     * Header tabs that double as tab buttons; the selected state marks the current tab, and the
     * text carries a label plus the order count in parentheses.
     */
    private TextView toppaybillTx;
    private TextView toptakeoutTx;
    private TextView toptoshopTx;
    /**
     * Created in onReceiveBroadcast for action 707, one per tab; onStop clears their listener and
     * drops the references.
     */
    private OrderBiz paybilOrderBiz;
    private OrderBiz takeoutOrderBiz;
    private OrderBiz toshopOrderBiz;
    /**
     * Tab counts taken from the server's order_count_num on today's loads. Broadcast 705
     * decrements them as orders are removed, and history loads add to them only for display.
     */
    private int paybillInt;
    private int toshopInt;
    private int takeoutInt;
    /**
     * Mode of the next request: 211 reloads a first page (replacing today's list, or appending
     * history), 212 appends the next page. getWaiterOrderList copies it when the request is made,
     * so callers must set it first.
     */
    private int requestCode;
    /**
     * Created lazily by showMyProgressDialog and reused afterwards; dismissMyProgressDialog only
     * hides it.
     */
    public Dialog dialog;
    /**
     * Created anew in every initData call, so each onStart gives the lists fresh adapters.
     */
    private OrderClerkAdapter payBillAdapter;
    private OrderClerkAdapter toShopAdapter;
    private OrderClerkAdapter takeOutAdapter;

    // 支付账单
    public int paybilldefaultPage = 1;
    /**
     * Next page for pull-up. A 211 reply resets it to 2 and each 212 reply adds one, whether or
     * not the page held orders. Every first-page request through getWaiterOrderList passes
     * toshopdefaultPage, whatever the tab.
     */
    public int paybillnextPage = 2;
    // 内点
    public int toshopdefaultPage = 1;
    public int toshopnextPage = 2;
    // takeout
    public int takeoutdefaultPage = 1;
    public int takeoutnextPage = 2;
    /**
     * Backing lists handed to the adapters with update. Today's reloads clear and refill them,
     * while pull-up and history replies append to them.
     */
    private List<Order> paybillOrders = new ArrayList<>();
    private List<Order> toshopOrders = new ArrayList<>();
    private List<Order> takeoutOrders = new ArrayList<>();
    /**
     * Selected tab: 0 in progress, 1 completed, 2 closed. It survives onStop, so initData reopens
     * the same tab. The history footer also reads it to choose which type to load.
     */
    private int clickInt = 0;
    /**
     * DAO for the cached first in-progress page; onNext keeps at most one row in it, which
     * initData reads with unique().
     */
    private GreenWaiterLiteOrderDao greenWaiterLiteOrderDao;
    private GreenWaiterLiteOrder greenWaiterLiteOrder;
    /**
     * History footers, one per list, inflated in findView and added or removed by getHistoryData
     * and onNext.
     */
    View loadView;
    View paybillLoadView;
    View takeoutLoadView;
    /**
     * Holds the subscription of every Rx request. clear() in onStop disposes them but leaves the
     * container usable, so requests made by the next onStart can still be added.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    /**
     * The type last requested.
     */
    private String mDefaultType = "ing";
    /**
     * Search mode: 1 loads today's orders, 2 loads history from the footer tap. Pull-up passes the
     * current value on, so after a history tap the next pull-up also asks for history until a
     * pull-down or tab tap sets it back to 1.
     */
    private int searchType = 1;

    /**
     * Inflates the layout without attaching it; the container is only used for layout parameters.
     */
    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, String tag) {
        return inflater.inflate(R.layout.wait_order_list, container, false);
    }

    /**
     * Mode BOTH enables both pull-down and pull-up on every list. getLoadingLayoutProxy(false,
     * true) returns only the end (pull-up) layout, so the labels set here change only the pull-up
     * text, and the pull-down keeps the library's defaults.
     */
    private void initRefreshListView() {
        toshopListView.setMode(PullToRefreshBase.Mode.BOTH);
        ILoadingLayout startLabels = toshopListView.getLoadingLayoutProxy(false, true);
        startLabels.setPullLabel("上拉刷新");
        startLabels.setRefreshingLabel("正在载入...");
        startLabels.setReleaseLabel("放开加载更多");

        paybillListView.setMode(PullToRefreshBase.Mode.BOTH);
        ILoadingLayout startLabels2 = paybillListView.getLoadingLayoutProxy(false, true);
        startLabels2.setPullLabel("上拉刷新");
        startLabels2.setRefreshingLabel("正在载入...");
        startLabels2.setReleaseLabel("放开加载更多");

        takeoutListView.setMode(PullToRefreshBase.Mode.BOTH);
        ILoadingLayout startLabels3 = takeoutListView.getLoadingLayoutProxy(false, true);
        startLabels3.setPullLabel("上拉刷新");
        startLabels3.setRefreshingLabel("正在载入...");
        startLabels3.setReleaseLabel("放开加载更多");
    }

    /**
     * Looks up every view the rest of the fragment uses and wires the pull gestures. initData and
     * the request callbacks reach these fields without null checks, so this has to run before
     * them.
     */
    @Override
    protected void findView() {
        // Inflated once per list with no parent and used as that list's history footer. Its
        // tv_load starts the history search.
        loadView = LayoutInflater.from(getActivity()).inflate(R.layout.item_history, null);
        paybillLoadView = LayoutInflater.from(getActivity()).inflate(R.layout.item_history, null);
        takeoutLoadView = LayoutInflater.from(getActivity()).inflate(R.layout.item_history, null);
        toshopListView = (PullToRefreshListView) findViewById(R.id.toshop_listView);
        toshopexistTx = (TextView) findViewById(R.id.toshopexist_tx);
        takeoutRl = (RelativeLayout) findViewById(R.id.takeout_rl);
        toptakeoutTx = (TextView) findViewById(R.id.toptakeout_tx);
        toppaybillTx = (TextView) findViewById(R.id.toppaybill_tx);
        paybillListView = (PullToRefreshListView) findViewById(R.id.paybill_listView);
        takeoutListView = (PullToRefreshListView) findViewById(R.id.takeout_listView);
        paybillexistTx = (TextView) findViewById(R.id.paybillexist_tx);
        toptoshopTx = (TextView) findViewById(R.id.toptoshop_tx);
        takeoutexistTx = (TextView) findViewById(R.id.takeoutexist_tx);
        paybillRl = (RelativeLayout) findViewById(R.id.paybill_rl);
        toshopRl = (RelativeLayout) findViewById(R.id.toshop_rl);
        // Needs the three lists found above, or setMode would be called on null.
        initRefreshListView();
        // Pull-down on a tab reloads today's first page for that tab with code 211 and search type
        // 1. Pull-up requests the next page with code 212, using that tab's type and next page and
        // searchType.
        toshopListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            //下拉刷新
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Hides the empty text so a stale "no orders" state does not show over the
                // reloaded list.
                toshopexistTx.setVisibility(View.GONE);
                // Stored so onClick and other handlers see the type last requested; pull-up does
                // not change it.
                mDefaultType = "ing";
                requestCode = 211;
                searchType = 1;
                getWaiterOrderList(mDefaultType, "", toshopdefaultPage, DateUtils.getTimestamp(DateUtils.getCurrentTime_Today()), searchType);
            }

            //上拉加载
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Leaves searchType as the last handler set it, so the page mode (today or
                // history) carries over from the previous load.
                requestCode = 212;
                getWaiterOrderList("ing", "", toshopnextPage, DateUtils.getTimestamp(DateUtils.getCurrentTime_Today()), searchType);
            }
        });
        paybillListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            //下拉刷新
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                paybillexistTx.setVisibility(View.GONE);
                mDefaultType = "complete";
                requestCode = 211;
                searchType = 1;
                // The completed tab reloads with toshopdefaultPage, the same first-page value used
                // by the other tabs.
                getWaiterOrderList(mDefaultType, "", toshopdefaultPage,DateUtils.getTimestamp(DateUtils.getCurrentTime_Today()), searchType);
            }

            //上拉加载
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestCode = 212;
                // Uses the completed tab's own counter, which the reply then advances in onNext.
                getWaiterOrderList("complete", "", paybillnextPage,DateUtils.getTimestamp(DateUtils.getCurrentTime_Today()), searchType);
            }
        });
        takeoutListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            //下拉刷新
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                takeoutexistTx.setVisibility(View.GONE);
                mDefaultType = "close";
                requestCode = 211;
                searchType = 1;
                getWaiterOrderList(mDefaultType, "", toshopdefaultPage, DateUtils.getTimestamp(DateUtils.getCurrentTime_Today()), searchType);
            }

            //上拉加载
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestCode = 212;
                // A pull-up on the closed tab passes takeoutnextPage; after a pull-down, onNext
                // has reset it to 2.
                getWaiterOrderList("close", "", takeoutnextPage, DateUtils.getTimestamp(DateUtils.getCurrentTime_Today()), searchType);
            }
        });
    }

    /**
     * Runs initData on each start, so returning to the fragment rebuilds the adapters and reloads
     * all three tabs.
     */
    @Override
    public void onStart() {
        super.onStart();
        initData();
    }

    /**
     * Resets the tabs, then shows the one stored in clickInt and attaches new adapters. It fires
     * three first-page requests in turn, for "ing", "complete" and "close", and leaves
     * mDefaultType at "close". Each request copies requestCode and searchType when it is made, so
     * setting them before each call is what counts.
     */
    private void initData() {
        paybillRl.setVisibility(View.GONE);
        toshopRl.setVisibility(View.GONE);
        takeoutRl.setVisibility(View.GONE);
        toppaybillTx.setSelected(false);
        toptakeoutTx.setSelected(false);
        toptoshopTx.setSelected(false);
        toptoshopTx.setOnClickListener(this);
        // With clickInt at its initial 0, the in-progress tab is the one shown on first start.
        if (clickInt == 0) {
            toshopRl.setVisibility(View.VISIBLE);
            toptoshopTx.setSelected(true);
        }

        toShopAdapter = new OrderClerkAdapter(getActivity());
        toshopListView.setAdapter(toShopAdapter);
        toshopexistTx.setVisibility(View.GONE);

        // unique() returns the single cached row or null. It fails if more than one row exists,
        // which onNext prevents by deleting all rows before inserting.
        greenWaiterLiteOrderDao = MainApplication.getInstance().getDaoSession().getGreenWaiterLiteOrderDao();
        greenWaiterLiteOrder = greenWaiterLiteOrderDao.queryBuilder().unique();
        if (greenWaiterLiteOrder != null) {
            Log.e("OrderWaiterFragment", "加载缓存请求热表");
            OrderList data = greenWaiterLiteOrder.getData();
            List<Order> order = data.getOrder();

            // Shows the cached orders and count at once, before the network reply replaces them;
            // an empty cached list leaves the new adapter empty.
            if (order != null && order.size() > 0) {
                if (toshopOrders != null) {
                    toshopOrders.clear();
                }
                if (toshopOrders == null) {
                    toshopOrders = new ArrayList<>();
                }
                toshopOrders.addAll(order);
                toptoshopTx.setText("进行中(" + data.getOrder_count_num() + ")");
                toshopInt = data.getOrder_count_num();
            }
            if (toShopAdapter != null) {
                toShopAdapter.update(toshopOrders);
            }
            // Both branches request the fresh first page; the cache only fills the list while it
            // is on its way.
            mDefaultType = "ing";
            requestCode = 211;
            searchType = 1;
            getWaiterOrderList(mDefaultType, "", toshopdefaultPage, DateUtils.getTimestamp(DateUtils.getCurrentTime_Today()), searchType);
        } else {
            mDefaultType = "ing";
            requestCode = 211;
            searchType = 1;
            getWaiterOrderList(mDefaultType, "", toshopdefaultPage, DateUtils.getTimestamp(DateUtils.getCurrentTime_Today()), searchType);
        }
        toppaybillTx.setOnClickListener(this);
        // clickInt 1 makes the completed tab the visible one after a restart.
        if (clickInt == 1) {
            toppaybillTx.setSelected(true);
            paybillRl.setVisibility(View.VISIBLE);
        }
        payBillAdapter = new OrderClerkAdapter(getActivity());
        paybillListView.setAdapter(payBillAdapter);
        paybillexistTx.setVisibility(View.GONE);

        // The completed tab is always loaded, even when it is not the visible tab, so its header
        // count is current.
        mDefaultType = "complete";
        requestCode = 211;
        searchType = 1;
        getWaiterOrderList(mDefaultType, "", toshopdefaultPage, DateUtils.getTimestamp(DateUtils.getCurrentTime_Today()), searchType);

        toptakeoutTx.setOnClickListener(this);
        if (clickInt == 2) {
            takeoutRl.setVisibility(View.VISIBLE);
            toptakeoutTx.setSelected(true);
        }
        takeOutAdapter = new OrderClerkAdapter(getActivity());
        takeoutListView.setAdapter(takeOutAdapter);
        takeoutexistTx.setVisibility(View.GONE);
        mDefaultType = "close";
        requestCode = 211;
        searchType = 1;
        // The closed tab is loaded the same way, and its reply sets the closed header count.
        getWaiterOrderList(mDefaultType, "", toshopdefaultPage, DateUtils.getTimestamp(DateUtils.getCurrentTime_Today()), searchType);
    }

    /**
     * Loads one page of orders of the given type ("ing", "complete" or "close"), dated from the
     * start of today. The handling of the result depends on requestCode as it stands in the field
     * when the request is made and on search_type.
     */
    private void getWaiterOrderList(String type, String keyword, int current_page, long searchDate, int search_type) {
        // The local copies keep this reply's mode fixed. For example, if the footer tap sets
        // searchType to 2 and a pull-down sets it back to 1 before the first reply arrives, the
        // first reply is still handled as history.
        final int requestCode = this.requestCode;
        final int searchType = search_type;
        RetrofitService.getWaiterOrderList(type, keyword, current_page, searchDate, search_type).subscribe(new Observer<MulitOrderBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Registering the subscription lets onStop dispose it, so a reply after stop is
                // not delivered to views.
                mDisposables.add(d);
                // Shown for each request and closed in onError or onComplete, not in onNext.
                showLoadingProgressDialog();
            }

            @Override
            @SuppressLint("SetTextI18n")
            public void onNext(MulitOrderBean mulitOrderBean) {
                // Any code other than 200 shows the server message and changes no list.
                if (mulitOrderBean.getCode() == 200) {
                    // The footer of this type's list is removed first; getHistoryData below adds
                    // it back when still needed, so a list never collects two copies.
                    if (type.equals("ing")) {
                        toshopListView.getRefreshableView().removeFooterView(loadView);
                    }
                    if (type.equals("complete")) {
                        paybillListView.getRefreshableView().removeFooterView(paybillLoadView);
                    }
                    if (type.equals("close")) {
                        takeoutListView.getRefreshableView().removeFooterView(takeoutLoadView);
                    }
                    // The reply's data and its order list drive everything below; order may be
                    // null or empty.
                    OrderList data = mulitOrderBean.getData();
                    List<Order> order = data.getOrder();
                    // For today's load, the header shows the server count and stores it. For
                    // history, the header shows the stored count plus the history count without
                    // storing the sum. For example, toshopInt 4 and a history count of 12 show 16,
                    // while toshopInt stays 4.
                    if (searchType == 1) {
                        if (type.equals("ing")) {
                            toptoshopTx.setText("进行中(" + mulitOrderBean.getData().getOrder_count_num() + ")");
                            toshopInt = mulitOrderBean.getData().getOrder_count_num();
                        }
                        if (type.equals("close")) {
                            toptakeoutTx.setText("已关闭(" + mulitOrderBean.getData().getOrder_count_num() + ")");
                            takeoutInt = mulitOrderBean.getData().getOrder_count_num();
                        }
                        if (type.equals("complete")) {
                            toppaybillTx.setText("已完成(" + mulitOrderBean.getData().getOrder_count_num() + ")");
                            paybillInt = mulitOrderBean.getData().getOrder_count_num();
                        }
                    } else {
                        if (type.equals("ing")) {
                            toptoshopTx.setText("进行中(" + (toshopInt + mulitOrderBean.getData().getOrder_count_num()) + ")");
                        }
                        if (type.equals("close")) {
                            toptakeoutTx.setText("已关闭(" + (takeoutInt + mulitOrderBean.getData().getOrder_count_num()) + ")");
                        }
                        if (type.equals("complete")) {
                            toppaybillTx.setText("已完成(" + (paybillInt + mulitOrderBean.getData().getOrder_count_num()) + ")");
                        }
                    }
                    // Only today's loads touch the cache and the footer. Fewer than ten orders, or
                    // none, adds the history footer. For example, 7 orders add it and 10 do not.
                    // This also applies to a pull-up page, so a short last page brings the footer
                    // back.
                    if (searchType == 1) {
                        if (order != null && order.size() > 0) {
                            if (type.equals("ing") && requestCode == 211) {
                                // Only the in-progress first page is cached. Deleting all rows
                                // before the insert keeps the table at one row for the unique()
                                // query in initData.
                                greenWaiterLiteOrderDao.deleteAll();
                                GreenWaiterLiteOrder order1 = new GreenWaiterLiteOrder();
                                order1.setData(data);
                                greenWaiterLiteOrderDao.insert(order1);
                            }
                            if (order.size() < 10) {
                                getHistoryData(type);
                            }
                        } else {
                            getHistoryData(type);
                        }
                    }

                    // Resets the next page of the replied type to 2; the final else covers "close"
                    // and any other type.
                    if (requestCode == 211) {
                        if (type.equals("ing")) toshopnextPage = 2; else if (type.equals("complete")) paybillnextPage = 2; else takeoutnextPage = 2;
                        if (order != null && order.size() > 0) {
                            // A history reply (search type 2) is appended under the orders already
                            // shown instead of replacing them.
                            if (searchType == 2) {
                                if (type.equals("ing")) {
                                    toshopOrders.addAll(order);
                                }
                                if (type.equals("complete")) {
                                    paybillOrders.addAll(order);
                                }
                                if (type.equals("close")) {
                                    takeoutOrders.addAll(order);
                                }
                            } else {
                                // Today's reload replaces the tab's list: it clears the list and
                                // refills it with the new page.
                                if (type.equals("ing")) {
                                    if (toshopOrders != null) {
                                        toshopOrders.clear();
                                    }
                                    if (toshopOrders == null) {
                                        toshopOrders = new ArrayList<>();
                                    }
                                    toshopOrders.addAll(order);
                                }
                                if (type.equals("complete")) {
                                    if (paybillOrders != null) {
                                        paybillOrders.clear();
                                    }
                                    if (paybillOrders == null) {
                                        paybillOrders = new ArrayList<>();
                                    }
                                    paybillOrders.addAll(order);
                                }
                                if (type.equals("close")) {
                                    if (takeoutOrders != null) {
                                        takeoutOrders.clear();
                                    }
                                    if (takeoutOrders == null) {
                                        takeoutOrders = new ArrayList<>();
                                    }
                                    takeoutOrders.addAll(order);
                                }
                            }
                        } else {
                            // An empty today reply empties the tab. An empty history reply only
                            // shows a toast and keeps the list as it is.
                            if (searchType == 1) {
                                if (type.equals("ing")) {
                                    // update(null) empties the adapter at once; the clear keeps
                                    // the backing list in step for the update with that list
                                    // below.
                                    toShopAdapter.update(null);
                                    toshopOrders.clear();
                                }
                                if (type.equals("complete")) {
                                    payBillAdapter.update(null);
                                    paybillOrders.clear();
                                }
                                if (type.equals("close")) {
                                    takeOutAdapter.update(null);
                                    takeoutOrders.clear();
                                }
                            } else {
                                Utils.showToast(getActivity(), "没有更多历史数据");
                            }

                        }
                        // Each branch hands the adapter the full list of its type, so the view
                        // shows the merged or replaced result.
                        if (type.equals("ing")) {
                            if (toShopAdapter != null) {
                                toShopAdapter.update(toshopOrders);
                            }
                        }

                        if (type.equals("complete")) {
                            if (payBillAdapter != null) {
                                payBillAdapter.update(paybillOrders);
                            }
                        }

                        if (type.equals("close")) {
                            if (takeOutAdapter != null) {
                                takeOutAdapter.update(takeoutOrders);
                            }
                        }

                    } else if (requestCode == 212) {
                        // The counter advances on every 212 reply, empty or not; the final else
                        // covers "close".
                        if (type.equals("ing")) toshopnextPage++; else if (type.equals("complete")) paybillnextPage++; else takeoutnextPage++;
                        if (order != null && order.size() > 0) {
                            if (type.equals("ing")) {
                                toshopOrders.addAll(order);
                            }
                            if (type.equals("complete")) {
                                paybillOrders.addAll(order);
                            }
                            if (type.equals("close")) {
                                takeoutOrders.addAll(order);
                            }
                        } else {
                            // An empty page adds nothing and shows a toast; the adapter is still
                            // refreshed below.
                            Utils.showToast(getActivity(), "没有更多数据");
                        }
                        if (type.equals("ing")) {
                            if (toShopAdapter != null) {
                                toShopAdapter.update(toshopOrders);
                            }
                        }
                        if (type.equals("complete")) {
                            if (payBillAdapter != null) {
                                payBillAdapter.update(paybillOrders);
                            }
                        }
                        if (type.equals("close")) {
                            if (takeOutAdapter != null) {
                                takeOutAdapter.update(takeoutOrders);
                            }
                        }
                    }
                } else {
                    // The loading dialog for this case is closed by onComplete.
                    ToastUtils.showShorTost(getActivity(), mulitOrderBean.getMessage());
                }
            }

            // The observer does not track which list started the request, so all three lists end
            // their refresh animation.
            @Override
            public void onError(Throwable e) {
                dismissProgressDialog();
                toshopListView.onRefreshComplete();
                paybillListView.onRefreshComplete();
                takeoutListView.onRefreshComplete();
                if (e != null) {
                    Log.e("TAG", "" + e.getMessage());
                }
            }

            // Same cleanup as onError: the dialog closes and all three lists stop refreshing.
            @Override
            public void onComplete() {
                dismissProgressDialog();
                toshopListView.onRefreshComplete();
                paybillListView.onRefreshComplete();
                takeoutListView.onRefreshComplete();
            }
        });
    }

    /**
     * Adds the footer to the list for this type and wires the footer's load text. The type must be
     * one of the three known values for a footer to be added, although a load text is still found
     * for any value.
     */
    private void getHistoryData(final String type) {
        if (type.equals("ing")) {
            toshopListView.getRefreshableView().addFooterView(loadView);
        }
        if (type.equals("complete")) {
            paybillListView.getRefreshableView().addFooterView(paybillLoadView);
        }
        if (type.equals("close")) {
            takeoutListView.getRefreshableView().addFooterView(takeoutLoadView);
        }
        // Picks the footer matching the type; "ing" and any other value fall to loadView.
        TextView tv_load = (TextView) (type.equals("complete") ? paybillLoadView : type.equals("close") ? takeoutLoadView : loadView).findViewById(R.id.tv_load);
        // Each list has its own footer, and a tap loads the history of the tab shown. History
        // loading always starts from the default page.
        tv_load.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 211 with search type 2 makes onNext append the history to the shown list.
                // It resets that tab's next page to 2, shows the summed header count, and does not
                // re-add the footer.
                requestCode = 211;
                searchType = 2;
                getWaiterOrderList(clickInt == 1 ? "complete" : clickInt == 2 ? "close" : "ing", "", toshopdefaultPage, DateUtils.getTimestamp(DateUtils.getCurrentTime_Today()), searchType);
            }
        });
    }

    /**
     * Switches tabs: clears every selection and container, shows the tapped one, reloads its first
     * page for today, and then reports the type to the host activity.
     */
    @Override
    public void onClick(View v) {
        toppaybillTx.setSelected(false);
        toptakeoutTx.setSelected(false);
        toptoshopTx.setSelected(false);
        paybillRl.setVisibility(View.GONE);
        toshopRl.setVisibility(View.GONE);
        takeoutRl.setVisibility(View.GONE);
        // Only the three header views register this listener in initData, so one of the cases
        // matches each time.
        switch (v.getId()) {
            case R.id.toppaybill_tx:
                clickInt = 1;
                toppaybillTx.setSelected(true);
                paybillRl.setVisibility(View.VISIBLE);
                mDefaultType = "complete";
                requestCode = 211;
                searchType = 1;
                // The tapped tab is reloaded on every tap, even when it is already selected.
                getWaiterOrderList(mDefaultType, "", toshopdefaultPage,DateUtils.getTimestamp(DateUtils.getCurrentTime_Today()), searchType);
                break;
            case R.id.toptakeout_tx:
                mDefaultType = "close";
                clickInt = 2;
                takeoutRl.setVisibility(View.VISIBLE);
                toptakeoutTx.setSelected(true);
                requestCode = 211;
                searchType = 1;
                getWaiterOrderList(mDefaultType, "", toshopdefaultPage,DateUtils.getTimestamp(DateUtils.getCurrentTime_Today()), searchType);
                break;
            case R.id.toptoshop_tx:
                mDefaultType = "ing";
                clickInt = 0;
                toptoshopTx.setSelected(true);
                toshopRl.setVisibility(View.VISIBLE);
                toshopexistTx.setVisibility(View.GONE);
                requestCode = 211;
                searchType = 1;
                // The in-progress tab also hides its empty text before reloading, which the other
                // two tabs do not do here.
                getWaiterOrderList(mDefaultType, "", toshopdefaultPage,DateUtils.getTimestamp(DateUtils.getCurrentTime_Today()), searchType);
                break;
        }
        ((OrdersActivity) getActivity()).setCurrentOrderType(mDefaultType);
    }

    /**
     * Handles OrderBiz replies by their own request code: 111, 211 and 311 replace the completed,
     * in-progress and closed lists and reset their next page, while 112, 212 and 312 append a page
     * and advance it. The parameter is not the requestCode field.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onResponse(Object data, int requestCode) {
        // Ends the refresh animation on all three lists, whatever the request code is.
        toshopListView.onRefreshComplete();
        paybillListView.onRefreshComplete();
        takeoutListView.onRefreshComplete();
        switch (requestCode) {
            case 111:
                if (data != null && data instanceof OrderList) {
                    OrderList orderList = (OrderList) data;
                    // The returned list becomes the backing list itself, or a new empty list when
                    // it is null.
                    paybillOrders = orderList.getOrder() != null ? orderList.getOrder() : new ArrayList<Order>();
                    paybillnextPage = 2;
                    payBillAdapter.update(paybillOrders);
                    // An empty result zeroes the count and shows the empty text; a non-empty one
                    // takes the server count.
                    if (paybillOrders != null && paybillOrders.size() > 0) {
                        toppaybillTx.setText("已完成(" + orderList.getOrder_count_num() + ")");
                        paybillInt = orderList.getOrder_count_num();
                    } else {
                        toppaybillTx.setText("已完成(0)");
                        paybillInt = 0;
                        paybillexistTx.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A reply that is not an OrderList is treated as empty: the adapter is
                    // cleared, the count is zeroed, and the empty text is shown.
                    payBillAdapter.update(null);
                    toppaybillTx.setText("已完成(0)");
                    paybillexistTx.setVisibility(View.VISIBLE);
                    paybillInt = 0;
                }
                dismissMyProgressDialog();
                break;
            case 112:
                if (data != null && data instanceof OrderList) {
                    OrderList orderList = (OrderList) data;
                    // Appends the next page to the current list and counts the page as loaded.
                    paybillnextPage++;
                    List<Order> orders = orderList.getOrder();
                    paybillOrders.addAll(orders);
                    payBillAdapter.update(paybillOrders);
                }
                dismissMyProgressDialog();
                break;

            case 211:
                if (data != null && data instanceof OrderList) {
                    toshopnextPage = 2;
                    OrderList orderList = (OrderList) data;
                    // Replaces the in-progress list with the OrderBiz result, not with the Rx
                    // result; whichever reply arrives last decides what the tab shows.
                    toshopOrders = orderList.getOrder() != null ? orderList.getOrder() : new ArrayList<Order>();
                    toShopAdapter.update(toshopOrders);
                    if (toshopOrders != null && toshopOrders.size() > 0) {
                        toptoshopTx.setText("进行中(" + orderList.getOrder_count_num() + ")");
                        toshopInt = orderList.getOrder_count_num();
                    } else {
                        toptoshopTx.setText("进行中(0)");
                        toshopexistTx.setVisibility(View.VISIBLE);
                    }
                } else {
                    toptoshopTx.setText("进行中(0)");
                    toshopexistTx.setVisibility(View.VISIBLE);
                    toshopInt = 0;
                    toShopAdapter.update(null);
                }
                dismissMyProgressDialog();
                break;
            case 212:
                if (data != null && data instanceof OrderList) {
                    // Adds the page to the in-progress list and advances its counter.
                    toshopnextPage++;
                    OrderList orderList = (OrderList) data;
                    List<Order> orders = orderList.getOrder();
                    toshopOrders.addAll(orders);
                    toShopAdapter.update(toshopOrders);
                }
                dismissMyProgressDialog();
                break;

            case 311:
                if (data != null && data instanceof OrderList) {
                    takeoutnextPage = 2;
                    OrderList orderList = (OrderList) data;
                    // Same replace-and-count handling as 111, applied to the closed tab.
                    takeoutOrders = orderList.getOrder() != null ? orderList.getOrder() : new ArrayList<Order>();
                    takeOutAdapter.update(takeoutOrders);
                    if (takeoutOrders != null && takeoutOrders.size() > 0) {
                        toptakeoutTx.setText("已关闭(" + orderList.getOrder_count_num() + ")");
                        takeoutInt = orderList.getOrder_count_num();
                    } else {
                        toptakeoutTx.setText("已关闭(0)");
                        takeoutInt = 0;
                        takeoutexistTx.setVisibility(View.VISIBLE);
                    }
                } else {
                    toptakeoutTx.setText("已关闭(0)");
                    takeoutexistTx.setVisibility(View.VISIBLE);
                    takeoutInt = 0;
                    takeOutAdapter.update(null);
                }
                dismissMyProgressDialog();
                break;
            case 312:
                if (data != null && data instanceof OrderList) {
                    // Appends to the closed list, as 112 does for the completed one.
                    takeoutnextPage++;
                    OrderList orderList = (OrderList) data;
                    List<Order> orders = orderList.getOrder();
                    takeoutOrders.addAll(orders);
                    takeOutAdapter.update(takeoutOrders);
                }
                dismissMyProgressDialog();
                break;
        }
    }

    /**
     * Closes this fragment's dialog and toasts the error. Only the first-page codes 111, 211 and
     * 311 end the refresh animation of their list.
     */
    @Override
    public void onFailure(String errorMessage, int errorCode, int requestCode) {
        dismissMyProgressDialog();
        switch (requestCode) {
            case 111:
                paybillListView.onRefreshComplete();
                break;
            case 211:
                toshopListView.onRefreshComplete();
                break;
            case 311:
                takeoutListView.onRefreshComplete();
                break;
        }
        ToastUtils.showLongTost(getActivity(), errorMessage);
    }

    /**
     * Disposes pending Rx requests, closes both dialogs, and detaches and drops every OrderBiz.
     * The next 707 broadcast builds new ones.
     */
    @Override
    public void onStop() {
        super.onStop();
        mDisposables.clear();
        dismissProgressDialog();
        dismissMyProgressDialog();
        if (takeoutOrderBiz != null) {
            takeoutOrderBiz.setHttpListener(null);
            takeoutOrderBiz = null;
        }
        if (toshopOrderBiz != null) {
            toshopOrderBiz.setHttpListener(null);
            toshopOrderBiz = null;
        }
        if (paybilOrderBiz != null) {
            paybilOrderBiz.setHttpListener(null);
            paybilOrderBiz = null;
        }
    }

    /**
     * Action 707 reloads one tab through OrderBiz, and its reply arrives in onResponse. Action 705
     * removes a single order from a tab's adapter and lowers that tab's count.
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected void onReceiveBroadcast(int action, Bundle bundle) {
        switch (action) {
            case 707:
                // The "type" value picks the tab: 1 reloads the closed tab (311), 3 the
                // in-progress tab (211), and 7 the completed tab (111). getInt returns 0 for a
                // missing key, which matches no branch.
                int type2 = bundle.getInt("type");
                if (type2 == 1) {
                    takeoutexistTx.setVisibility(View.GONE);
                    // The previous OrderBiz of this tab is detached before a new one takes its
                    // place, so only the newest instance reports to this fragment.
                    if (takeoutOrderBiz != null) {
                        takeoutOrderBiz.setHttpListener(null);
                        takeoutOrderBiz = null;
                    }
                    takeoutOrderBiz = new OrderBiz(getActivity());
                    takeoutOrderBiz.setHttpListener(this);
                    takeoutOrderBiz.addRequestCode(311);
                    takeoutOrderBiz.getOrderList("" + MainApplication.getUserId_2(), MainApplication.getShopId(), 1, "0", "1", takeoutdefaultPage);
                } else if (type2 == 3) {
                    toshopexistTx.setVisibility(View.GONE);
                    if (toshopOrderBiz != null) {
                        toshopOrderBiz.setHttpListener(null);
                        toshopOrderBiz = null;
                    }
                    toshopOrderBiz = new OrderBiz(getActivity());
                    toshopOrderBiz.setHttpListener(this);
                    toshopOrderBiz.addRequestCode(211);
                    toshopOrderBiz.getOrderList("" + MainApplication.getUserId_2(), MainApplication.getShopId(), 3, "0", "1", toshopdefaultPage);
                } else if (type2 == 7) {
                    paybillexistTx.setVisibility(View.GONE);
                    if (paybilOrderBiz != null) {
                        paybilOrderBiz.setHttpListener(null);
                        paybilOrderBiz = null;
                    }
                    paybilOrderBiz = new OrderBiz(getActivity());
                    paybilOrderBiz.setHttpListener(this);
                    paybilOrderBiz.addRequestCode(111);
                    // The completed tab goes through getOrderPayBillList, while the other two tabs
                    // use getOrderList with their numeric type.
                    paybilOrderBiz.getOrderPayBillList(MainApplication.getUserId_2(), MainApplication.getShopId(), paybilldefaultPage, "1");
                }
                break;
            case 705:
                // getInt yields 0 for a missing key, which matches no case below; order_id must be
                // present for any removal.
                Integer type = bundle.getInt("type");
                String order_id = bundle.getString("order_id");
                Integer state = bundle.getInt("state");
                if (type != null && order_id != null && state != null) {
                    // Type 4 maps to the closed tab, 5 to the completed tab, and 1 or 2 to the
                    // in-progress tab. Other values change nothing.
                    switch (type) {
                        case 4:
                            // Returns from the whole handler when that tab has no adapter yet.
                            if (takeOutAdapter == null) {
                                return;
                            }
                            // States 3 and 5 remove the order the same way; any other state leaves
                            // the list unchanged.
                            if (state == 3) {
                                // Scans the adapter's data source and removes the first order
                                // whose id matches. It then decrements the count once and
                                // refreshes the header, so a count of 5 becomes 4. With no match,
                                // nothing changes.
                                for (int i = 0; i < takeOutAdapter.getmDataSource().size(); i++) {
                                    if (((Order) takeOutAdapter.getmDataSource().get(i)).getOrder_id().equals(order_id)) {
                                        takeOutAdapter.getmDataSource().remove(i);
                                        takeOutAdapter.notifyDataSetChanged();
                                        takeoutInt--;
                                        toptakeoutTx.setText("已关闭(" + takeoutInt + ")");
                                        break;
                                    }
                                }
                            } else if (state == 5) {
                                for (int i = 0; i < takeOutAdapter.getmDataSource().size(); i++) {
                                    if (((Order) takeOutAdapter.getmDataSource().get(i)).getOrder_id().equals(order_id)) {
                                        takeOutAdapter.getmDataSource().remove(i);
                                        takeOutAdapter.notifyDataSetChanged();
                                        takeoutInt--;
                                        toptakeoutTx.setText("已关闭(" + takeoutInt + ")");
                                        break;
                                    }
                                }
                            }
                            break;
                        case 5:
                            if (payBillAdapter == null) {
                                return;
                            }
                            if (state == 3) {
                                for (int i = 0; i < payBillAdapter.getmDataSource().size(); i++) {
                                    if (((Order) payBillAdapter.getmDataSource().get(i)).getOrder_id().equals(order_id)) {
                                        payBillAdapter.getmDataSource().remove(i);
                                        payBillAdapter.notifyDataSetChanged();
                                        paybillInt--;
                                        toppaybillTx.setText("已完成(" + paybillInt + ")");
                                        break;
                                    }
                                }
                            } else if (state == 5) {
                                for (int i = 0; i < payBillAdapter.getmDataSource().size(); i++) {
                                    if (((Order) payBillAdapter.getmDataSource().get(i)).getOrder_id().equals(order_id)) {
                                        payBillAdapter.getmDataSource().remove(i);
                                        payBillAdapter.notifyDataSetChanged();
                                        paybillInt--;
                                        toppaybillTx.setText("已完成(" + paybillInt + ")");
                                        break;
                                    }
                                }
                            }
                            break;
                        case 1:
                        case 2:
                            if (toShopAdapter == null) {
                                return;
                            }
                            if (state == 3) {
                                for (int i = 0; i < toShopAdapter.getmDataSource().size(); i++) {
                                    if (((Order) toShopAdapter.getmDataSource().get(i)).getOrder_id().equals(order_id)) {
                                        toShopAdapter.getmDataSource().remove(i);
                                        toShopAdapter.notifyDataSetChanged();
                                        toshopInt--;
                                        toptoshopTx.setText("进行中(" + toshopInt + ")");
                                        break;
                                    }
                                }
                            } else if (state == 5) {
                                for (int i = 0; i < toShopAdapter.getmDataSource().size(); i++) {
                                    if (((Order) toShopAdapter.getmDataSource().get(i)).getOrder_id().equals(order_id)) {
                                        toShopAdapter.getmDataSource().remove(i);
                                        toShopAdapter.notifyDataSetChanged();
                                        toshopInt--;
                                        toptoshopTx.setText("进行中(" + toshopInt + ")");
                                        break;
                                    }
                                }
                            }
                            break;
                    }
                }
                break;
        }
    }

    /**
     * Closes the base progress dialog first so only one loader shows. The FrameDialog is built
     * once, so showCancel takes effect only on the first call: a later call with a different value
     * reuses the first dialog.
     */
    public void showMyProgressDialog(boolean showCancel) {
        dismissProgressDialog();
        if (dialog == null) {
            dialog = FrameDialog.getProgressDialog(getActivity(), showCancel);
        }
        dialog.show();
    }

    /**
     * Checks isShowing so repeated calls from onResponse, onFailure and onStop do nothing once the
     * dialog is hidden.
     */
    public void dismissMyProgressDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void initialize() {

    }

    public void showMyProgressDialog() {

    }
}
