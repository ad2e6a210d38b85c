/*
 * Hosts the order screens as fragments in one container and switches between them from a drop-down
 * popup. initPopupWindow builds that popup and shows only entries whose codes appear in the
 * current user's comma-separated power list. Each entry's id goes to replaceView, which hides the
 * current fragment and shows the chosen one, creating it on first use. The "data" extra picks the
 * first screen. Order counts come from OrderBiz.getMeta into onResponse, pass to BeepCommon and
 * are re-announced by a 702 broadcast whose handler refreshes the badges; 705 broadcasts patch one
 * order's state in an already created list fragment.
 */
package com.milania.hdblite;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milania.hdblite.adapter.OrderPayBillAdapter;
import com.milania.hdblite.adapter.OrderTableAdapter;
import com.milania.hdblite.adapter.OrderTakeOutAdapter;
import com.milania.hdblite.adapter.OrderToShopAdapter;
import com.milania.hdblite.app.MainApplication;
import com.milania.hdblite.biz.OrderBiz;
import com.milania.hdblite.common.BeepCommon;
import com.milania.hdblite.db.DbConfig;
import com.milania.hdblite.fragment.OrderFrament;
import com.milania.hdblite.fragment.OrderPayBillFrament;
import com.milania.hdblite.fragment.OrderWaiterFrament;
import com.milania.hdblite.fragment.WaitOrderFragmentLite;
import com.milania.hdblite.model.MetaResponnse;
import com.milania.hdblite.model.Order;
import com.milania.hdblite.supermarket.adapter.OrderGoodsAdapter;
import com.landatia.library.activity.BaseFragmentActivity;
import com.landatia.library.http.OnHttpListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 订单界面
 *
 */
public class OrdersActivity extends BaseFragmentActivity implements OnHttpListener {

    /**
     * Each fragment is created the first time its entry is chosen and then kept, so later switches
     * only hide and show it; a null field means that screen was never opened, and broadcast
     * updates for it are dropped.
     */
    private OrderFrament toshopFrament, takeoutFrament, tableFrament;
    private OrderFrament orderFrament4, orderFrament5;
    private FragmentTransaction transaction;
    private OrderPayBillFrament billFrament;
    private WaitOrderFragmentLite waitOrderFragment;
    private OrderWaiterFrament waiterFrament; //服务员订单界面
    private RelativeLayout selectLy, waitRl, toShopRl, payBillRl, tableRl, takeoutRl, clerkRl;// 顶部选择RelativeLayout
    private TextView toShopTx, payBillTx, tableTx, takeoutTx, order_total_tx;
    private TextView toShopNewsTx, payBillNewsTx, tableNewsTx, takeoutNewsTx;
    /**
     * Fragment currently shown in R.id.frameLayout; replaceView hides it before showing the next
     * one.
     */
    private Fragment fragment = null;
    private PopupWindow popwin;
    private TextView waitTx, titelTx, clerkTx;
    private ImageView title_icon, title_search;
    /**
     * Sent as the order_type extra when the filter bar opens OrderSearchActivity;
     * setCurrentOrderType changes it.
     */
    private String defaultOrderType = "ing";// 默认为正在进行的订单
    /**
     * Sort toggle for the pay-bill list: true asks for "time" order and hides title_icon, false
     * sends an empty sort key.
     */
    private boolean isClick = false;

    @Override
    protected void onCreate(Bundle savedInstanceState, String title) {
        setContentView(R.layout.orders);


    }

    /**
     * initPopupWindow must run before replaceView, which dismisses popwin and resets the selected
     * state of the popup labels found there.
     */
    @Override
    protected void findView() {
        order_total_tx = (TextView) findViewById(R.id.order_total1_tx);
        titelTx = (TextView) findViewById(R.id.order_titel_tx);
        title_icon = (ImageView) findViewById(R.id.title_icon);
		title_search = (ImageView) findViewById(R.id.title_search);
		title_search.setOnClickListener(clickListener);
        titelTx.setOnClickListener(clickListener);
        selectLy = (RelativeLayout) findViewById(R.id.order_select_rl);
        selectLy.setOnClickListener(clickListener);
        findViewById(R.id.order_kind_tx).setOnClickListener(clickListener);
        transaction = getSupportFragmentManager().beginTransaction();
        initPopupWindow();
    }

    @Override
    protected void initialize() {
        OrderBiz orderBiz =  new OrderBiz(this);
        orderBiz.setHttpListener(this);
        orderBiz.unReceiverBroadcast();
        // The meta result arrives in onResponse, which starts the beep and the 702 broadcast.
        orderBiz.getMeta();
        Bundle mBundle = this.getIntent().getExtras();
        if (mBundle != null) {
            int intKey = mBundle.getInt("data");
            // Launch codes 1, 3, 6, 7 and 21 match the power codes that gate the popup entries,
            // while the clerk screen is opened by 23. Unknown codes, a bundle without "data"
            // (getInt yields 0) and a missing bundle all fall back to the waiting screen.
            switch (intKey) {
                case 1: {
                    replaceView(R.id.select_takeout_rl);
                    break;
                }
                case 3: {
                    replaceView(R.id.select_toshop_rl);
                    break;
                }
                case 21:{
                    replaceView(R.id.select_wait_rl);
                    break;
                }
                case 23:{
                    replaceView(R.id.select_clerk_rl);
                    break;
                }
                case 7: {
                    replaceView(R.id.select_paybill_rl);
                    break;
                }
                case 6: {
                    replaceView(R.id.select_table_rl);
                    break;
                }
                default: {
                    replaceView(R.id.select_wait_rl);
                    break;
                }
            }
        } else {
            replaceView(R.id.select_wait_rl);
        }
    }

    /**
     * Handles the header controls; popup entries use selectClickListener instead.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.order_select_rl: {
                Bundle bundle = new Bundle();
                // 跳转选择查询单列类型
                bundle.putString("order_type", defaultOrderType);
                startIntent(OrderSearchActivity.class, bundle);
                break;
            }
            case R.id.order_titel_tx: {
                // replaceView enables the title only for the pay-bill screen, so the toggle is
                // reachable there; the flag survives screen switches and is reapplied to
                // title_icon whenever pay-bill is shown again.
                isClick = !isClick;
                if(billFrament != null){
                    billFrament.updateOrderSort(isClick ? "time" : "");
                }
                title_icon.setVisibility(isClick ? View.GONE : View.VISIBLE);
                break;
            }
            case R.id.order_kind_tx: {
                // Opens the screen chooser anchored under the tapped label.
                popwin.showAsDropDown(v);
                break;
            }
            case R.id.title_search: {
            	startIntent(DateSearchActivity.class);
			break;
		}
            default: {
                break;
            }
            }
        }
    };

    /**
     * Switches the container to the screen whose popup entry id is given. It first resets shared
     * header state: every entry loses its selected look, the title is disabled with its icon
     * hidden and the filter bar shown, so each case only sets what differs. A fresh transaction is
     * begun on each call. An id that matches no case clears all selections but re-shows the same
     * fragment, since fragment is left unchanged.
     */
    void replaceView(int id) {
        // Dismissing first closes the popup whether the call came from a popup tap or from
        // initialize.
        popwin.dismiss();
        transaction = getSupportFragmentManager().beginTransaction();
        waitTx.setSelected(false);
        clerkTx.setSelected(false);
        toShopTx.setSelected(false);
        payBillTx.setSelected(false);
        tableTx.setSelected(false);
        takeoutTx.setSelected(false);
        toShopNewsTx.setSelected(false);
        payBillNewsTx.setSelected(false);
        tableNewsTx.setSelected(false);
        takeoutNewsTx.setSelected(false);
        titelTx.setEnabled(false);
        title_icon.setVisibility(View.GONE);
        selectLy.setVisibility(View.VISIBLE);

        if (fragment != null) {
            transaction.hide(fragment);
        }
        switch (id) {
            case R.id.select_wait_rl:{
                waitTx.setSelected(true);
                titelTx.setText("待确认订单");
                if (waitOrderFragment == null) {
                    waitOrderFragment = new WaitOrderFragmentLite();
                    transaction.add(R.id.frameLayout, waitOrderFragment);
                }
                fragment = waitOrderFragment;
                break;
            }
            // With shop type "6" the clerk entry opens the waiter fragment and hides the filter
            // bar. For other shop types it shows the same WaitOrderFragmentLite instance as the
            // waiting screen, only with a different title and selected entry.
            case R.id.select_clerk_rl:
                clerkTx.setSelected(true);
                titelTx.setText("店员订单");
                //当ShopType为6时使用服务员订单界面单独处理
                if(new DbConfig(this).getShopType().equals("6")){
                    selectLy.setVisibility(View.GONE);
                    if(waiterFrament == null){
                        waiterFrament = new OrderWaiterFrament(new OrderGoodsAdapter(this), MainApplication.getUserId_2(),MainApplication.getShopId());
                        transaction.add(R.id.frameLayout, waiterFrament);
                    }
                    fragment = waiterFrament;
                }else {
                    selectLy.setVisibility(View.VISIBLE);
                    if (waitOrderFragment == null) {
                        waitOrderFragment = new WaitOrderFragmentLite();
                        transaction.add(R.id.frameLayout, waitOrderFragment);
                    }
                    fragment = waitOrderFragment;
                }
                break;
            case R.id.select_toshop_rl: {
                // Shop type "6" also hides the filter bar on the to-shop screen.
                if(new DbConfig(this).getShopType().equals("6")){
                    selectLy.setVisibility(View.GONE);
                }
                toShopTx.setSelected(true);
                toShopNewsTx.setSelected(true);
                titelTx.setText("用户到店订单");
                if (toshopFrament == null) {
                    // The number given to OrderFrament differs per list: 3 here, 6 for table and 1
                    // for takeout, alongside the user and shop ids read when the fragment is
                    // created.
                    toshopFrament = new OrderFrament(new OrderToShopAdapter(this),
                            3, MainApplication.getUserId_2() , MainApplication.getShopId());
                    transaction.add(R.id.frameLayout, toshopFrament);
                }
                fragment = toshopFrament;
                break;
            }
            // Pay-bill is the only screen that enables the title for the sort toggle and restores
            // title_icon from isClick.
            case R.id.select_paybill_rl: {
                selectLy.setVisibility(View.GONE);
                payBillTx.setSelected(true);
                payBillNewsTx.setSelected(true);
                titelTx.setText("买单订单");
                titelTx.setEnabled(true);
                title_icon.setVisibility(isClick ? View.GONE : View.VISIBLE);
                if (billFrament == null) {
                    billFrament = new OrderPayBillFrament(new OrderPayBillAdapter(this), "");
                    transaction.add(R.id.frameLayout, billFrament);
                }
                fragment = billFrament;
                break;
            }
            case R.id.select_table_rl: {
                tableTx.setSelected(true);
                tableNewsTx.setSelected(true);
                titelTx.setText("订桌订单");
                if (tableFrament == null) {
                    tableFrament = new OrderFrament(new OrderTableAdapter(this),
                            6, MainApplication.getUserId_2() , MainApplication.getShopId());
                    transaction.add(R.id.frameLayout, tableFrament);
                }
                fragment = tableFrament;
                break;
            }
            case R.id.select_takeout_rl: {
                takeoutTx.setSelected(true);
                takeoutNewsTx.setSelected(true);
                titelTx.setText("外卖订单");
                if (takeoutFrament == null) {
                    takeoutFrament = new OrderFrament(new OrderTakeOutAdapter(this),
                            1, MainApplication.getUserId_2() , MainApplication.getShopId());
                    transaction.add(R.id.frameLayout, takeoutFrament);
                }
                fragment = takeoutFrament;
                break;
            }
            }
            // fragment is non-null after any matched case, so each successful switch commits.
            // commitAllowingStateLoss lets the commit run even after the activity state has been
            // saved, and this change is lost if that state is later restored.
            if (fragment != null) {
                transaction.show(fragment);
                transaction.commitAllowingStateLoss();
            }
    }

    /**
     * Inflates the chooser popup, keeps its rows and labels in fields, and applies the power-based
     * visibility.
     */
    private PopupWindow initPopupWindow() {
        LayoutInflater inflater = LayoutInflater.from(this);
        final View popview = inflater.inflate(R.layout.order_select_pop, null, false);
        popwin = new PopupWindow(popview, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        popwin.setBackgroundDrawable(new BitmapDrawable());
        popwin.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

            }
        });

        // 待确认
        waitRl = (RelativeLayout) popview.findViewById(R.id.select_wait_rl);
        waitRl.setOnClickListener(selectClickListener);
        waitTx = (TextView) popview.findViewById(R.id.select_wait_tx);

        //店员
        clerkRl = (RelativeLayout) popview.findViewById(R.id.select_clerk_rl);
        clerkRl.setOnClickListener(selectClickListener);
        clerkTx = (TextView) popview.findViewById(R.id.select_clerk_tx);

        // 到店
        toShopTx = (TextView) popview.findViewById(R.id.select_toshop_tx);
        toShopNewsTx = (TextView) popview.findViewById(R.id.select_toshop_news_tx);
        toShopRl = (RelativeLayout) popview.findViewById(R.id.select_toshop_rl);
        toShopRl.setOnClickListener(selectClickListener);

        // 买单
        payBillRl = (RelativeLayout) popview.findViewById(R.id.select_paybill_rl);
        payBillRl.setOnClickListener(selectClickListener);
        payBillTx = (TextView) popview.findViewById(R.id.select_paybill_tx);
        payBillNewsTx = (TextView) popview.findViewById(R.id.select_paybill_news_tx);

        // 订桌
        tableRl = (RelativeLayout) popview.findViewById(R.id.select_table_rl);
        tableRl.setOnClickListener(selectClickListener);
        tableTx = (TextView) popview.findViewById(R.id.select_table_tx);
        tableNewsTx = (TextView) popview.findViewById(R.id.select_table_news_tx);

        // 外卖
        takeoutRl = (RelativeLayout) popview.findViewById(R.id.select_takeout_rl);
        takeoutRl.setOnClickListener(selectClickListener);
        takeoutTx = (TextView) popview.findViewById(R.id.select_takeout_tx);
        takeoutNewsTx = (TextView) popview.findViewById(R.id.select_takeout_news_tx);

        // All entries start hidden, so when MainApplication.getUser_2 returns null the popup shows
        // none of them.
        toShopRl.setVisibility(View.GONE);
        tableRl.setVisibility(View.GONE);
        takeoutRl.setVisibility(View.GONE);
        payBillRl.setVisibility(View.GONE);
        waitRl.setVisibility(View.GONE);
        clerkRl.setVisibility(View.GONE);
        if (MainApplication.getUser_2() != null) {
            // Codes are matched as whole list items: a power string "1,21" shows takeout and
            // waiting but not clerk, and a code with surrounding spaces would match nothing.
            String[] szPowers = MainApplication.getUser_2().getPower().split(",");
            List<String> lPowers = new ArrayList<String>();
            lPowers = Arrays.asList(szPowers);
            if (lPowers != null) {
                if(lPowers.contains("21")){
                    waitRl.setVisibility(View.VISIBLE);
                }
                if (lPowers.contains("1")) {
                    takeoutRl.setVisibility(View.VISIBLE);
                }
                if (lPowers.contains("3")) {
                    toShopRl.setVisibility(View.VISIBLE);
                }
                if (lPowers.contains("6")) {
                    tableRl.setVisibility(View.VISIBLE);
                }
                if (lPowers.contains("7")) {
                    payBillRl.setVisibility(View.VISIBLE);
                }
                if(lPowers.contains("20")){
                    clerkRl.setVisibility(View.VISIBLE);
                }else {
                    clerkRl.setVisibility(View.GONE);
                }
            }
        }

        return popwin;
    }

    /**
     * Popup row ids equal the R.id cases in replaceView, so the tapped view's id selects the
     * screen directly.
     */
    View.OnClickListener selectClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            int id = v.getId();
            replaceView(id);
        }
    };

    /**
     * 组装系统Action并发送广播
     */
    private final void sendCycleBroadcast() {
        // Broadcasts under the action "<package>.broadcast" with code 702 in the "intent" extra,
        // the code onReceiveBroadcast handles to refresh badges. The payload is the mMetaResponnse
        // stored in the BeepCommon singleton, so the badges show whatever that object last held. A
        // failed package lookup is caught and nothing is sent.
        try {
            PackageInfo pi = getPackageManager().
                    getPackageInfo(getPackageName(), 0);
            Intent intent = new Intent();
            intent.setAction(pi.packageName + ".broadcast");
            intent.putExtra("intent", 702);
            intent.putExtra("data", BeepCommon.getInstance(OrdersActivity.this).mMetaResponnse);
            sendBroadcast(intent);
        } catch (PackageManager.NameNotFoundException e) {

        }
    }

    /**
     * 实现广播的初始化
     */
    @Override
    protected void onReceiveBroadcast(int requestCode, Bundle data) {
        // Code 702 carries a MetaResponnse for the badges; 705 carries one order's new state for
        // the list adapters.
        switch (requestCode) {
            case 702: {
                Object object = data.getSerializable("data");
                initOrder(object);
                break;
            }
            case 705: {
                // Bundle.getInt yields 0 for a missing key, so mType, mState and mClear are never
                // null here and only a null order_id stops the update; a type of 0 matches no
                // case.
                Integer mType = data.getInt("type");
                String order_id = data.getString("order_id");
                Integer mState = data.getInt("state");
                Integer mClear = data.getInt("clear");
                List<Order> dataSource = null;
                if (mType == null || order_id == null || mState == null) {
                    break;
                }
                // Type 4 updates takeout, 1 updates waiter and then falls through to to-shop, 2
                // updates to-shop, and 3 updates table. A missing fragment returns at once, except
                // that a missing waiter fragment still lets type 1 reach the to-shop update.
                switch (mType) {
                    case 4: {
                        if (takeoutFrament == null) {
                            return;
                        }
                        dataSource = takeoutFrament.adapter.getmDataSource();
                        // Every row with the matching order_id is updated, and the adapter is
                        // notified once for each match.
                        for (int i = 0; i < dataSource.size(); i++) {
                            if (dataSource.get(i).getOrder_id().equals(order_id)) {
                                dataSource.get(i).setState(mState);
                                takeoutFrament.adapter.notifyDataSetChanged();
                            }
                        }
                        break;
                    }
                    case 1:{
                        if(waiterFrament != null){
                            dataSource = waiterFrament.adapter.getmDataSource();
                            for (int i = 0; i < dataSource.size(); i++) {
                                if (dataSource.get(i).getOrder_id().equals(order_id)) {
                                    dataSource.get(i).setState(mState);
                                    waiterFrament.adapter.notifyDataSetChanged();
                                }
                            }
                        }
                        // 继续更新到店订单
                    }
                    case 2: {
                        if (toshopFrament == null) {
                            return;
                        }
                        dataSource = toshopFrament.adapter.getmDataSource();
                        for (int i = 0; i < dataSource.size(); i++) {
                            if (dataSource.get(i).getOrder_id().equals(order_id)) {
                                dataSource.get(i).setState(mState);
                                // To-shop rows also take the clear value; since mClear is never
                                // null it is written on each match, as 0 when the sender left it
                                // out.
                                if (mClear != null) {
                                    dataSource.get(i).setClear(mClear);
                                }
                                toshopFrament.adapter.notifyDataSetChanged();
                            }
                        }
                        break;
                    }
                    case 3: {
                        if (tableFrament == null) {
                            return;
                        }
                        dataSource = tableFrament.adapter.getmDataSource();
                        for (int i = 0; i < dataSource.size(); i++) {
                            if (dataSource.get(i).getOrder_id().equals(order_id)) {
                                dataSource.get(i).setState(mState);
                                tableFrament.adapter.notifyDataSetChanged();
                            }
                        }
                        break;
                    }
                }
            }
            break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 更新各类订单的数量提示
     */
    private void initOrder(Object mObject) {
        // Anything other than a MetaResponnse, including null, leaves the badges unchanged.
        if (mObject instanceof MetaResponnse) {
            MetaResponnse mMetaResponnse = (MetaResponnse) mObject;
            if (mMetaResponnse != null) {
                // The total badge adds the four counts: for example to-shop 2, pay-bill 0, table 1
                // and takeout 3 give 6. A total of 0 hides the badge, and each per-type badge is
                // likewise hidden at 0.
                int total = mMetaResponnse.getToshopNum() + mMetaResponnse.getPayoverNum()
                        + mMetaResponnse.getReserveNum() + mMetaResponnse.getTakeoutNum();
                order_total_tx.setText("" + total);
                order_total_tx.setVisibility(total == 0 ? View.GONE : View.VISIBLE);
                // 到店
                toShopNewsTx.setText("" + mMetaResponnse.getToshopNum());
                toShopNewsTx.setVisibility(mMetaResponnse.getToshopNum() == 0 ? View.GONE
                        : View.VISIBLE);
                // 买单
                payBillNewsTx.setText("" + mMetaResponnse.getPayoverNum());
                payBillNewsTx.setVisibility(mMetaResponnse.getPayoverNum() == 0 ? View.GONE
                        : View.VISIBLE);

                // 订桌
                tableNewsTx.setText("" + mMetaResponnse.getReserveNum());
                tableNewsTx.setVisibility(mMetaResponnse.getReserveNum() == 0 ? View.GONE
                        : View.VISIBLE);

                // 外卖
                takeoutNewsTx.setText("" + mMetaResponnse.getTakeoutNum());
                takeoutNewsTx.setVisibility(mMetaResponnse.getTakeoutNum() == 0 ? View.GONE
                        : View.VISIBLE);
            }
        }
    }

    /**
     * Resending on resume refreshes the badges from BeepCommon's stored meta each time the screen
     * returns to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        sendCycleBroadcast();
    }

    /**
     * Failures of getMeta show nothing, so the badges keep their last values.
     */
    @Override
    public void onFailure(String notice, int id,int statusCode) {

    }

    /**
     * startBeep runs before the broadcast, which reads BeepCommon's stored mMetaResponnse rather
     * than this local result.
     */
    @Override
    public void onResponse(Object result, int id) {
        if (result instanceof MetaResponnse) {
            MetaResponnse mMetaResponnse = (MetaResponnse) result;
            // 通知和震动
            BeepCommon.getInstance(getApplication()).startBeep(mMetaResponnse);
            // 更新Action
            sendCycleBroadcast();
        }
    }

    /**
     * Changes only the order_type extra used the next time the filter bar opens the search screen.
     */
    public void setCurrentOrderType(String orderType) {
        this.defaultOrderType = orderType;
    }
}
