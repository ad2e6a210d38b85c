/*
 * Shows the shop's tables in three swipeable grids (all, in use, idle) and sends a tapped table to
 * opening, ordering, checkout or order screens, based on a fresh copy of the table fetched from
 * the server. The full table list is cached as a single greenDAO GreenDeskBean that getAllDesks
 * replaces after each unfiltered fetch; the in-use and idle pages are filtered from that cache
 * rather than fetched. TableBiz and OrderBiz calls are tagged with request codes, and their
 * replies all come back through onResponse and onFailure. The field bean holds the table last
 * tapped in onItemClick, and the popup menu, dialogs and reply handlers all read it. A search
 * panel keeps its history in a local SQLite records table.
 */
package com.milania.hdblite;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.milania.hdblite.adapter.GridTableAdapter;
import com.milania.hdblite.adapter.PageAdapter;
import com.milania.hdblite.app.MainApplication;
import com.milania.hdblite.biz.OrderBiz;
import com.milania.hdblite.biz.TableBiz;
import com.milania.hdblite.common.FoodRemarkCommon;
import com.milania.hdblite.common.FoodSelectCommon;
import com.milania.hdblite.constant.RetrofitService;
import com.milania.hdblite.db.DbConfig;
import com.milania.hdblite.db.RecordSQLiteOpenHelper;
import com.milania.hdblite.model.CancelOrderModle;
import com.milania.hdblite.model.DeskBean;
import com.milania.hdblite.model.MetaResponnse;
import com.milania.hdblite.model.TableResponse;
import com.milania.hdblite.model.greenDao.desk.GreenDeskBean;
import com.milania.hdblite.model.greenDao.desk.GreenDeskBeanDao;
import com.milania.hdblite.util.ActivityUtils;
import com.milania.hdblite.util.DateUtils;
import com.milania.hdblite.util.FrameDialog;
import com.milania.hdblite.util.FuntionUtils;
import com.milania.hdblite.util.TextStyleUtils;
import com.milania.hdblite.widget.CustomDialog;
import com.milania.hdblite.widget.CustomDialogAddNumber;
import com.milania.hdblite.widget.GridViewEx;
import com.milania.hdblite.widget.ListViewEx;
import com.milania.hdblite.widget.ShadowDismissPopupWindow;
import com.landatia.library.activity.BaseActivity;
import com.landatia.library.adapter.BaseAbsAdapter;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.ToastUtils;
import com.landatia.library.utils.Utils;
import com.landatia.library.widget.pulltorefresh.PullToRefreshBase;
import com.landatia.library.widget.pulltorefresh.PullToRefreshScrollView;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implementing the click, refresh, item, page and HTTP listeners on the activity lets one onClick,
 * one onPageSelected and one onResponse serve every view and request, so each of them branches on
 * view id, page index or request code.
 */
@SuppressLint("DefaultLocale")
public class TablesActivity extends BaseActivity implements OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ScrollView>, OnItemClickListener,
        OnPageChangeListener, OnHttpListener {

    /**
     * Request codes are set on a biz object before each call and come back in onResponse and
     * onFailure, which branch on them. The same biz instance can carry several calls, so the code
     * set last before a call is the one its reply carries.
     */
    private static final int REQUEST_CODE_ALL_TABLES_REFRESH = 0x1;
    private static final int REQUEST_CODE_USING_TABLES_REFRESH = 0x3;
    private static final int REQUEST_CODE_IDLE_TABLES_REFRESH = 0x2;
    private static final int REQUEST_CODE_GET_TABLEINFO = 0x4;
    private static final int REQUEST_CODE_OPEN_CASH_BOX = 123;
    /**
     * Page indices of mVpTables. They must follow the order in which findView adds pages to views:
     * all first, then using, then idle.
     */
    private static final int SLID_TO_ALL = 0x0;
    private static final int SLID_TO_USING = 0x1;
    private static final int SLID_TO_IDLE = 0x2;
    /**
     * Compared with getUse_state() of a table. The cache filters in onPullDownToRefresh and
     * onReceiveBroadcast use the literals "0" and "1" directly, so those must stay in step with
     * these values.
     */
    private static final String TABLE_STATE_USING = "1";
    private static final String TABLE_STATE_IDLE = "0";
    private static final String TABLE_STATE_JIE = "2";

    /**
     * Index of the visible page. It decides which branch onPullDownToRefresh and
     * onReceiveBroadcast take, whichever pull view was passed, and it is what the fallback reloads
     * in onResponse reopen.
     */
    private int mCurrIndex;
    private TableBiz mTableBiz;
    private TextView mTvAll, mTvUsing, mTvIdle;
    private ViewPager mVpTables;
    private GridViewEx mGvAllTables, mGvIdleTables, mGvUsingTables;
    private List<View> views;
    private PullToRefreshScrollView mSvAllT, mSvIdleT, mSvUsingT;
    private GridTableAdapter mAllTableAdapter, mIdleTableAdapter,
            mUsingTableAdapter;
    /**
     * Progress dialog shared by showDialog and dismissDialog. It is created once on first use and
     * then reused.
     */
    Dialog dialog;
    private RelativeLayout mQuickCatalog;
    private RelativeLayout mQuickMimiss;
    private ImageView mQuickTotal;
    /**
     * mOrderBiz carries the order actions started from the popup (print with 210, clear with 215,
     * cancel with 2312). mOrederBiz carries the cash box call (123) and the badge counts (124).
     * Both report to this activity.
     */
    private OrderBiz mOrderBiz;
    private OrderBiz mOrederBiz;
    /**
     * Time of the last grid tap that onItemClick accepted. It is used for the 2-second tap
     * debounce.
     */
    private long oldTime;
    private DbConfig mDbConfig;
    /**
     * Popup menu labels, filled in initialize. mMultplyChoiceList is shown for in-use tables and
     * mClearPrint for tables whose table_state is "预结账". Click handling looks labels up by
     * position in the same list.
     */
    private List<String> mMultplyChoiceList = null;
    private List<String> mClearPrint = null;
    /**
     * Creation time from onCreate. The progress dialog's back key finishes the activity only when
     * more than 500 ms have passed since then.
     */
    private long firstTime = 0;
    /**
     * Head count last typed into the open-table dialog, kept as the raw trimmed string.
     */
    private String person_number = "0";
    private ListViewEx lt_recond;
    /**
     * Adapter currently bound to the history list. queryData swaps in a new one and then closes
     * the cursor of the one it replaced.
     */
    private BaseAdapter adapter;
    private RecordSQLiteOpenHelper helper = null;
    private SQLiteDatabase db;
    /**
     * Assigned in onPullDownToRefresh, which initialize reaches through onPageSelected(0).
     * getAllDesks and onReceiveBroadcast use it and rely on that first refresh having run.
     */
    private GreenDeskBeanDao greenDeskBeanDao;
    /**
     * Holds the subscription of every getAllDesks call. onDestroy clears it, which disposes the
     * subscriptions so later replies are not delivered to this activity's views.
     */
    private final CompositeDisposable mDeskDisposables = new CompositeDisposable();
    /**
     * Incremented by each getAllDesks call. A reply updates the all-tables grid only while its
     * captured number still equals this field. Example: call A takes 1 and call B takes 2. If A's
     * reply arrives after B was sent, 1 != 2 and A's list is not shown.
     */
    private int mDeskRequestSeq;
    /**
     * Sent to the server as check_update_flag. Normal loads use 2. It is set to 1 for the
     * follow-up fetch that a reply with last_update_fresh == 1 starts, and an empty reply while it
     * is 1 shows the empty-state text.
     */
    private int checkUpdate = 2;
    /**
     * mSearchKey is sent as the desk filter. mSearchKeySign marks a search whose empty result
     * should raise a not-found toast instead of the empty-state text. Every onClick resets both.
     */
    private String mSearchKey;
    private String mSearchKeySign;
    private EditText etSearch;
    private TextView tv_recond_clean;
    private TextView tv_tip;
    private ImageView line;
    private Button open_cash_box;
    private TextView pop_quick_total, pop_quick_order, pop_quick_call;

    @Override
    protected void onCreate(Bundle savedInstanceState, String pageName) {
        setContentView(R.layout.alltables);
        // Recorded here so the back-key handler in showDialog can ignore a back press within 500
        // ms of creation.
        firstTime = System.currentTimeMillis();
    }

    @Override
    public void actionFinish(View v) {
        // Opens MainActivity before the base class finishes this screen.
        startIntent(MainActivity.class);
        super.actionFinish(v);
    }

    private LinearLayout has_checked_power;

    @Override
    protected void findView() {
        has_checked_power = (LinearLayout) findViewById(R.id.has_checked_power);
        // The panel holding the cash box button is shown only when isJurisdiction("31") returns
        // true.
        has_checked_power.setVisibility(FuntionUtils.isJurisdiction("31") ? View.VISIBLE : View.GONE);
        open_cash_box = (Button) findViewById(R.id.open_cash_box);
        open_cash_box.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The button stays disabled until the reply with code 123. Both onResponse and
                // onFailure re-enable it, so each press sends at most one request at a time.
                open_cash_box.setEnabled(false);
                mOrederBiz.addRequestCode(REQUEST_CODE_OPEN_CASH_BOX);
                mOrederBiz.openCashBox(MainApplication.getShopId(), MainApplication.getUserId_2(), "");

            }
        });
        // Badge texts for the quick menu. onResponse fills them from the reply with code 124.
        pop_quick_total = (TextView) findViewById(R.id.pop_quick_total);
        pop_quick_call = (TextView) findViewById(R.id.pop_quick_call);
        pop_quick_order = (TextView) findViewById(R.id.pop_quick_order);

        mQuickTotal = (ImageView) findViewById(R.id.quick_total);
        mQuickTotal.setOnClickListener(this);
        findViewById(R.id.order_quick_bt).setOnClickListener(this);
        findViewById(R.id.call_quick_bt).setOnClickListener(this);
        findViewById(R.id.printer_quick_bt).setOnClickListener(this);

        line = (ImageView) findViewById(R.id.line);
        tv_tip = (TextView) findViewById(R.id.tv_tip);

        // Clearing the text fires afterTextChanged below, which hides this button again and reruns
        // the history query with an empty filter.
        findViewById(R.id.delete_ib).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                etSearch.setText("");
            }
        });
        etSearch = (EditText) findViewById(R.id.etSearch);
        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            // Both branches set the same tip text; only the visibility of the delete button
            // depends on whether the trimmed text is empty. The history list is requeried on every
            // keystroke.
            @Override
            public void afterTextChanged(Editable s) {
                //根据文本的长度 显示或隐藏删除按钮
                if (s.toString().trim().length() == 0) {
                    tv_tip.setText("搜索历史");
                    findViewById(R.id.delete_ib).setVisibility(View.GONE);

                } else {
                    tv_tip.setText("搜索历史");
                    findViewById(R.id.delete_ib).setVisibility(View.VISIBLE);

                }
                // Apostrophes are removed in the same way as when a term is saved in initialize,
                // so the filter lines up with the stored records.
                String number = etSearch.getText().toString()
                        .replace("'", "");
                queryData(number);
            }
        });

        lt_recond = (ListViewEx) findViewById(R.id.lt_recond);
        // Tapping a history entry puts its text into the search box with the cursor at the end,
        // runs the search-button path, then hides the keyboard and the panel.
        lt_recond.setOnItemClickListener(new OnItemClickListener() {
            @Override

            public void onItemClick(AdapterView<?> adapterView, View view, int i,
                                    long l) {
                String record = ((TextView) view.findViewById(android.R.id.text1))
                        .getText().toString();
                etSearch.setText(record);
                etSearch.setSelection(etSearch.getText().length());
                // onClick(mBtnSearch) reads etSearch for the search key, so the text has to be set
                // before this call.
                TablesActivity.this.onClick(mBtnSearch);
                InputMethodManager ipt = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                ipt.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
                search_show.setVisibility(View.GONE);
            }
        });
        tv_recond_clean = (TextView) findViewById(R.id.tv_recond_clean);
        // Deletes every saved term, then requeries with an empty filter. The empty result hides
        // the clean link and its divider.
        findViewById(R.id.tv_recond_clean).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteData();
                queryData("");

            }
        });
        search_show = (RelativeLayout) findViewById(R.id.search_show);
        // Opens the search panel, gives the box focus and forces the keyboard open. The history
        // shown is filtered by whatever text is already in the box.
        findViewById(R.id.Ibtn_search).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                search_show.setVisibility(View.VISIBLE);

                etSearch.setFocusable(true);
                etSearch.setFocusableInTouchMode(true);
                etSearch.requestFocus();
                String number = etSearch.getText().toString()
                        .replace("'", "");
                queryData(number);

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(etSearch, InputMethodManager.SHOW_FORCED);
            }
        });

        // Closing the panel also drops any pending search keys, so the next refresh loads the full
        // list.
        findViewById(R.id.btn_Cancel_Search).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager ipt = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                ipt.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
                search_show.setVisibility(View.GONE);
                mSearchKey = "";
                mSearchKeySign = "";
            }
        });

        // Expanded quick menu. The quick_dimiss overlay and each quick button collapse it back to
        // the single quick_total icon.
        mQuickCatalog = (RelativeLayout) findViewById(R.id.quick_catalog);
        mQuickMimiss = (RelativeLayout) findViewById(R.id.quick_dimiss);
        mQuickMimiss.setOnClickListener(this);
        mEtTable = (EditText) findViewById(R.id.et_table_search);
        mBtnSearch = (Button) findViewById(R.id.btn_table_search);
        mBtnSearch.setOnClickListener(this);
        mTvAll = (TextView) findViewById(R.id.tv_table_type_all);
        mTvAll.setOnClickListener(this);
        mTvIdle = (TextView) findViewById(R.id.tv_table_type_idle);
        mTvIdle.setOnClickListener(this);
        mTvUsing = (TextView) findViewById(R.id.tv_table_type_using);
        mTvUsing.setOnClickListener(this);
        mVpTables = (ViewPager) findViewById(R.id.vp_tables);
        // Each page inflates its own copy of grid_tables, so every page has its own pull view,
        // grid, adapter and empty-state text under the same ids. The order of views.add calls
        // defines the page indices.
        views = new ArrayList<>();
        View view = LayoutInflater.from(this).inflate(R.layout.grid_tables,
                null);
        mSvAllT = (PullToRefreshScrollView) view.findViewById(R.id.sv_tables);
        // Empty-state text of the all-tables page. getAllDesks and the refresh handlers toggle it.
        allExistTx = (TextView) view.findViewById(R.id.table_exist_tx);
        mSvAllT.setOnRefreshListener(this);
        mGvAllTables = (GridViewEx) view.findViewById(R.id.gv_tables);
        mGvAllTables.setOnItemClickListener(this);
        mAllTableAdapter = new GridTableAdapter(this);

        mGvAllTables.setAdapter(mAllTableAdapter);
        views.add(view);

        View view1 = LayoutInflater.from(this).inflate(R.layout.grid_tables,
                null);
        mSvUsingT = (PullToRefreshScrollView) view1
                .findViewById(R.id.sv_tables);
        mSvUsingT.setOnRefreshListener(this);
        usingExistTx = (TextView) view1
                .findViewById(R.id.table_exist_tx);
        mGvUsingTables = (GridViewEx) view1.findViewById(R.id.gv_tables);
        mGvUsingTables.setOnItemClickListener(this);
        mUsingTableAdapter = new GridTableAdapter(this);
        mGvUsingTables.setAdapter(mUsingTableAdapter);
        views.add(view1);

        View view2 = LayoutInflater.from(this).inflate(R.layout.grid_tables,
                null);
        mSvIdleT = (PullToRefreshScrollView) view2
                .findViewById(R.id.sv_tables);
        mSvIdleT.setOnRefreshListener(this);
        // The empty-state text of the idle page, despite the name of the field.
        delExistTx = (TextView) view2
                .findViewById(R.id.table_exist_tx);
        mGvIdleTables = (GridViewEx) view2.findViewById(R.id.gv_tables);
        mGvIdleTables.setOnItemClickListener(this);
        mIdleTableAdapter = new GridTableAdapter(this);
        mGvIdleTables.setAdapter(mIdleTableAdapter);
        views.add(view2);

        // With this listener set, every page change, whether swiped or set by code, calls
        // onPageSelected, which reloads the new page.
        mVpTables.setAdapter(new PageAdapter(views));
        mVpTables.setOnPageChangeListener(this);
        // Created here so initialize can give it the shop URL. onDestroy detaches its listener.
        mTableBiz = new TableBiz(this);
        mTableBiz.setHttpListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Any view's token identifies the activity window, so this hides the keyboard whatever
        // view holds focus when the screen stops.
        InputMethodManager ipt = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        ipt.hideSoftInputFromWindow(has_checked_power.getWindowToken(), 0);
    }

    //插入数据
    private void insertData(String tempName) {
        // Opens the writable database for this one insert and closes it. The term is passed as a
        // bind argument, not spliced into the SQL.
        db = helper.getWritableDatabase();
        db.execSQL("insert into records(name) values(?)", new Object[]{tempName});
        db.close();
    }

    //模糊查询数据
    private void queryData(String tempName) {
        // Matches any record containing the term and lists the newest first by id. Aliasing id as
        // _id gives the column name that CursorAdapter requires. Example: "12" matches both "A12"
        // and "120"; an empty term matches every record.
        Cursor cursor = helper.getReadableDatabase().rawQuery(
                "select id as _id,name from records where name like ? order by id desc ",
                new String[]{"%" + tempName + "%"});
        // Kept so its cursor can be closed once the new adapter is bound, which keeps the list
        // from ever drawing from a closed cursor.
        BaseAdapter oldAdapter = adapter;
        //创建adapter适配器对象，装入模糊搜索的结果
        adapter = new SimpleCursorAdapter(this,
                android.R.layout.simple_list_item_1, cursor, new String[]{"name"},
                new int[]{android.R.id.text1},
                CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        // moveToNext only tests whether any row exists. The cursor adapter positions the cursor
        // itself for each row it draws.
        if (cursor.moveToNext()) {
            line.setVisibility(View.VISIBLE);
            tv_recond_clean.setVisibility(View.VISIBLE);
        } else {
            line.setVisibility(View.GONE);
            tv_recond_clean.setVisibility(View.GONE);
        }
        //设置适配器
        lt_recond.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Only a CursorAdapter owns a cursor here. The first call finds no old adapter and skips
        // this step.
        if (oldAdapter instanceof CursorAdapter) {
            Cursor oldCursor = ((CursorAdapter) oldAdapter).getCursor();
            if (oldCursor != null) {
                oldCursor.close();
            }
        }
    }

    //检查数据库中是否已经有该条记录
    private boolean hasData(String tempName) {
        // Exact-name lookup used before saving a term, so repeated searches do not add duplicate
        // records.
        Cursor cursor = helper.getReadableDatabase().rawQuery(
                "select id as _id,name from records where name =?", new String[]{tempName});
        //判断是否有下一个
        boolean exists = cursor.moveToNext();
        cursor.close();
        return exists;
    }

    //清空数据
    private void deleteData() {
        // Removes every saved term; the table itself is kept.
        db = helper.getWritableDatabase();
        db.execSQL("delete from records");
        db.close();
    }

    private TextView allExistTx, delExistTx, usingExistTx;
    private EditText mEtTable;
    private Button mBtnSearch;
    private RelativeLayout search_show;

    @Override
    protected void initialize() {
        // Runs after findView, since it uses etSearch and mTableBiz that findView creates. It
        // builds the popup menus, the biz objects, the history helper and the search-key handler,
        // then loads the first page.
        mDbConfig = new DbConfig(this);
        mMultplyChoiceList = new ArrayList<String>();
        mClearPrint = new ArrayList<>();
        // The first entry depends on isJurisdiction("32"). The order of adds is the order the
        // popup grid shows, and click handling reads labels back by position from this list.
        if (FuntionUtils.isJurisdiction("32")) {
            mClearPrint.add("反结账");
        } else {
            mClearPrint.add("订单详情");
        }
        mClearPrint.add("打印\n预结单");
        mClearPrint.add("清台");
        if (mMultplyChoiceList != null && mMultplyChoiceList.size() > 0) {
            mMultplyChoiceList.clear();
        }
        // Each action appears only when its permission check passes. "订单详情" is added last without
        // a check, so the in-use menu always has at least one entry.
        if (FuntionUtils.isJurisdiction("20")) {
            mMultplyChoiceList.add("加菜");
            mMultplyChoiceList.add("修改订单");
        }
        if (FuntionUtils.isJurisdiction("30")) {
            mMultplyChoiceList.add("结账");
        }
        if (FuntionUtils.isJurisdiction("24")) {
            mMultplyChoiceList.add("转台");
        }
        if (FuntionUtils.isJurisdiction("29")) {
            mMultplyChoiceList.add("撤单");
        }
        mMultplyChoiceList.add("订单详情");
        mOrderBiz = new OrderBiz(this);
        mOrderBiz.setHttpListener(this);
        mOrederBiz = new OrderBiz(this);
        mOrederBiz.setHttpListener(this);
        mOrederBiz.unReceiverBroadcast();
        // Shared helper for the records table of search history. queryData, hasData, insertData
        // and deleteData all go through it.
        helper = RecordSQLiteOpenHelper.getInstance(this);
        // Handles the keyboard's search action: it hides the keyboard, saves the term if it is
        // new, refreshes the history list, then runs the search-button path. Returning true
        // consumes the action; other actions return false and keep their default handling.
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //先隐藏键盘
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(TablesActivity.this.getCurrentFocus()
                                    .getWindowToken(), 0);
                    // The term is trimmed and stripped of apostrophes before both the lookup and
                    // the insert. Example: " A1' " is checked and stored as "A1".
                    boolean flag = hasData(etSearch.getText().toString().trim().replace("\'", ""));
                    if (!flag) {
                        insertData(etSearch.getText().toString().trim().replace("\'", ""));
                        queryData("");
                    }
                    TablesActivity.this.onClick(mBtnSearch);
                    return true;
                }
                return false;
            }
        });
        // mTableBiz is only assigned in findView, which runs after onCreate.
        mTableBiz.setShopUrl(MainApplication.getUser_2().getShop_url());
        // Selecting page 0 shows the progress dialog and runs onPullDownToRefresh, which loads the
        // first table list.
        onPageSelected(0);
    }

    /*请求数据的返回*/
    TableResponse bean;

    @Override
    public void onResponse(Object jsonBean, int requestCode) {
        // Every reply closes the progress dialog, whatever its request code.
        dismissDialog();
        if (REQUEST_CODE_OPEN_CASH_BOX == requestCode) {
            open_cash_box.setEnabled(true);
            mQuickCatalog.setVisibility(View.GONE);
            mQuickTotal.setVisibility(View.VISIBLE);
            ToastUtils.showLongTost(this, "钱箱已开启");
        }
        // Badge counts from getMeta, called in onRestart. The total is int addition done before
        // the string concatenation: calling 2 and unread 3 give "5", not "23". A zero badge is
        // made INVISIBLE, so it keeps its space in the layout.
        if (requestCode == 124 && jsonBean instanceof MetaResponnse) {
            MetaResponnse bean2 = (MetaResponnse) jsonBean;
            pop_quick_total.setText(bean2.getCallingNum() + bean2.getUnReadNum() + "");
            pop_quick_order.setText(bean2.getUnReadNum() + "");
            pop_quick_call.setText(bean2.getCallingNum() + "");

            if (bean2.getCallingNum() == 0) {
                pop_quick_call.setVisibility(View.INVISIBLE);
            } else {
                pop_quick_call.setVisibility(View.VISIBLE);
            }
            if (bean2.getUnReadNum() == 0) {
                pop_quick_order.setVisibility(View.INVISIBLE);
            } else {
                pop_quick_order.setVisibility(View.VISIBLE);
            }
            if ((bean2.getCallingNum() + bean2.getUnReadNum()) == 0) {
                pop_quick_total.setVisibility(View.INVISIBLE);
            } else {
                pop_quick_total.setVisibility(View.VISIBLE);
            }
        }
        /*请求数据的返回*/
        if (requestCode == REQUEST_CODE_GET_TABLEINFO) {
            if (jsonBean instanceof TableResponse) {
                TableResponse kind = (TableResponse) jsonBean;
                if (kind.getUse_state().equals(bean.getUse_state())) {
                    // An idle table with is_open_table == 1 asks for a head count first. Otherwise
                    // it is opened at once with a null people number.
                    if (bean.getUse_state().equals(TABLE_STATE_IDLE)) {//空闲状态
                        //开台之前判断
                        if (bean.getIs_open_table() == 1) {       //为1表示要点击开台输入就餐人数
                            dialog();
                        } else {                                // 直接开台
                            // This TableBiz reports to its own anonymous listener, not to this
                            // activity's onResponse. On success it clears the table's remarks and
                            // opens SelectFoodActivity with bean.
                            TableBiz tableBiz = TableBiz.getNewBiz(
                                    getApplicationContext(),
                                    new OnHttpListener() {

                                        @Override
                                        public void onResponse(Object jsonBean,
                                                               int requestCode) {
                                            ToastUtils.showLongTost(TablesActivity.this,
                                                    bean.getHome() + "-" + bean.getDesk() + "开台成功");
                                            FoodRemarkCommon.remove(bean.getId());
                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable("table", bean);
                                            startIntent(SelectFoodActivity.class, bundle);
                                        }

                                        @Override
                                        public void onFailure(String msg,
                                                              int errorType, int requestCode) {
                                            Utils.showToast(getApplicationContext(),
                                                    msg);
                                        }
                                    });
                            tableBiz.addRequestCode(REQUEST_CODE_GET_TABLEINFO);
                            tableBiz.setTablesOpenOrClose(
                                    MainApplication.getUserId_2(),
                                    bean.getId(), "open", null);
                        }
                    } else if (bean.getUse_state().equals(TABLE_STATE_JIE)) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable(
                                "data",
                                bean.getOrder_id());
                        if ("1".equals(bean.getIs_waiter())) {
                            if (TABLE_STATE_USING.equals(bean
                                    .getUse_state())) {
                                bean = kind;
                                showMultipleChoice(bean);
                            } else if (bean.getTable_state()
                                    .equals("已结账")) {
                                startIntent(OrderWaiterDetailActivity.class,
                                        bundle);
                            } else {
                                bean = kind;
                                showMultipleChoice(bean);
                            }
                        } else if (Utils.isStringEmpty(bean.getIs_waiter())) {
                            startIntent(OrderToShopDetailActivity.class, bundle);
                        }
                    } else {
                        if (TextUtils.isEmpty(bean.getOrder_id())
                                && TextUtils.isEmpty(kind.getOrder_id())) {
                            bean = kind;
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("table", bean);
                            startIntent(SelectFoodActivity.class, bundle);
                        } else if (!TextUtils.isEmpty(bean.getOrder_id())
                                && !TextUtils.isEmpty(kind.getOrder_id())) {
                            if ("1".equals(bean.getIs_waiter())) {
                                bean = kind;
                                showMultipleChoice(bean);// is_waiter=1开台
                            } else if (Utils.isStringEmpty(bean.getIs_waiter())) {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable(
                                        "data",
                                        bean.getOrder_id());
                                startIntent(
                                        OrderToShopDetailActivity.class,
                                        bundle);
                            }
                        } else {
                            onPageSelected(mCurrIndex);
                        }
                    }
                } else {
                    onPageSelected(mCurrIndex);
                }
            }
            // Table-info replies return here, so they skip the mEtTable reset and the jump to page
            // 0 below.
            return;
        } else {
            mEtTable.setText("");
            switch (requestCode) {
                // An empty result during a search shows the not-found toast, resets the sign and
                // leaves the grid as it was. An empty result without a search clears the grid and
                // shows the empty-state text. Any non-empty result replaces the grid.
                case REQUEST_CODE_ALL_TABLES_REFRESH:
                    search_show.setVisibility(View.GONE);
                    mSvAllT.onRefreshComplete();
                    TableResponse[] allTables = (TableResponse[]) jsonBean;
                    if (allTables.length == 0
                            && !Utils.isStringEmpty(mSearchKeySign)) {
                        Utils.showToast(this,
                                R.string.table_not_find);
                        mSearchKeySign = "";
                    } else {
                        if (allTables.length == 0 && Utils.isStringEmpty(mSearchKeySign)) {
                            mAllTableAdapter.update(Arrays.asList(allTables));
                            allExistTx.setVisibility(View.VISIBLE);
                        } else {
                            mAllTableAdapter.update(Arrays.asList(allTables));
                            allExistTx.setVisibility(View.GONE);
                        }

                    }
                    break;
                case REQUEST_CODE_USING_TABLES_REFRESH:
                    search_show.setVisibility(View.GONE);
                    mSvUsingT.onRefreshComplete();
                    TableResponse[] usingTables = (TableResponse[]) jsonBean;
                    if (usingTables.length == 0
                            && !Utils.isStringEmpty(mSearchKeySign)) {
                        Utils.showToast(this,
                                R.string.table_not_find);
                        mSearchKeySign = "";
                    } else {
                        if (usingTables.length == 0 && Utils.isStringEmpty(mSearchKeySign)) {
                            mUsingTableAdapter.update(Arrays.asList(usingTables));
                            usingExistTx.setVisibility(View.VISIBLE);
                        } else {
                            mUsingTableAdapter.update(Arrays.asList(usingTables));
                            usingExistTx.setVisibility(View.GONE);
                        }
                    }
                    break;
                case REQUEST_CODE_IDLE_TABLES_REFRESH:
                    search_show.setVisibility(View.GONE);
                    mSvIdleT.onRefreshComplete();
                    TableResponse[] idleTables = (TableResponse[]) jsonBean;
                    if (idleTables.length == 0
                            && !Utils.isStringEmpty(mSearchKeySign)) {
                        Utils.showToast(this,
                                R.string.table_not_find);
                        mSearchKeySign = "";
                    } else {
                        if (idleTables.length == 0 && Utils.isStringEmpty(mSearchKeySign)) {
                            mIdleTableAdapter.update(Arrays.asList(idleTables));
                            delExistTx.setVisibility(View.VISIBLE);
                        } else {
                            mIdleTableAdapter.update(Arrays.asList(idleTables));
                            delExistTx.setVisibility(View.GONE);
                        }
                    }
                    break;
                // Reply to printOrderAgain. The success toast shows only when the reply is Boolean
                // true.
                case 210:
                    dismissMyProgressDialog();
                    if (jsonBean instanceof Boolean && (Boolean) jsonBean) {
                        Utils.showToast(TablesActivity.this, "打印成功");
                    }
                    break;
                // Reply to clearShopTable. It clears the tapped table's local selection and
                // remarks before broadcasting 36867, which onReceiveBroadcast turns into a reload
                // of the current page.
                case 215:
                    FoodSelectCommon.getInstance(TablesActivity.this)
                            .clearBuyNum(bean.getId());
                    FoodRemarkCommon.remove(bean.getId());
                    dismissMyProgressDialog();
                    if (jsonBean instanceof Boolean) {
                        sendBroadcast(36867);
                    }
                    break;
                // Reply to cancelOrder. It clears the whole selection map as well as the table's
                // buy counts and remarks, then broadcasts 36867 to reload.
                case 2312:/*撤订单*/
                    dismissMyProgressDialog();
                    if (jsonBean instanceof CancelOrderModle) {
                        CancelOrderModle ordersCancleBean = (CancelOrderModle) jsonBean;
                        Utils.showToast(getApplicationContext(),
                                ordersCancleBean.getHome_desk() + "撤单成功");
                        FoodSelectCommon.getInstance(TablesActivity.this).clearSelMap();
                        FoodSelectCommon.getInstance(this).clearBuyNum(bean.getId());
                        FoodRemarkCommon.remove(bean.getId());
                        sendBroadcast(36867);
                    }
                    break;
                default:
                    break;
            }
        }
        // After every reply other than table info, the pager returns to the first page. If that
        // changes the page, the page listener calls onPageSelected, which reloads it.
        mVpTables.setCurrentItem(0);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // On return to this screen, the badge counts are fetched with code 124.
        // onPullDownToRefresh then reloads the page that mCurrIndex names; mSvAllT only receives
        // the loading label.
        mOrederBiz.addRequestCode(124);
        mOrederBiz.getMeta();
        onPullDownToRefresh(mSvAllT);
    }

    @Override
    public void onFailure(String msg, int errorType, int requestCode) {
        /*请求数据的返回*/
        dismissDialog();
        dismissMyProgressDialog();
        switch (requestCode) {
            case REQUEST_CODE_OPEN_CASH_BOX:
                open_cash_box.setEnabled(true);
                mQuickCatalog.setVisibility(View.GONE);
                mQuickTotal.setVisibility(View.VISIBLE);
                break;
            case REQUEST_CODE_IDLE_TABLES_REFRESH:
                search_show.setVisibility(View.GONE);
                mSvIdleT.onRefreshComplete();
                break;
            case REQUEST_CODE_ALL_TABLES_REFRESH:
                search_show.setVisibility(View.GONE);
                mSvAllT.onRefreshComplete();
                break;
            case REQUEST_CODE_USING_TABLES_REFRESH:
                search_show.setVisibility(View.GONE);
                mSvUsingT.onRefreshComplete();
                break;
        }
        ToastUtils.showLongTost(this, msg);
    }

    @Override
    public void onClick(View v) {
        // Every click drops a pending search, including tab clicks and quick-menu clicks. Only the
        // search-button branch sets the keys again.
        mSearchKey = "";
        mSearchKeySign = "";
        switch (v.getId()) {
            // quick_total expands the quick menu. Each other quick control collapses it, and the
            // order and call buttons also open their screens with is_quick set.
            case R.id.quick_total: {
                mQuickCatalog.setVisibility(View.VISIBLE);
                mQuickTotal.setVisibility(View.GONE);
            }
            break;
            case R.id.order_quick_bt: {
                mQuickCatalog.setVisibility(View.GONE);
                mQuickTotal.setVisibility(View.VISIBLE);
                Bundle bundle = new Bundle();
                bundle.putInt("data", 21);
                bundle.putBoolean("is_quick", true);
                startIntent(OrdersActivity.class, bundle);
                mQuickCatalog.setVisibility(View.GONE);
                mQuickTotal.setVisibility(View.VISIBLE);
            }
            break;
            case R.id.call_quick_bt: {
                mQuickCatalog.setVisibility(View.GONE);
                mQuickTotal.setVisibility(View.VISIBLE);
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_quick", true);
                startIntent(CallServiceActivity.class, bundle);
                mQuickCatalog.setVisibility(View.GONE);
                mQuickTotal.setVisibility(View.VISIBLE);
            }
            break;
            case R.id.quick_dimiss: {
                mQuickCatalog.setVisibility(View.GONE);
                mQuickTotal.setVisibility(View.VISIBLE);
            }
            break;
            // Tab clicks only move the pager. The reload comes from onPageSelected, which the
            // pager calls only when the page actually changes.
            case R.id.tv_table_type_all:
                mCurrIndex = SLID_TO_ALL;
                mVpTables.setCurrentItem(mCurrIndex);
                break;
            case R.id.tv_table_type_idle:

                mCurrIndex = SLID_TO_IDLE;
                mVpTables.setCurrentItem(mCurrIndex);
                break;
            case R.id.tv_table_type_using:
                mCurrIndex = SLID_TO_USING;
                mVpTables.setCurrentItem(mCurrIndex);
                break;
            // onPageSelected(0) first starts a normal load of page 0, and then a filtered fetch is
            // sent. The filtered call gets the higher sequence number in getAllDesks, so a late
            // reply to the earlier load cannot overwrite the search results.
            case R.id.btn_table_search:
                onPageSelected(0);
                mAllTableAdapter.update(null);
                // The key is normalized in the same way as saved history terms, trimmed and with
                // apostrophes removed.
                mSearchKey = etSearch.getText().toString().trim().replace("\'", "");
                mSearchKeySign = etSearch.getText().toString().trim().replace("\'", "");
                mVpTables.setCurrentItem(mCurrIndex);
                getAllDesks(MainApplication.getShopId(), MainApplication.getInstance().dbConfig.getToken()
                        , "", mSearchKey, Long.valueOf(DateUtils.getTimestamp(DateUtils.getCurrentTime_Today())), REQUEST_CODE_ALL_TABLES_REFRESH);
                search_show.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Reads the single cached table list. greenDAO's unique() returns null when there is none,
        // and getAllDesks deletes all rows before inserting, so at most one row is kept.
        refreshView.getLoadingLayoutProxy().setRefreshingLabel(
                getString(R.string.loading_data));
        greenDeskBeanDao = MainApplication.getInstance().getDaoSession().getGreenDeskBeanDao();
        GreenDeskBean greenDesk = greenDeskBeanDao.queryBuilder().unique();
        switch (mCurrIndex) {
            // With no cache, the all page fetches with today's timestamp. With a cache, it shows
            // the cached tables at once and then fetches with the cached last_update_time, so the
            // server can report whether anything changed since.
            case SLID_TO_ALL:
                if (greenDesk == null) {
                    checkUpdate = 2;
                    getAllDesks(MainApplication.getShopId(),
                            MainApplication.getInstance().dbConfig.getToken(), "", mSearchKey,
                            Long.valueOf(DateUtils.getTimestamp(DateUtils.getCurrentTime_Today())), checkUpdate);
                } else {
                    dismissDialog();
                    mSvAllT.onRefreshComplete();
                    Log.e("TablesActivity", "加载缓存检查更新");
                    allExistTx.setVisibility(View.GONE);
                    List<TableResponse> data = greenDesk.getData();
                    mAllTableAdapter.update(data);
                    checkUpdate = 2;
                    getAllDesks(MainApplication.getShopId(),
                            MainApplication.getInstance().dbConfig.getToken(), "", mSearchKey,
                            greenDesk.getInfo().getLast_update_time(), checkUpdate);
                }
                break;
            // The idle page never calls the server. It filters the cache for use_state "0" and
            // needs a non-empty all-tables grid. Example: a cache with states 0, 1, 0 puts 2
            // tables on this page; with no cache or an empty all grid, the page shows its empty
            // text.
            case SLID_TO_IDLE:
                dismissDialog();
                mSvIdleT.onRefreshComplete();
                if (greenDesk != null && mAllTableAdapter.getCount() != 0) {
                    delExistTx.setVisibility(View.GONE);
                    List<TableResponse> data = greenDesk.getData();
                    List<TableResponse> tableResponses = new ArrayList<>();
                    for (int i = 0; i < data.size(); i++) {
                        if (data.get(i).getUse_state().equals("0")) {
                            tableResponses.add(data.get(i));
                        }
                    }
                    if (tableResponses.size() > 0) {
                        mIdleTableAdapter.update(tableResponses);
                    } else {
                        delExistTx.setVisibility(View.VISIBLE);
                        mIdleTableAdapter.update(null);
                    }
                } else {
                    delExistTx.setVisibility(View.VISIBLE);
                    mIdleTableAdapter.update(null);
                }
                break;
            // Same as the idle page, but keeping tables with use_state "1".
            case SLID_TO_USING:
                dismissDialog();
                mSvUsingT.onRefreshComplete();
                if (greenDesk != null && mAllTableAdapter.getCount() != 0) {
                    usingExistTx.setVisibility(View.GONE);
                    List<TableResponse> data = greenDesk.getData();
                    List<TableResponse> tableResponses = new ArrayList<>();
                    for (int i = 0; i < data.size(); i++) {
                        if (data.get(i).getUse_state().equals("1")) {
                            tableResponses.add(data.get(i));
                        }
                    }
                    if (tableResponses.size() > 0) {
                        mUsingTableAdapter.update(tableResponses);
                    } else {
                        usingExistTx.setVisibility(View.VISIBLE);
                        mUsingTableAdapter.update(null);
                    }
                } else {
                    usingExistTx.setVisibility(View.VISIBLE);
                    mUsingTableAdapter.update(null);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the table list with RxJava. Each call takes the next sequence number before
     * subscribing, and its Disposable joins mDeskDisposables so onDestroy can drop it. The state
     * parameter is "" in every call shown.
     */
    private void getAllDesks(final String appShopId, final String userAccount
            , final String state, final String desk, final long last_update_time, final int check_update_flag) {
        final int requestSeq = ++mDeskRequestSeq;
        RetrofitService.getAllDesks(appShopId, userAccount, state, desk, last_update_time, check_update_flag).subscribe(new Observer<DeskBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                mDeskDisposables.add(d);
            }

            @Override
            public void onNext(DeskBean bean) {
                // Only code 200 is handled as data. Any other code shows the server's message and
                // leaves the grid and the cache as they were.
                if (bean.getCode() == 200) {
                    List<TableResponse> data = bean.getData();
                    if (data != null && data.size() > 0) {
                        search_show.setVisibility(View.GONE);
                        dismissHintProgressBar();
                        allExistTx.setVisibility(View.GONE);
                        // An empty desk filter means a full list, which replaces the cache when
                        // info is present. A filtered reply is only shown, and the search box and
                        // keys are cleared after it.
                        if (TextUtils.isEmpty(desk)) {
                            if (bean.getInfo() != null) {
                                // Only a full list fetched without a search term replaces the
                                // cache. Search results are shown but never cached, and the search
                                // box is cleared after them.
                                greenDeskBeanDao.deleteAll();
                                GreenDeskBean deskBean = new GreenDeskBean();
                                deskBean.setInfo(bean.getInfo());
                                deskBean.setData(bean.getData());
                                greenDeskBeanDao.insert(deskBean);
                            }
                        } else {
                            etSearch.setText("");
                            mSearchKey = "";
                            mSearchKeySign = "";
                        }
                        // Only the newest request may redraw the grid. An older reply can still
                        // replace the cache above.
                        if (requestSeq == mDeskRequestSeq) {
                            mAllTableAdapter.update(data);
                        }
                    } else {
                        if (checkUpdate == 1) {
                            dismissHintProgressBar();
                            mAllTableAdapter.update(null);
                            allExistTx.setVisibility(View.VISIBLE);
                        }
                        if (bean.getInfo() != null && bean.getInfo().getLast_update_fresh() == 1) {
                            Log.e("更新", "请求");
                            checkUpdate = 1;
                            showHintProgressBar("数据检查更新中...", true);
                            getAllDesks(appShopId, userAccount, state, desk,
                                    bean.getInfo().getLast_update_time(), checkUpdate);
                        } else {
                            Log.e("更新", "不请求");
                        }
                    }
                } else {
                    ToastUtils.showShorTost(TablesActivity.this, bean.getMessage());
                }
            }

            // onComplete and onError stop the pull animation of the all-tables page only,
            // whichever page started the fetch.
            @Override
            public void onComplete() {
                dismissDialog();
                mSvAllT.onRefreshComplete();
            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();
                dismissHintProgressBar();

                mSvAllT.onRefreshComplete();
                if (e != null) {
                    Log.e("TAG", e.getMessage() + "");
                }
            }
        });
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
    }

    /**
     * Taps within 2000 ms of the last accepted tap are ignored. Example: a tap at 10,000 ms is
     * taken, one at 11,500 ms is dropped, and one at 12,100 ms is taken. The tapped item comes
     * from whichever grid was tapped, and its fresh info is requested with code 4.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        long newTime = System.currentTimeMillis();
        if (newTime - oldTime < 2000) {
            return;
        }
        oldTime = newTime;
        bean = ((GridTableAdapter) parent.getAdapter()).getItem(position);
        showDialog();
        // A new TableBiz per tap, still reporting to this activity, so the reply goes through the
        // REQUEST_CODE_GET_TABLEINFO branch of onResponse.
        TableBiz tableBiz = new TableBiz(this);
        tableBiz.setHttpListener(this);
        tableBiz.addRequestCode(REQUEST_CODE_GET_TABLEINFO);
        tableBiz.setTableInfo(bean.getId());

    }

    /* 点击有order_id(是waiter) 弹出 */
    private void showMultipleChoice(final TableResponse bean2) {
        View view = LayoutInflater.from(TablesActivity.this).inflate(
                R.layout.multiple_choice, null);
        RelativeLayout multipleLayout = (RelativeLayout) view.findViewById(R.id.ll_grid_table);
        TextView openTableTimeTv = (TextView) view.findViewById(R.id.open_table_time_tv);
        ImageView potImage = (ImageView) view.findViewById(R.id.pot);
        TextView stateOfTablesTv = (TextView) view.findViewById(R.id.state_of_tables_tv);
        TextView gridTableTv = (TextView) view.findViewById(R.id.tv_grid_table);
        TextView gridTableNumTv = (TextView) view.findViewById(R.id.tv_grid_table_num);
        TextView numberMealsTv = (TextView) view.findViewById(R.id.number_meals_tv);
        TextView orderStatusTv = (TextView) view.findViewById(R.id.order_status_tv);
        if (bean.getOrder_state().equals("待清台")) { //待清台卡片弹窗颜色
            multipleLayout.setBackgroundResource(R.drawable.table_state_check);
            potImage.setBackgroundResource(R.drawable.pot_green_bg);
        } else if (bean.getOrder_state().contains("就餐")) {
            multipleLayout.setBackgroundResource(R.drawable.table_state_eating);
            potImage.setBackgroundResource(R.drawable.pot_red_bg);
        }
        gridTableTv.setText(bean2.getHome() + "-"
                + bean2.getDesk());
        openTableTimeTv.setText(bean2.getOrder_state());
        // A missing people number is shown as 0 on both the count and the subtitle.
        if (TextUtils.isEmpty(bean2.getPeople_number())) {
            numberMealsTv.setText("0");
            gridTableNumTv.setText("0人" + "  " + bean.getCreate_time());
        } else {
            numberMealsTv.setText(bean.getPeople_number());
            gridTableNumTv.setText(bean.getPeople_number() + "人" + "  " + bean.getCreate_time());
        }
        stateOfTablesTv.setText(bean.getOrder_state());
        orderStatusTv.setText(bean.getTable_state());

        numberMealsTv.setTextColor(Color.WHITE);
        gridTableTv.setTextColor(Color.WHITE);
        gridTableNumTv.setTextColor(Color.WHITE);
        view.findViewById(R.id.multiple_cancel).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        headPopWin.dismiss();
                    }
                });
        GridView mGridView = (GridView) view.findViewById(R.id.multiple_GV);
        MyMultiplyChoiceAdapter mAdapter = new MyMultiplyChoiceAdapter(this);
        mGridView.setAdapter(mAdapter);
        // The menu is filled only for in-use tables: "预结账" tables get mClearPrint and others get
        // mMultplyChoiceList. The click handler below must pick from the same list, because it
        // reads labels by position.
        if (TABLE_STATE_USING.equals(bean.getUse_state())) {
            if (bean.getTable_state().equals("预结账")) {
                mAdapter.update(mClearPrint);
            } else {
                mAdapter.update(mMultplyChoiceList);
            }
        }
        mGridView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                String tag = null;
                if (TABLE_STATE_USING.equals(bean.getUse_state())) {

                    if (bean.getTable_state().equals("预结账")) {
                        tag = mClearPrint.get(position);
                    } else {
                        tag = mMultplyChoiceList.get(position);
                    }
                }

                // Each label is tested on its own, and the labels must equal the strings added in
                // initialize exactly, including the "\n" in the print label.
                if (tag.equals("加菜")) {
                    // Marks the table with detail 2 and waiter "1" before passing it to food
                    // selection, along with the pay order setting from DbConfig.
                    bean2.setIsDetail(2);
                    bean2.setIs_waiter("1");
                    Bundle bundle = new Bundle();
                    bundle.putString("where_cart", "table");

                    bean2.setHome(bean2.getHome());
                    bundle.putString("payment_order", mDbConfig.getPay_order());
                    bundle.putSerializable("table", bean2);
                    startIntent(SelectFoodActivity.class, bundle);
                }
                // Order editing gets the order id under "data" and the table id under "table_id".
                if (tag.equals("修改订单")) {
                    Bundle bundle = new Bundle();

                    bundle.putString("data", bean.getOrder_id());
                    bundle.putString("table_id", bean.getId());
                    startIntent(OrdersChangeActivity.class, bundle);
                }

                if (tag.equals("结账")) {
                    Bundle data = new Bundle();
                    data.putSerializable("order_id", bean.getOrder_id());
                    startIntent(MultiplePayAccountActivity.class, data);
                }
                if (tag.equals("订单详情")) {

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data",
                            bean.getOrder_id());
                    startIntent(OrderWaiterDetailActivity.class, bundle);
                }
                if (tag.equals("转台")) {
                    Bundle data = new Bundle();
                    data.putString("where", "10");
                    // Sends the display name "home-desk" under the key table_id, the order id, and
                    // the real table id under before_table_id_order.
                    String tableName = bean.getHome() + "-" + bean.getDesk();
                    data.putString("table_id", tableName);
                    data.putString("order_id", bean.getOrder_id());
                    data.putString("before_table_id_order",
                            bean.getId());


                    startIntent(RotaryTablesActivity.class, data);

                }


                // Confirmation happens in the cancel dialog; the request itself is sent from its
                // confirm button.
                if (tag.equals("撤单")) {
                    showCancelOrderDialog(bean);
                }
                // Prints again with code 210; onResponse shows the result toast.
                if (tag.equals("打印\n预结单")) {
                    mOrderBiz.unReceiverBroadcast();
                    mOrderBiz.addRequestCode(210);
                    mOrderBiz.printOrderAgain(bean.getOrder_id());

                }
                // Confirmation dialog first; clearShopTable is sent only when the user confirms.
                if (tag.equals("清台")) {
                    clearDialog();
                }
                if (tag.equals("反结账")) {

                    Bundle bundle = new Bundle();
                    bundle.putBoolean("is_refund", true);
                    bundle.putSerializable("data", bean.getOrder_id());
                    startIntent(OrderWaiterDetailActivity.class, bundle);

                }
                if (tag.equals("查看详情")) {

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", bean.getOrder_id());
                    startIntent(OrderWaiterDetailActivity.class, bundle);
                }
                // The popup closes after any choice, including ones that open another screen or
                // dialog.
                headPopWin.dismiss();
            }
        });
        // Stored in the field because the cancel listener above reads headPopWin when it is
        // clicked, by which time it holds this new window.
        headPopWin = new ShadowDismissPopupWindow(TablesActivity.this, view);

        headPopWin.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {

            }
        });
        // Anchored to the pager at the bottom of the window. Any view in the window would give the
        // same window token.
        headPopWin.showAtLocation(mVpTables, Gravity.BOTTOM, 0, 0);

    }

    /*清台*/
    protected void clearDialog() {
        // The confirm action clears the table's remarks first, then sends clearShopTable with code
        // 215. Local selections are cleared only once the success reply arrives in onResponse.
        CustomDialog customDialog2 = new CustomDialog(TablesActivity.this);
        customDialog2.setMessageTxText(bean.getHome() + " " + bean.getDesk() + "是否确认清台?");
        customDialog2.setCancleBtnText("取消");
        customDialog2.setConfirmBtnText("确认");
        customDialog2.setConfirmClickListener(new CustomDialog.MyOnClickListener() {

            @Override
            public void onClick(View v) {
                FoodRemarkCommon.remove(bean.getId());
                mOrderBiz.unReceiverBroadcast();
                mOrderBiz.addRequestCode(215);
                mOrderBiz.clearShopTable(bean.getOrder_id());
            }
        });
        customDialog2.show();
    }

    private CustomDialogAddNumber orderCancellDialog;
    private EditText person_number_et;

    /**
     * The dialog is built on first use and kept. Its message is reset on every show, so a reused
     * dialog names the current table. Its listeners read the field bean, not response.
     */
    private void showCancelOrderDialog(TableResponse response) {
        dismissDialog3();

        if (orderCancellDialog == null) {
            orderCancellDialog = new CustomDialogAddNumber(TablesActivity.this);
            orderCancellDialog.setMessageTxText(response.getHome() + "-"
                    + response.getDesk() + "是否确认撤单?\n撤单后订单将作废请与顾客确认");
            orderCancellDialog.setCancleBtnText("取消");
            orderCancellDialog.setConfirmBtnText("确认");
            person_number_et = orderCancellDialog.getPeople_number();
            person_number_et.setHint("请输入撤单原因");
            // The reason field is hidden, so the reason sent is the field's trimmed text, normally
            // empty since confirm clears it after each send.
            person_number_et.setVisibility(View.GONE);
            orderCancellDialog.setConfirmClickListener(new CustomDialogAddNumber.MyOnClickListener() {
                @Override
                public void onClick(View v) {
                    String string = orderCancellDialog.getPeople_number().getText().toString().trim();
                    FoodRemarkCommon.remove(bean.getId());
                    mOrderBiz.addRequestCode(2312);
                    mOrderBiz.cancelOrder(bean.getOrder_id(), string, null);
                    orderCancellDialog.getPeople_number().setText("");
                }
            });
            orderCancellDialog.setCancleBtnClickListener(new CustomDialogAddNumber.MyOnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelling reopens the action popup for the same table instead of just
                    // closing.
                    showMultipleChoice(bean);
                }
            });
        }
        String s = response.getHome() + "-" + response.getDesk() + "是否确认撤单?";
        String s1 = "撤单后订单将作废请与顾客确认";
        // Splits the message into the question and the warning, passed separately to
        // getTwoSizeFont.
        CharSequence charSequence = TextStyleUtils.getTwoSizeFont(getApplication(), s, s1,
                true);
        orderCancellDialog.setMessageTxText(charSequence);
        orderCancellDialog.show();
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    /**
     * Marks the tab for the page, shows the progress dialog and loads the page through
     * onPullDownToRefresh. Swipes, initialize, the search button and the onResponse fallbacks all
     * come through here.
     */
    @Override
    public void onPageSelected(int index) {
        mCurrIndex = index;
        mTvAll.setSelected(false);
        mTvIdle.setSelected(false);
        mTvUsing.setSelected(false);
        showDialog(); // 显示加载框
        switch (mCurrIndex) {
            case SLID_TO_ALL:
                mTvAll.setSelected(true);
                onPullDownToRefresh(mSvAllT);
                break;
            case SLID_TO_USING:
                mTvUsing.setSelected(true);
                onPullDownToRefresh(mSvUsingT);
                break;
            case SLID_TO_IDLE:
                mTvIdle.setSelected(true);
                onPullDownToRefresh(mSvIdleT);
                break;
            default:
                break;
        }
    }

    private CustomDialogAddNumber customDialog2;
    private String tableName;
    CustomDialogAddNumber customDialog;

    /**
     * Open-table dialog asking for a head count. Confirm rejects an empty entry, "0", or a number
     * above 9999; BigInteger compares long digit strings without overflow, so "10000" is refused
     * and "9999" accepted. A valid entry opens the table and goes to food selection.
     */
    protected void dialog() {
        dismissDialog2();
        tableName = bean.getHome() + " " + bean.getDesk();
        if (customDialog == null) {
            customDialog2 = new CustomDialogAddNumber(TablesActivity.this);
            customDialog2.setMessageTxText(tableName + "是否确认开台");
            customDialog2.setCancleBtnText("取消");
            customDialog2.setConfirmBtnText("确认");
            person_number_et = customDialog2.getPeople_number();
            customDialog2.setConfirmClickListener(new CustomDialogAddNumber.MyOnClickListener() {
                @Override
                public void onClick(View v) {
                    person_number = person_number_et.getText().toString().trim();
                    if (TextUtils.isEmpty(person_number)) {
                        Utils.showToast(getApplicationContext(), "请输入到店人数", Toast.LENGTH_LONG);
                        return;
                    } else {
                        // The people number is stored on bean before the range checks, so a
                        // rejected value can remain on bean.
                        bean.setPeople_number(person_number_et.getText().toString().trim());
                    }
                    if (person_number.equals("0")) {
                        Utils.showToast(getApplicationContext(), "请输入大于0的数字", Toast.LENGTH_LONG);
                        return;
                    } else if (new BigInteger(person_number).compareTo(BigInteger.valueOf(9999)) > 0) {
                        Utils.showToast(getApplicationContext(), "请输入有效的人数", Toast.LENGTH_LONG);
                        return;
                    }
                    // Like the direct-open path, this TableBiz reports to its own listener, not to
                    // this activity's onResponse.
                    TableBiz tableBiz = TableBiz.getNewBiz(
                            getApplicationContext(), new OnHttpListener() {

                                @Override
                                public void onResponse(Object jsonBean,
                                                       int requestCode) {
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("table", bean);
                                    startIntent(SelectFoodActivity.class, bundle);
                                    Utils.showToast(getApplicationContext(),
                                            tableName + "开台成功", Toast.LENGTH_SHORT);
                                    FoodRemarkCommon.remove(bean.getId());
                                }

                                @Override
                                public void onFailure(String msg,
                                                      int errorType, int requestCode) {
                                    Utils.showToast(getApplicationContext(),
                                            msg);
                                }
                            });
                    tableBiz.setTablesOpenOrClose(
                            MainApplication.getUserId_2(),
                            bean.getId(), "open", person_number);
                }

            });

        }
        customDialog2.show();
        // Focus is requested after show(), so isFocused() reflects the dialog's field when the
        // keyboard is toggled.
        person_number_et.requestFocus();
        onFocusChange(person_number_et.isFocused());
    }

    private void onFocusChange(final boolean hasFocus) {
        final boolean isFocus = hasFocus;
        // Runs 100 ms later, after show() has returned. It toggles the keyboard when the field had
        // focus and hides it otherwise.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                InputMethodManager imm = (InputMethodManager) person_number_et.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (isFocus) {
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                } else {
                    imm.hideSoftInputFromWindow(person_number_et.getWindowToken(), 0);
                }
            }
        }, 100);

    }

    /**
     * Closes any open progress dialog, creates the shared one on first use and shows it. The back
     * key finishes the activity only if more than 500 ms have passed since onCreate. Returning
     * false lets the dialog handle the key as well.
     */
    void showDialog() {
        dismissDialog();
        if (dialog == null) {
            dialog = FrameDialog.getProgressDialog(this, false);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        long newTime = System.currentTimeMillis();
                        if (Math.abs(newTime - firstTime) > 500) {
                            finish();
                        }
                    }
                    return false;
                }
            });
        }
        dialog.show();

    }

    /**
     * Exceptions from dismiss are caught and ignored, so callers can call this in any state.
     */
    void dismissDialog() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Same guard for the open-table dialog.
     */
    void dismissDialog2() {
        try {
            if (customDialog2 != null && customDialog2.isShowing()) {
                customDialog2.dismiss();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Same guard for the cancel-order dialog.
     */
    void dismissDialog3() {
        try {
            if (orderCancellDialog != null && orderCancellDialog.isShowing()) {
                orderCancellDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches mTableBiz's listener and disposes the pending getAllDesks subscriptions, so
        // replies no longer reach this activity after it is destroyed.
        mTableBiz.setHttpListener(null);
        mDeskDisposables.clear();
    }

    /**
     * Grid adapter for the popup labels. It inflates a new item view for every position and reads
     * the label from mDataSource.
     */
    private class MyMultiplyChoiceAdapter extends BaseAbsAdapter<String> {

        public MyMultiplyChoiceAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = mInflater.inflate(R.layout.multiple_choice_item, null);
            TextView tv = (TextView) view.findViewById(R.id.multiply_name);
            tv.setText(mDataSource.get(position));
            return view;
        }
    }

    PopupWindow headPopWin = null;

    @Override
    protected void onReceiveBroadcast(int what, Bundle data) {
        // Broadcasts are handled only while ActivityUtils reports this screen in the foreground.
        if (ActivityUtils.isForeground(this)) {
            GreenDeskBean greenDesk = greenDeskBeanDao.queryBuilder().unique();
            switch (what) {
                // 36867 comes from the clear and cancel replies in onResponse. It reloads the
                // current page with the same cache-then-fetch logic as onPullDownToRefresh, except
                // that the idle and using branches keep their grids when there is no cache.
                case 36867:
                    switch (mCurrIndex) {
                        case SLID_TO_ALL:
                            if (greenDesk == null) {
                                checkUpdate = 2;
                                getAllDesks(MainApplication.getShopId(),
                                        MainApplication.getInstance().dbConfig.getToken(), "", mSearchKey,
                                        Long.valueOf(DateUtils.getTimestamp(DateUtils.getCurrentTime_Today())), checkUpdate);
                            } else {
                                dismissDialog();
                                mSvAllT.onRefreshComplete();
                                Log.e("TablesActivity", "加载缓存检查更新");
                                allExistTx.setVisibility(View.GONE);
                                List<TableResponse> data1 = greenDesk.getData();
                                mAllTableAdapter.update(data1);
                                checkUpdate = 2;
                                getAllDesks(MainApplication.getShopId(),
                                        MainApplication.getInstance().dbConfig.getToken(), "", mSearchKey,
                                        greenDesk.getInfo().getLast_update_time(), checkUpdate);
                            }
                            break;
                        case SLID_TO_IDLE:
                            dismissDialog();
                            mSvIdleT.onRefreshComplete();
                            if (greenDesk != null && mAllTableAdapter.getCount() != 0) {
                                delExistTx.setVisibility(View.GONE);
                                List<TableResponse> data1 = greenDesk.getData();
                                List<TableResponse> tableResponses = new ArrayList<>();
                                for (int i = 0; i < data1.size(); i++) {
                                    if (data1.get(i).getUse_state().equals("0")) {
                                        tableResponses.add(data1.get(i));
                                    }
                                }
                                if (tableResponses.size() > 0) {
                                    mIdleTableAdapter.update(tableResponses);
                                } else {
                                    delExistTx.setVisibility(View.VISIBLE);
                                    mIdleTableAdapter.update(null);
                                }
                            } else {
                                delExistTx.setVisibility(View.VISIBLE);
                            }
                            break;
                        case SLID_TO_USING:
                            dismissDialog();
                            mSvUsingT.onRefreshComplete();
                            if (greenDesk != null && mAllTableAdapter.getCount() != 0) {
                                usingExistTx.setVisibility(View.GONE);
                                List<TableResponse> data1 = greenDesk.getData();
                                List<TableResponse> tableResponses = new ArrayList<>();
                                for (int i = 0; i < data1.size(); i++) {
                                    if (data1.get(i).getUse_state().equals("1")) {
                                        tableResponses.add(data1.get(i));
                                    }
                                }
                                if (tableResponses.size() > 0) {
                                    mUsingTableAdapter.update(tableResponses);
                                } else {
                                    usingExistTx.setVisibility(View.VISIBLE);
                                    mUsingTableAdapter.update(null);

                                }
                            } else {
                                usingExistTx.setVisibility(View.VISIBLE);

                            }
                            break;

                        default:
                            break;
                    }


                    break;

                default:
                    break;
            }
        }
    }


}
