/*
 * Shows the shop's items grouped by category, with category names in a left list and the items of
 * one category, or of all, in a swipeable list on the right. Data is loaded first from a single
 * cached greenDAO row and then refreshed from the server by last update time. Each load rebuilds
 * the category list (mDataSource), the parallel name list and the visible rows, then re-applies
 * the chosen category through initSelect. Swipe actions and clear-all go through PrinterBiz, and
 * the shelf toggle inside rows goes through ProductBiz; both report back to onResponse, keyed by
 * the request code set just before each call.
 */
package com.milania.hdblite;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.milania.hdblite.adapter.FoodManagementAdapter;
import com.milania.hdblite.adapter.FoodManagementTypeAdapter;
import com.milania.hdblite.app.MainApplication;
import com.milania.hdblite.biz.PrinterBiz;
import com.milania.hdblite.biz.ProductBiz;
import com.milania.hdblite.constant.RetrofitService;
import com.milania.hdblite.db.DbConfig;
import com.milania.hdblite.model.FoodBean;
import com.milania.hdblite.model.FoodInventoryInfo;
import com.milania.hdblite.model.FoodList;
import com.milania.hdblite.model.greenDao.food.GreenFoodBean;
import com.milania.hdblite.model.greenDao.food.GreenFoodBeanDao;
import com.milania.hdblite.widget.AlertDialog;
import com.landatia.library.activity.BaseActivity;
import com.landatia.library.constants.BaseConstants;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.ToastUtils;
import com.landatia.library.utils.Utils;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as click, HTTP and dialog listener at once; view ids pick the click branch and request
 * codes pick the response branch.
 */
public class FoodManagementActivity extends BaseActivity implements View.OnClickListener, OnHttpListener,AlertDialog.OnDialogButtonClickListener {
    /**
     * Request code used when opening CreateSingleFoodActivity to edit a tapped row;
     * onActivityResult only acts on this code.
     */
    protected static final int REQUESTCODE = 0x01;
    private View mProgressBar;
    private DbConfig mDbConfig;
    private TextView mTitle;
    private ImageView mAddMark;
    private TextView mAllFoodTv;
    private SwipeRecyclerView mRecyclerView; //当前展示的是全部菜品,都是多种类型的菜品
    private FoodManagementTypeAdapter mFoodTypeAd; //左边菜品类型Adapter
    private FoodManagementAdapter mFoodAd; //右边菜品Adapter
    private List<String> mFoodTypeList = new ArrayList<>(); //菜品种类名称
    private List<FoodInventoryInfo> mAllFoodListData = new ArrayList<>(); //菜品数据源
    private List<FoodList> mDataSource = new ArrayList<>(); //菜品类型数据源
    private Button mFoodTypeBtn; //全部种类按钮
    private ListView mFoodTypeListv;
    private static final int DELETE_ALL_FOODS = 1010;
    /**
     * Value 2 is used for every plain load; 1 is set only for the follow-up request made when the
     * server flags fresh data, and the empty-list branch of getAllFoods checks for it.
     */
    private int checkUpdate = 2; //检测服务器更新

    private static final int REQUEST_GET_ALL_FOOD = 100;

    private PrinterBiz mPrinterBiz;

    /**
     * Row index of the last swipe-menu tap; changeFoodState and deletedishes read the item at this
     * index.
     */
    private int mCurrentPosition;//当前选择在菜单上的位置

    private static final int CHANGE_FOOD_STATE_CODE = 1000;
    private static final int DELETE_SINGLE_FOOD_CODE = 10000;

    private ProductBiz mProductBiz;    //商品接口
    private View dataView;
    private View emptyView;
    private View emptyViewGoods;    //无商品提示

    /**
     * Index into mDataSource of the chosen category, or -1 when all items are shown; initSelect
     * restores it after every reload.
     */
    private int mCurrentTypePosition = 0; //当前种类位置

    private static final int REQUEST_UPDATE_FOOD_STATE = 101;

    private GreenFoodBeanDao greenFoodBeanDao;
    private GreenFoodBean greenFoodBean;

    @Override
    protected void onCreate(Bundle savedInstanceState, String name) {
        // Only sets the layout; views are looked up in findView and data is loaded in initialize.
        setContentView(R.layout.activity_food_management);
    }

    private PopupWindow popwin;

    @Override
    protected void findView() {
        // Created here because initialize and the response handlers read the shop type from it.
        mDbConfig = new DbConfig(this);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mProgressBar = findViewById(R.id.base_progress_bar);
        findViewById(R.id.tv_create_Item).setOnClickListener(this);
        dataView = findViewById(R.id.rl_content_data);
        emptyView = findViewById(R.id.empty_comtent_view);
        emptyViewGoods = findViewById(R.id.empty_comtent_goods_view);
        emptyView.setVisibility(View.GONE);
        emptyViewGoods.setVisibility(View.GONE);
        mPrinterBiz = PrinterBiz.getNewBiz(FoodManagementActivity.this, this);

        //大加号点击以后弹框口
        mAddMark = (ImageView) findViewById(R.id.btn_next_step1);
        // Opens the popup menu built by initPopupWindow.
        mAddMark.setOnClickListener(this);

        mAllFoodTv = (TextView) findViewById(R.id.title);
        mFoodTypeBtn = (Button) findViewById(R.id.tvFoodType);
        mFoodTypeBtn.setOnClickListener(this);

        mFoodTypeListv = (ListView) findViewById(R.id.left_listview);
        mFoodTypeAd = new FoodManagementTypeAdapter(this);
        mFoodTypeListv.setAdapter(mFoodTypeAd);

        mFoodTypeListv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, final View view, final int position, long id) {
                // Taps are ignored while the progress bar view is visible, so the lists are not
                // swapped during a load.
                if (mProgressBar.getVisibility() == View.VISIBLE) return;
                mRecyclerView.smoothCloseMenu(); //关闭侧滑菜单
                // The rows are replaced 50 ms after the open swipe menu starts closing, not at
                // once.
                new Handler().postDelayed(new Runnable() { //延迟50ms执行
                    @Override
                    public void run() {
                        updateTitleFoodType(position);
                        // Remembered so that initSelect can show the same category again after the
                        // next reload.
                        mCurrentTypePosition = position;

                        mFoodTypeBtn.setBackgroundResource(R.color.transparent);
                        mFoodTypeBtn.setTextColor(getResources().getColor(R.color.color_2b1002));
                        TextView typeTx = (TextView) view.findViewById(R.id.tx_food_type);
                        mAllFoodTv.setText(typeTx.getText());
                        mAllFoodListData.clear();
                        // Position in the left list is used as an index into mDataSource, which
                        // holds the categories in the same order as the names given to the type
                        // adapter.
                        mAllFoodListData.addAll(mDataSource.get(position).getList());//菜品
                        mFoodAd.replaceData(mAllFoodListData);
                    }
                }, 50);
            }
        });

        mFoodAd = new FoodManagementAdapter(R.layout.item_food_management, mAllFoodListData);
        mRecyclerView = (SwipeRecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));// 布局管理器。

        mRecyclerView.addItemDecoration(new DefaultItemDecoration(ContextCompat.getColor(this, R.color.dash_line)));// 添加分割线。
        // 监听item的点击事件
        mRecyclerView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                if (mProgressBar.getVisibility() == View.VISIBLE) return;
                //添加、编辑菜品
                FoodPosition = position;
                Intent i = new Intent();
                i.putExtra("has_data", true);
                // The tag is the category that holds the tapped item (also in the "all" view).
                i.putExtra("tag_name", tagNameOf(mAllFoodListData.get(position)));
                i.putExtra("FoodInfo", (Serializable) mAllFoodListData.get(position));
                i.setClass(FoodManagementActivity.this, CreateSingleFoodActivity.class);
                startActivityForResult(i, REQUESTCODE);
            }
        });
        mRecyclerView.setSwipeMenuCreator(creator);
        // 菜单点击监听。//左右滑出菜单
        mRecyclerView.setOnItemMenuClickListener(mMenuItemClickListener);
        mRecyclerView.setAdapter(mFoodAd);
        mFoodAd.SetOnUpdateFoodStateListener(new FoodManagementAdapter.OnUpdateFoodStateListener() {
            @Override
            public void setFoodState(List<FoodInventoryInfo> foodList, FoodInventoryInfo SingleFoodList) {
                // Tags the request so the reply arrives in onResponse as
                // REQUEST_UPDATE_FOOD_STATE, which redraws the list.
                mProductBiz.addRequestCode(REQUEST_UPDATE_FOOD_STATE);
                mProductBiz.updateFoodIsShelves(MainApplication.getUserId_2(), SingleFoodList.getId(), SingleFoodList.getState());
                // When the adapter passes back this same list object, clear() would empty it
                // before addAll, so the copy is only done for a different list.
                if (foodList != mAllFoodListData) {
                    mAllFoodListData.clear();
                    mAllFoodListData.addAll(foodList);
                }
            }
        });
    }

    /**
     * Walks the categories in order and returns the name of the first one whose list contains the
     * item, or null if none does.
     */
    private String tagNameOf(FoodInventoryInfo food) {
        for (FoodList foodList : mDataSource) {
            if (foodList.getList().contains(food)) {
                return foodList.getTag_name();
            }
        }
        return null;
    }

    //更新左侧种类选中状态
    private void updateTitleFoodType(int position) {
        // -1 is passed when all items are shown, so no left row is highlighted.
        mFoodTypeAd.setViewColor(position);
        mFoodTypeAd.notifyDataSetChanged();
    }

    /**
     * Builds the popup once; onClick keeps the returned window in popwin and reuses it on later
     * taps.
     */
    private PopupWindow initPopupWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.food_select_pop, null, false);
        popwin = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popwin.setBackgroundDrawable(new BitmapDrawable());
        //准备可获取焦点，设置事件，否则外面点击不会消失
        popwin.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        // For shop type "6" the clerk and to-shop entries are hidden, so only the remaining
        // entries can be tapped.
        if (mDbConfig.getShopType().equals("6")) { //商超
            view.findViewById(R.id.select_clerk_tx).setVisibility(View.GONE);
            view.findViewById(R.id.select_toshop_rl).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.select_clerk_tx).setVisibility(View.VISIBLE);
            view.findViewById(R.id.select_toshop_rl).setVisibility(View.VISIBLE);
        }
        // All popup entries report to this activity's onClick, which dismisses the popup before
        // acting.
        view.findViewById(R.id.select_wait_tx).setOnClickListener(this);
        view.findViewById(R.id.select_clerk_tx).setOnClickListener(this);
        view.findViewById(R.id.select_toshop_tx).setOnClickListener(this);
        view.findViewById(R.id.select_paybill_tx).setOnClickListener(this);//清空菜品
        return popwin;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null intent, such as when the edit screen is closed without a result, leaves the list
        // unchanged.
        if (data == null) return;
        if (requestCode == REQUESTCODE) {
            FoodInventoryInfo info = (FoodInventoryInfo) data.getSerializableExtra("FoodInfo");
            // Only daily sales count, inventory and shelf state are copied back onto the row at
            // FoodPosition; the other fields of the edited item are not taken.
            mAllFoodListData.get(FoodPosition).setDay_sell_number(info.getDay_sell_number());
            mAllFoodListData.get(FoodPosition).setInventory(info.getInventory());
            mAllFoodListData.get(FoodPosition).setState(info.getState());
            mFoodAd.replaceData(mAllFoodListData);
        }
    }

    @Override
    protected void initialize() {
        // Needs mDbConfig and the views from findView; the title wording depends on whether the
        // shop type is "6".
        if (mDbConfig.getShopType().equals("6")) { //商超
            mTitle.setText("商品管理");
        } else {
            mTitle.setText("菜品管理");
        }
        greenFoodBeanDao = MainApplication.getInstance().getDaoSession().getGreenFoodBeanDao();
        // Content and empty views stay invisible until the cache or the server fills the lists.
        dataView.setVisibility(View.INVISIBLE);
        if (mDbConfig.getShopType().equals("6")) { //商超
            emptyViewGoods.setVisibility(View.INVISIBLE);
        } else {
            emptyView.setVisibility(View.INVISIBLE);
        }
        // Starts in the "all" state, so the all-categories button is drawn as selected.
        mFoodTypeBtn.setBackgroundResource(R.color.color_2b1002);    //全部菜品初始背景色
        mFoodTypeBtn.setTextColor(getResources().getColor(R.color.white));

        mProductBiz = new ProductBiz(this);
        mProductBiz.setHttpListener(this);

        Bundle bundle = this.getIntent().getExtras();
        // Both branches load the same data; when the starting intent carries FoodInfo the rows are
        // also pushed to the adapter right away.
        if (bundle != null && bundle.containsKey("FoodInfo")) {
            initFoodData();
            mFoodAd.replaceData(mAllFoodListData);
        } else {
            initFoodData();
        }
    }


    private void initFoodData() {
        BaseConstants.wait_type_long=true;
        // The cache holds at most one row, because each server save deletes all rows before it
        // inserts, so unique() finds either that row or null.
        greenFoodBean = greenFoodBeanDao.queryBuilder().unique();
        if (greenFoodBean == null) {
            checkUpdate = 2;
            // With no cache, the current time is sent as the last update time and 2 as the check
            // flag.
            getAllFoods(System.currentTimeMillis(), checkUpdate);
        } else {
            if (mDbConfig.getShopType().equals("6")) { //商超
                emptyViewGoods.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
            dataView.setVisibility(View.VISIBLE);

            Log.e("FoodManagementActivity", "加载缓存检查更新");
            // The cached categories fill the screen at once, before the server check below
            // answers.
            List<FoodList> foodLists = greenFoodBean.getData();
            mDataSource.clear();
            mDataSource.addAll(foodLists);

            mFoodTypeList.clear();
            mAllFoodListData.clear();
            // The flat row list is the items of each category in category order; for example,
            // categories holding 2 and 3 items give 5 rows.
            for (int i = 0; i < foodLists.size(); i++) {
                mFoodTypeList.add(foodLists.get(i).getTag_name());//菜品种类
                mAllFoodListData.addAll(foodLists.get(i).getList());//菜品
            }
            mFoodTypeAd.update(mFoodTypeList);
            mFoodAd.replaceData(mAllFoodListData);

            initSelect();

            checkUpdate = 2;
            // Asks the server for changes since the time saved with the cache, so the cached view
            // can be replaced if newer data arrives.
            getAllFoods(Long.valueOf(greenFoodBean.getInfo().getLast_update_time()), checkUpdate);
        }
    }


    /**
     * Requests the item list and handles the reply inline; a non-empty list replaces the cache and
     * all lists, and an empty list may trigger one more request.
     */
    private void getAllFoods(final long last_update_time, final int checkUpdate) {
        RetrofitService.getAllFoods(last_update_time, checkUpdate).subscribe(new Observer<FoodBean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(FoodBean foodBean) {
                // Only code 200 changes anything; other codes show the server message and keep the
                // current lists.
                if (foodBean.getCode() == 200) {
                    List<FoodList> foodLists = foodBean.getData();
                    if (foodLists != null && foodLists.size() > 0) {
                        dismissHintProgressBar();
                        mDataSource.clear();
                        mDataSource.addAll(foodLists);

                        mFoodTypeList.clear();
                        mAllFoodListData.clear();
                        // The cache is only rewritten when the reply has info, since the next
                        // check reads its last update time from there.
                        if (foodBean.getInfo() != null) {
                            greenFoodBeanDao.deleteAll();
                            GreenFoodBean bean = new GreenFoodBean();
                            bean.setInfo(foodBean.getInfo());
                            bean.setData(foodBean.getData());
                            greenFoodBeanDao.insert(bean);
                        }
                        for (int i = 0; i < mDataSource.size(); i++) {
                            mFoodTypeList.add(mDataSource.get(i).getTag_name());
                            List<FoodInventoryInfo> list = mDataSource.get(i).getList();
                            mAllFoodListData.addAll(list);//菜品
                        }

                        if (mDbConfig.getShopType().equals("6")) { //商超
                            emptyViewGoods.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }
                        dataView.setVisibility(View.VISIBLE);

                    } else {    //无菜品情况
                        // This reads the field, not the parameter; it is 1 only after a fresh-flag
                        // follow-up was started. An empty reply to that follow-up clears
                        // everything and shows the empty view, while an empty reply to a plain
                        // check keeps the lists already shown.
                        if (FoodManagementActivity.this.checkUpdate == 1) {
                            dismissHintProgressBar();
                            dataView.setVisibility(View.GONE);
                            if (mDbConfig.getShopType().equals("6")) { //商超
                                emptyViewGoods.setVisibility(View.VISIBLE);
                            } else {
                                emptyView.setVisibility(View.VISIBLE);
                            }
                            mDataSource.clear();
                            mFoodTypeList.clear();
                            mAllFoodListData.clear();
                        }

                        // Example: the cache is at time T and the server answers with an empty
                        // list and fresh flag 1; the field becomes 1, a progress hint is shown and
                        // the request repeats with the returned time. Data in that reply replaces
                        // the cache, while another empty reply shows the empty view.
                        if (foodBean.getInfo() != null && foodBean.getInfo().getLast_update_fresh() == 1) {
                            Log.e("更新", "请求");
                            FoodManagementActivity.this.checkUpdate = 1;
                            showHintProgressBar("数据检查更新中...", true);
                            getAllFoods(Long.valueOf(foodBean.getInfo().getLast_update_time()), FoodManagementActivity.this.checkUpdate);
                        } else {
                            Log.e("更新", "不请求");
                        }
                    }
                    // Runs after both branches so the adapters and the chosen category follow
                    // whatever the lists now hold.
                    mFoodTypeAd.update(mFoodTypeList);
                    mFoodAd.replaceData(mAllFoodListData);

                    initSelect();
                } else {
                    ToastUtils.showShorTost(FoodManagementActivity.this, foodBean.getMessage());
                }
            }

            @Override
            public void onError(Throwable e) {
                // On a network error the progress hint is removed and the lists keep their current
                // contents.
                dismissHintProgressBar();
                if (e != null) {
                    Log.e("TAG", e.getMessage() + "");
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads from the cache and checks the server each time the screen returns, for example
        // after CreateFoodActivity adds an item.
        initFoodData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_next_step1:
                if (mProgressBar.getVisibility() == View.VISIBLE) return;
                // The popup is built on first use only.
                if (popwin == null) {
                    initPopupWindow();
                }
                popwin.showAsDropDown(mAddMark);
                break;
            case R.id.select_wait_tx: //排号
                popwin.dismiss();
                Bundle bundle = new Bundle();
                bundle.putInt("type", 3);
                // Opens DeskManageActivity with type 3 for the waiting-number entry.
                startIntent(DeskManageActivity.class,bundle);
                break;
            case R.id.select_clerk_tx:
                popwin.dismiss();
                startIntent(CreateSingleFoodActivity.class);
                break;
            case R.id.select_toshop_tx:
            case R.id.tv_create_Item://新增
                // tv_create_Item can be tapped before the popup was ever built, so popwin may
                // still be null here.
                if (popwin != null) popwin.dismiss();
                Bundle b = new Bundle();
                b.putInt("from",2);
                // Both the popup entry and the create button open CreateFoodActivity with from set
                // to 2.
                startIntent(CreateFoodActivity.class,b);
                break;
            case R.id.select_paybill_tx://清空菜品
                popwin.dismiss();
                String strMess = mDbConfig.getShopType().equals("6") ? "是否清空商品?" : "是否清空菜品？";
                // The answer arrives in onDialogButtonClick, which sends the clear request only on
                // the right button.
                new AlertDialog(this, "", strMess, true, 0, this).show();
                break;
            case R.id.tvFoodType: //全部种类
                mFoodTypeListv.setSelector(R.color.transparent);
                // Passing -1 clears the left highlight; -1 also marks the "all" state for reloads.
                updateTitleFoodType(-1);
                mCurrentTypePosition = -1;

                mFoodTypeBtn.setBackgroundResource(R.color.color_2b1002);
                mAllFoodTv.setText(mFoodTypeBtn.getText());
                mFoodTypeBtn.setTextColor(getResources().getColor(R.color.white));
                mAllFoodListData.clear();
                // Rebuilds the flat list from every category in order, the same way a load does.
                for (int i = 0; i < mDataSource.size(); i++) {
                    List<FoodInventoryInfo> list = mDataSource.get(i).getList();
                    for (int j = 0; j < list.size(); j++) {
                        mAllFoodListData.add(list.get(j));
                    }
                }
                mFoodAd.replaceData(mAllFoodListData);
                break;
        }
    }

    @Override
    public void onResponse(Object result, int requestcode) {
        // Loaded on demand so the state-change branch can send the cached last update time.
        if (greenFoodBean == null) {
            greenFoodBean = greenFoodBeanDao.queryBuilder().unique();
        }
        switch (requestcode) {
            case DELETE_SINGLE_FOOD_CODE: //删除菜品
                if (result instanceof String) {
                    Utils.showToast(FoodManagementActivity.this, "菜品已删除");
                    // After deleting one item the cache is dropped and a full reload is requested
                    // with the current time, so the next load writes a new cache.
                    greenFoodBeanDao.deleteAll();
                    checkUpdate = 2;
                    getAllFoods(System.currentTimeMillis(), checkUpdate);
                }
                break;
            case DELETE_ALL_FOODS: //清空菜品
                if (result instanceof String) {
                    // Clearing all items empties every list, shows the empty view and drops the
                    // cache, with no new server request.
                    dataView.setVisibility(View.GONE);
                    if (mDbConfig.getShopType().equals("6")) { //商超
                        emptyViewGoods.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    mDataSource.clear();
                    mFoodTypeList.clear();
                    mAllFoodListData.clear();
                    mFoodTypeAd.update(mFoodTypeList);
                    mFoodAd.replaceData(mAllFoodListData);

                    greenFoodBeanDao.deleteAll();
                }
                break;
            case CHANGE_FOOD_STATE_CODE:    //改变菜品状态
                if (result instanceof Boolean) {
                    boolean isTrue = ((boolean) result);
                    if (isTrue) {
                        Utils.showToast(FoodManagementActivity.this, "菜品状态改变");
                        checkUpdate = 2;
                        // Falls back to the current time when there is no cached row to take the
                        // last update time from.
                        getAllFoods(greenFoodBean != null ? Long.valueOf(greenFoodBean.getInfo().getLast_update_time()) : System.currentTimeMillis(), checkUpdate);
                    }
                }
                break;
            case REQUEST_UPDATE_FOOD_STATE: //改变商品状态
                // The adapter already holds the toggled state, since the listener copied its list
                // into mAllFoodListData before the request; this only redraws.
                mFoodAd.replaceData(mAllFoodListData);
                break;
        }
    }

    private void initSelect() {
        // The selection is skipped for the "all" state (-1) and when there are no categories.
        if (mCurrentTypePosition != -1 && mDataSource != null & mDataSource.size() > 0) {
            // A position past the last category (categories dropped) moves to the last one.
            if (mCurrentTypePosition >= mDataSource.size()) mCurrentTypePosition = mDataSource.size() - 1;
            // Example: with position 4 and only 3 categories left after a reload, position 2 is
            // shown and highlighted.
            updateTitleFoodType(mCurrentTypePosition);

            mFoodTypeBtn.setBackgroundResource(R.color.transparent);
            // mFoodTypeList and mDataSource are filled together, so the same index gives the name
            // and the items.
            mAllFoodTv.setText(mFoodTypeList.get(mCurrentTypePosition));
            mAllFoodListData.clear();
            mAllFoodListData.addAll(mDataSource.get(mCurrentTypePosition).getList());
            mFoodAd.replaceData(mAllFoodListData);
        }
    }

    @Override
    public void onFailure(String error, int code, int requestcode) {
        // Every failed request shows its error text and leaves the lists as they are.
        Utils.showToast(FoodManagementActivity.this, error);
    }

    /**
     * 创建菜单：
     */
    private SwipeMenuCreator creator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
            // Each button is 90 dp wide, converted to pixels for the current screen.
            int width = dp2px(90);
            // The adapter's view type picks the first button: type 0 gets the on-shelf button, any
            // other type the off-shelf one. Delete is second in both cases, matching the menu
            // positions 0 and 1 handled in mMenuItemClickListener.
            if (mFoodAd.getItemViewType(viewType) == 0) {
                // 添加右侧的

                {
                    // Height -1 is MATCH_PARENT, so the button fills the row's height.
                    SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext())
                            .setBackground(new ColorDrawable(getResources().getColor(R.color.up_color)))
                            .setHeight(-1)
                            .setWidth(width)
                            .setText("上架")
                            .setTextSize(18)
                            .setTextColor(Color.WHITE);
                    // 各种文字和图标属性设置。
                    rightMenu.addMenuItem(deleteItem);
                }
                {
                    SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext())
                            .setBackground(getResources().getDrawable(R.drawable.btn_left0))
                            .setHeight(-1)
                            .setWidth(width)
                            .setImage(getResources().getDrawable(R.drawable.delete_icon))
                            .setText("删除")
                            .setTextSize(18)
                            .setTextColor(Color.WHITE);
                    // 各种文字和图标属性设置。
                    rightMenu.addMenuItem(deleteItem);
                }
            } else {
                {
                    SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext())
                            .setBackground(new ColorDrawable(getResources().getColor(R.color.down_color)))
                            .setHeight(-1)
                            .setWidth(width)
                            .setText("下架")
                            .setTextSize(18)
                            .setTextColor(Color.WHITE);
                    // 各种文字和图标属性设置。
                    rightMenu.addMenuItem(deleteItem);
                }
                {
                    SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext())
                            .setBackground(getResources().getDrawable(R.drawable.btn_left0))
                            .setHeight(-1)
                            .setWidth(width)
                            .setImage(getResources().getDrawable(R.drawable.delete_icon))
                            .setText("删除")
                            .setTextSize(18)
                            .setTextColor(Color.WHITE);
                    rightMenu.addMenuItem(deleteItem);// 添加一个菜单。
                }

            }
        }
    };

    private int dp2px(int dp) {
        // Converts with the display density and truncates; at density 2.0, 90 dp gives 180 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private int FoodPosition;

    /**
     * RecyclerView的Item的Menu点击监听。
     */
    private OnItemMenuClickListener mMenuItemClickListener = new OnItemMenuClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, int position) {
            // Saved before the menu closes so the request helpers below read the tapped row.
            mCurrentPosition = position;
            menuBridge.closeMenu();
            switch (menuBridge.getPosition()) {//点击的菜单位置
                case 1:
                    // The id is read from mAllFoodListData before the row is removed from the
                    // adapter; reversing these two steps would read a different row.
                    deletedishes();
                    mFoodAd.remove(mCurrentPosition);
                    break;
                case 0:
                    // Sends the row's current state; the reply arrives under
                    // CHANGE_FOOD_STATE_CODE and triggers a reload.
                    changeFoodState();
                    break;
            }
        }
    };

    private void changeFoodState() {
        mPrinterBiz.addRequestCode(CHANGE_FOOD_STATE_CODE);
        // Depends on mCurrentPosition having been set by the swipe-menu listener.
        mPrinterBiz.changeFoodState(mAllFoodListData.get(mCurrentPosition).getId(), mAllFoodListData.get(mCurrentPosition).getState());
    }

    private void deletedishes() {
        mPrinterBiz.addRequestCode(DELETE_SINGLE_FOOD_CODE);
        // Single deletion sends the row id with "0"; clear-all sends an empty id with "1".
        mPrinterBiz.deleteFood(mAllFoodListData.get(mCurrentPosition).getId(), "0");
    }

    @Override
    public void onDialogButtonClick(int whitch, boolean isRight) { //清空菜品
        // Only the right button confirms; the other button does nothing.
        if (isRight) {
            mPrinterBiz.addRequestCode(DELETE_ALL_FOODS);
            mPrinterBiz.deleteFood("", "1");
        }
    }
}
