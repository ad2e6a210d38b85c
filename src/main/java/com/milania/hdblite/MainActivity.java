/*
 * Main screen after login: a sliding left menu switches the content frame between a home fragment,
 * picked by the stored shop type, and a settings fragment. At start it stores the push id, starts
 * printer services for shop type "1" and checks for app updates. Off mobile, it also loads the
 * goods catalogue into the shared GoodsCode cache. Replies from the business objects come back
 * through onResponse or onFailure and are told apart by request code (30 goods, 999 logout) or by
 * response type. Update downloads report through onInit, onDownload, onComplete and onError, which
 * drive one progress dialog and end in an install that first checks the signature.
 */
package com.milania.hdblite;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.milania.hdblite.app.MainApplication;
import com.milania.hdblite.biz.UserBiz;
import com.milania.hdblite.biz.VersionBiz;
import com.milania.hdblite.common.BeepCommon;
import com.milania.hdblite.common.FoodRemarkCommon;
import com.milania.hdblite.common.FoodSelectCommon;
import com.milania.hdblite.common.SyncCommon;
import com.milania.hdblite.db.DBAppVersion;
import com.milania.hdblite.db.DbConfig;
import com.milania.hdblite.download.HttpDownloadUtils;
import com.milania.hdblite.download.HttpDwonloadListener;
import com.milania.hdblite.fragment.HomeNewFragment;
import com.milania.hdblite.fragment.SettingFragment;
import com.milania.hdblite.model.MetaResponnse;
import com.milania.hdblite.model.VersionResponse;
import com.milania.hdblite.model.VersionResponseList;
import com.milania.hdblite.receiver.Receiver;
import com.milania.hdblite.service.MainService;
import com.milania.hdblite.service.PrinterProxyService;
import com.milania.hdblite.supermarket.biz.GoodsBiz;
import com.milania.hdblite.supermarket.fragment.HomeShopFragment;
import com.milania.hdblite.supermarket.model.Goods;
import com.milania.hdblite.supermarket.model.GoodsCode;
import com.milania.hdblite.widget.CustomDialog;
import com.milania.hdblite.widget.VersionUpdateDialog;
import com.landatia.library.activity.BaseActivity;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.APPUtils;
import com.landatia.library.utils.SDCardUtil;
import com.landatia.library.utils.Utils;
import com.landatia.library.widget.slidingmenu.SlidingMenu;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * 功能:窗口操作界面
 */
@SuppressLint("DefaultLocale")
public class MainActivity extends BaseActivity implements View.OnClickListener,
        OnHttpListener, VersionUpdateDialog.OnUpgradeListener, HttpDwonloadListener {

    /**
     * Built by getMenu in findView and attached over the activity content; toggled from the menu
     * items and the ll_menu button.
     */
    private SlidingMenu menu;
    /**
     * Created in initialize; shop type, printer flags and session values read here decide which
     * services start and which home fragment is shown.
     */
    private DbConfig mDbConfig;
    /**
     * 左侧菜单按钮
     */
    private TextView mTvHome, mTvSetting;
    /**
     * 视图fragment
     */
    private HomeNewFragment homeNewFragment;
    private SettingFragment mSettingsFragment;
    /**
     * Holds the most recent transaction begun by replaceView; each call replaces it.
     */
    private FragmentTransaction transaction;
    private HomeShopFragment homeShopFragment;

    /**
     * Set in onCreate, so getInstance returns null until the activity has been created once.
     */
    public static MainActivity instance;
    /**
     * 升级模块
     */
    private VersionBiz mVersionBiz;

    /**
     * 获取版本列表
     */
    private VersionResponseList mVersionList;
    /**
     * 当前最新版本
     */
    private VersionResponse mVersionResp;
    /**
     * 升级提示框
     */
    private ProgressDialog mProgressDialog;
    /**
     * 下载类
     */
    private HttpDownloadUtils mHttpDownloadUtils;
    /**
     * 有数据库的工具类对象
     */
    private DBAppVersion mDBAppVersion;
    /**
     * Header button that opens and closes the sliding menu.
     */
    private LinearLayout ll_menu;

    public static MainActivity getInstance() {
        return instance;
    }
    private TextView shopNameTx;

    /**
     * Fires for every fragment attached, but the null checks make it act only when a field is
     * still empty, which is the case for fragments the manager recreates itself; replaceView
     * assigns its field before adding. Capturing and hiding them lets replaceView reuse and show
     * them instead of adding a second copy.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (homeNewFragment == null && fragment instanceof HomeNewFragment) {
            homeNewFragment = (HomeNewFragment) fragment;
            getSupportFragmentManager().beginTransaction().hide(homeNewFragment).commit();
        }
        else if (mSettingsFragment == null && fragment instanceof SettingFragment) {
            mSettingsFragment = (SettingFragment) fragment;
            getSupportFragmentManager().beginTransaction().hide(mSettingsFragment).commit();
        }
        else if(homeShopFragment == null && fragment instanceof HomeShopFragment){
          homeShopFragment=(HomeShopFragment) fragment;
            getSupportFragmentManager().beginTransaction().hide(homeShopFragment).commit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState, String title) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // instance is only assigned after the layout is set, so callers of getInstance never see
        // an activity without content.
        setContentView(R.layout.main);
        instance = this;
    }

    // 设置菜单监听器
    View.OnClickListener mMenuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 当点击某个菜单项时，都会过渡到此处，做TAB等的切换功能
            Bundle mBundle = new Bundle();
            // Both menu items go through replaceView; the menu is then closed or opened by toggle
            // whatever was clicked.
            switch (v.getId()) {
                case R.id.home_tv:// 首页
                    replaceView(R.id.home_tv);
                    break;
                case R.id.setting_tv:// 设置页
                    replaceView(R.id.setting_tv);
                    break;
            }
            menu.toggle();
        }
    };

    private TextView mUserTv, mTitleTv;

    @Override
    protected void findView() {
        menu = getMenu();// 菜单转场
        menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        // The logout button lives in the menu layout, so it is looked up on the menu view rather
        // than on the activity.
        menu.findViewById(R.id.exitLoginBtn).setOnClickListener(this);
        mTvHome = (TextView) findViewById(R.id.home_tv);
        mTvHome.setOnClickListener(mMenuClickListener);
        mTvSetting = (TextView) findViewById(R.id.setting_tv);
        mTvSetting.setOnClickListener(mMenuClickListener);
        mUserTv = (TextView) findViewById(R.id.userName_tv);
        // initialize writes into mUserTv and shopNameTx, so this method must have run before
        // initialize.
        shopNameTx = (TextView) findViewById(R.id.shop_name_tv);
        findViewById(R.id.btn_order1).setOnClickListener(this);// 订单
        mTitleTv = (TextView) findViewById(R.id.shopTitle_tv);
        ll_menu = (LinearLayout) findViewById(R.id.ll_menu);
        ll_menu.setOnClickListener(this);
    }

    //menu相关
    public SlidingMenu getMenu() {
        SlidingMenu menu = new SlidingMenu(this);
        menu.setMode(SlidingMenu.LEFT);
        menu.setShadowWidthRes(R.dimen.dp_15);
        menu.setShadowDrawable(R.drawable.shadow);
        // On mobile the content keeps a narrow behind offset; otherwise the larger offset resource
        // is used, leaving the opened menu narrower.
        if (MainApplication.getInstance().isIsMobile()) {
            menu.setBehindOffsetRes(R.dimen.dp_100);
        } else {
            menu.setBehindOffsetRes(R.dimen.dp_999);
        }
        // 设置淡入淡出的程度
        menu.setFadeDegree(0.35f);
        menu.setMenu(R.layout.menu);
        return menu;
    }

    @Override
    protected void initialize() {
        mDbConfig = new DbConfig(this);
        // The registration id is only stored when the push library has one; an empty id leaves the
        // previous stored value.
        if (!TextUtils.isEmpty(JPushInterface.getRegistrationID(this)))
            mDbConfig.setDeviceId(JPushInterface.getRegistrationID(this));
        // 启动打印机监听服务
        if (!TextUtils.isEmpty(MainApplication.getUser_2().getPrint_url())
                && mDbConfig.isBluetooth() && mDbConfig.getShopType().equals("1"))
            startService(new Intent(this, MainService.class));
        // The time tick registered here is released again in userExit under the same condition.
        if (mDbConfig.getPrinterProxy() && mDbConfig.getShopType().equals("1")) {
            MainApplication.getInstance().registTimeTick();
            startService(new Intent(this, PrinterProxyService.class));
        }

        // 检测之前未完成的任务
        mDbConfig.setIsCheckAndClear(true);
        // 进度条
        mProgressDialog = new ProgressDialog(this);
        // 设置风格为长形风格
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // This activity becomes the download listener, so progress and result callbacks below
        // drive mProgressDialog.
        mHttpDownloadUtils = HttpDownloadUtils.getInstance(this);
        mHttpDownloadUtils.setListener(this);
        mVersionBiz = new VersionBiz(this);
        mVersionBiz.setHttpListener(this);

        mVersionBiz.uploadUserInfo(MainActivity.this);
        // false marks an automatic check: a version the user postponed stays hidden and no
        // "already latest" toast appears.
        checkVersion(false);
        mDBAppVersion = new DBAppVersion(this);
        mUserTv.setText(mDbConfig.getUserMobile());
        shopNameTx.setText(mDbConfig.getShopName());
        // Shows the home fragment that matches the shop type as the first view.
        replaceView(R.id.home_tv);
        if (!MainApplication.getInstance().isIsMobile()) {
            goodsBiz = new GoodsBiz(this);
            goodsBiz.setHttpListener(this);
            // Request code 30 routes the goods reply into the GoodsCode cache in onResponse.
            goodsBiz.addRequestCode(30);
            goodsBiz.getGoodsList();

        }
    }
   private GoodsBiz goodsBiz;
    /**
     * Same non-mobile condition as in initialize, so goodsBiz is set whenever it is used here.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if(!MainApplication.getInstance().isIsMobile()){
          // onResponse skips codes already cached, so the caches are emptied first to make the
          // reloaded list replace old entries rather than be ignored.
          if( GoodsCode.getInstance().getGood()!=null){
              GoodsCode.getInstance().getGood().clear();
          }

            if (!Utils.isCollectionEmpty(GoodsCode.getInstance().getDrinks())) {
                GoodsCode.getInstance().getDrinks().clear();
            }


            if (!Utils.isCollectionEmpty(GoodsCode.getInstance().getFruits())) {
                GoodsCode.getInstance().getFruits().clear();
            }

            goodsBiz.addRequestCode(30);
            goodsBiz.getGoodsList();

        }
    }

    private boolean isForUserCheck = false;
    public boolean isNeedUpdate = false;// 是否有可用的新版本

    /**
     * flag is true for a user-started check; it is kept in isForUserCheck and read when the
     * VersionResponseList arrives in onResponse.
     */
    public void checkVersion(boolean flag) {
        isForUserCheck = flag;
        // Creates the version client on demand, so the method also works if called before
        // initialize.
        if (mVersionBiz == null) {
            mVersionBiz = new VersionBiz(this);
            mVersionBiz.setHttpListener(this);
        }
        mVersionBiz.getNewestVersion();
    }


    private Fragment fragment = null;

    /**
     * @param id 替换新的视图显示
     *
     */
    private synchronized void replaceView(int id) {
        transaction = getSupportFragmentManager().beginTransaction();
        if (fragment != null)
            transaction.hide(fragment);
        mTvHome.setSelected(false);
        mTvSetting.setSelected(false);
        switch (id) {
            case R.id.home_tv:// 店面
                mTvHome.setSelected(true);
                // "1" (catering) uses HomeNewFragment with the shop name as title when a user is
                // loaded; "6" uses HomeShopFragment for stock in and out.
                switch (mDbConfig.getShopType()) {
                    case "1"://餐饮
                        if (homeNewFragment == null) {// 店面
                            homeNewFragment = new HomeNewFragment();
                            transaction.add(R.id.frameLayout, homeNewFragment);
                        }
                        mTitleTv.setText(R.string.menu_waiter);
                        if(MainApplication.getUser_2()!=null){
                            mTitleTv.setText(""+MainApplication.getUser_2().getShop_name());
                        }
                        fragment = homeNewFragment;
                        break;

                    case "6":
                        if(homeShopFragment==null){
                            homeShopFragment=new HomeShopFragment();
                            transaction.add(R.id.frameLayout,homeShopFragment);
                        }
                        mTitleTv.setText("商品入库/出库");
                        fragment=homeShopFragment;
                        break;
                }
                break;
            case R.id.setting_tv:// 设置
                mTvSetting.setSelected(true);
                if (mSettingsFragment == null) {
                    mSettingsFragment = new SettingFragment();
                    transaction.add(R.id.frameLayout, mSettingsFragment);
                }
                mTitleTv.setText(R.string.menu_setting);
                fragment = mSettingsFragment;
                break;
        }
        if (fragment != null) {
            transaction.show(fragment);
            // Allowing state loss lets the switch go through even when it is called after the
            // activity state was saved.
            transaction.commitAllowingStateLoss();
        }
    }

    VersionUpdateDialog mVersionUpdateDialog = null;

    /**
     * 显示升级提示框
     *
     * @param mVersion
     */
    private void showVersionUpdate(VersionResponse mVersion) {
        // The dialog is built once with the first version passed in; later calls show that same
        // instance again.
        if (mVersionUpdateDialog == null) {
            mVersionUpdateDialog = new VersionUpdateDialog(this, mVersion, this);
        }
        mVersionUpdateDialog.showDialog();
    }

    private boolean isExit = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back pressed twice within 3 seconds exits: the first press shows a toast and
                // sets isExit, and the timer (3000 ms total, 1000 ms ticks) clears it when it
                // finishes. Example: presses at 0 s and 2 s exit; presses at 0 s and 4 s only show
                // the toast twice. Returning true consumes every back press.
                if (!isExit) {
                    Utils.showToast(this, getString(R.string.sys_exit),
                            Toast.LENGTH_SHORT);
                    isExit = true;
                    new CountDownTimer(3000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                        }

                        @Override
                        public void onFinish() {
                            isExit = false;
                        }
                    }.start();
                } else {
                    requestExit();
                }
                return true;
        }
        return false;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The order button opens OrdersActivity, the logout button asks for confirmation, and
            // the header menu button opens or closes the side menu.
            case R.id.btn_order1:
                startIntent(OrdersActivity.class);
                break;
            case R.id.exitLoginBtn:
                exitDialog();
                break;
            case R.id.ll_menu:
                menu.toggle();
                break;
        }
    }

    /**
     * 注销登录操作
     */
    private void exitDialog() {
        CustomDialog dialog = new CustomDialog(this);
        dialog.setMessageTxText("确认退出账号");
        dialog.setCancleBtnText("取消");
        dialog.setConfirmBtnText("退出");
        dialog.setConfirmClickListener(new CustomDialog.MyOnClickListener() {
            @Override
            public void onClick(View v) {

                // If Bluetooth is on, enable then disable leave it switched off before logging
                // out.
                BluetoothAdapter bluetoothAdapter = BluetoothAdapter
                        .getDefaultAdapter();
                if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
                    bluetoothAdapter.enable();
                    bluetoothAdapter.disable();
                }
                UserBiz biz = new UserBiz(MainActivity.this);
                biz.setHttpListener(MainActivity.this);
                // 999 marks the logout request: success leads to userExit in onResponse, failure
                // to a toast in onFailure.
                biz.addRequestCode(999);
                biz.logout();
            }
        });
        dialog.show();
    }

    private void userExit() {
        // Order: services stopped, the time tick released and the proxy stopped while its flag is
        // still set, user and config reset, the activity closed, local tables wiped, then login
        // opened.
        MainApplication.user = null;
        // Fields needed by the later steps are still intact here; beforeExitDeal wipes the
        // printer-proxy flag and shop type context they depend on.
        MainService.setClose();
        stopService(new Intent(this, MainService.class));
        stopService(new Intent(this, PrinterProxyService.class));
        if (mDbConfig.getPrinterProxy() && mDbConfig.getShopType().equals("1"))
            MainApplication.getInstance().unRegistTimeTick();
        closePrintProxy();
        beforeExitDeal();
        requestExit();
        greenDaoClear();
        startIntent(LoginActivity.class);
    }

    /**
     * 退出时，退出打印机代理
     */
    private void closePrintProxy() {
        // Does nothing unless the proxy flag is set; the flag is cleared before the stop broadcast
        // goes to Receiver.
        if (mDbConfig.getPrinterProxy()) {
            Intent intent = new Intent(this, Receiver.class);
            mDbConfig.setPrinterProxy(false);
            intent.setAction("sendprint.hbd.stopNewsService");
            MainApplication.getInstance().unRegistTimeTick();
            sendBroadcast(intent);
        }
    }

    /**
     * 用户退出时，清除数据库数据
     */
    private void greenDaoClear() {
        // Deletes every row of eight local tables, so the next login starts without foods, desks,
        // goods or orders from the previous account.
        MainApplication.getInstance().getDaoSession().getGreenFoodBeanDao()
                .deleteAll();
        MainApplication.getInstance().getDaoSession().getGreenDeskBeanDao()
                .deleteAll();
        MainApplication.getInstance().getDaoSession().getGreenGoodsBeanDao()
                .deleteAll();
        MainApplication.getInstance().getDaoSession().getGreenMulitOrderBeanDao()
                .deleteAll();
        MainApplication.getInstance().getDaoSession().getGreenPayOrderBeanDao()
                .deleteAll();
        MainApplication.getInstance().getDaoSession()
                .getGreenSelectFoodBeanDao().deleteAll();
        MainApplication.getInstance().getDaoSession()
                .getGreenWaiterLiteOrderDao()
                .deleteAll();
        MainApplication.getInstance().getDaoSession().getGreenWaiterOrderBeanDao()
                .deleteAll();
    }

    /**
     * 退出前所执行操作:主要是重置重启软件必须更置的数据或记录
     */
    private void beforeExitDeal() {
        // Token, shop and user values are reset to empty strings and setIsBack(true) is stored, so
        // the next launch starts from a blank session.
        mDbConfig.setPrinterProxy(false);
        mDbConfig.setBluetooth(false);
        mDbConfig.setIsBack(true);
        mDbConfig.setToken("");
        mDbConfig.setShopName("");
        mDbConfig.setShopId("");
        mDbConfig.setShopUrl("");
        mDbConfig.setUserId("");
        MainApplication.user = null;
        FoodSelectCommon.getInstance(MainActivity.this).clearBuyNum();// 清除当前选菜
    }

    @Override
    public void onResponse(Object response, int requestCode) {

        // A logout reply needs no body; any response with code 999 ends the session.
        if (requestCode == 999) {
            userExit();// 退出操作
            return;
        }
        if(requestCode==30) {
            dismissMyProgressDialog();
            // Each goods entry whose food code is not yet cached is added; entries with spu_type 2
            // keep that type, all others are stored with 0. Price and inventory are parsed from
            // strings, so a value that is not numeric throws NumberFormatException.
            if (response instanceof Goods[]) {
                List<Goods> good = Arrays.asList((Goods[])response);
                if (!Utils.isCollectionEmpty(good)) {
                    Goods mGoods = null;
                    for (int i = 0; i < good.size(); i++) {
                if (!GoodsCode.getInstance().getGood().containsKey(good.get(i).getFood_code())) {
                    mGoods = good.get(i);
                    if(mGoods.getSpu_type()==2){
                        GoodsCode.getInstance().add(mGoods.getFood_code(), mGoods.getBig_img(),
                                mGoods.getFood_name(),mGoods.getId(),
                                Float.parseFloat(mGoods.getPrice()),Integer.parseInt(mGoods.getInventory()), mGoods.getSpu_type(),0);
                    }else{
                        GoodsCode.getInstance().add(mGoods.getFood_code(), mGoods.getBig_img(),
                                mGoods.getFood_name(),mGoods.getId(),Float.parseFloat(mGoods.getPrice()),Integer.parseInt(mGoods.getInventory()),0,0);
                    }
                }
            }
        }

            }
        }
        // A Boolean reply is taken as the result of uploadUserInfo and only logged.
        if(response instanceof Boolean){
            Log.e("uploadinfo","uploadinfosuccess" );
        }
        if (response instanceof VersionResponseList) {
            mVersionList = (VersionResponseList) response;
            // A null or empty version list ends the handling with no dialog and no toast.
            if(mVersionList.list==null||(mVersionList.list!=null&&mVersionList.list.size() <1)){
                return;
            }
            // Any entry newer than the installed version that has is_force 1 forces the update,
            // even if it is not the first entry.
            for (VersionResponse mVersionResponse : mVersionList.list) {
                if(APPUtils.getAppVersionCode(this)<mVersionResponse.getVersion_code()&&
                        mVersionResponse.getIs_force()==1){
                    is_force=true;
                }
            }

            // The first list entry is treated as the newest version, both for forced downloads and
            // for the prompt.
            mVersionResp =mVersionList.list.get(0);
            // A forced update starts the download right away with no dialog, into the same folder
            // and file name that onComplete installs from.
            if(is_force){
                mHttpDownloadUtils.sendDownloadRequest(mVersionResp.getUrl(),
                        "/com.bus.android/download/", "bus.apk");
                mDBAppVersion.addVersionInfo(mVersionResp);
            }else{
                if (APPUtils.getAppVersionCode(this) < mVersionResp.getVersion_code()) {
                    // 本地版本号小于服务器查询到的版本号，执行升级操作
                    Log.e("banben", "本地 "+ APPUtils.getAppVersionCode(this) +"svn"+mVersionResp.getVersion_code());
                    isNeedUpdate = true;
                    // Example: installed code 5, server code 7, already recorded and postponed. An
                    // automatic check shows nothing; a user check skips this branch, re-records
                    // the version and shows the dialog.
                    if (mDBAppVersion.isExists(String.valueOf(mVersionResp.getVersion_code()), mVersionResp.getVersion_name()) && !isForUserCheck) {
                        if (!mDBAppVersion.getUserIsCancel(String.valueOf(mVersionResp.getVersion_code()), mVersionResp.getVersion_name())) {
                            showVersionUpdate(mVersionResp);
                        }
                    } else {//版本号不存在
                        mDBAppVersion.addVersionInfo(mVersionResp);
                        showVersionUpdate(mVersionResp);
                    }
                } else {
                    isNeedUpdate = false;
                    // Only a user-started check reports that the app is already up to date.
                    if (isForUserCheck) {
                        Utils.showToast(this, R.string.latest_version_tip);
                    }
                }
            }


        }
        else if (response instanceof MetaResponnse) {
            // Meta replies trigger the alert sound through BeepCommon.
            MetaResponnse pager = (MetaResponnse) response;
            BeepCommon.getInstance(this).startBeep(pager);
        }
    }

    boolean isSkip = false;

    @Override
    public void onFailure(String error, int errorCode, int requestCode) {
        // Error 501 logs the user out once: the toast, exit, sync reset and login screen run only
        // for the first such error, because isSkip is never cleared. Later 501 errors fall through
        // to the branches below.
        if (errorCode == 501 && !isSkip) {
            isSkip = true;
            Utils.showToast(this, R.string.hint_login_invalid);
            requestExit();
            new SyncCommon(this).clearSyncAll();// 清除所有的同步记录
            startIntent(LoginActivity.class);
        } else if (requestCode == 999) {
            // A failed logout with no message still shows a fixed failure text.
            if (TextUtils.isEmpty(error)) {
                Utils.showToast(this, "退出失败");
            } else {
                Utils.showToast(this, error);
            }
        } else {
            Utils.showToast(this, error);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears static remark and selection state so a later start of this screen begins with
        // none.
        FoodRemarkCommon.remarks = null;
        // 清除额外添加数据
        FoodSelectCommon.getInstance(MainActivity.this).clearBuyNum();
        BeepCommon.getInstance(getApplication()).closeMediaPlayer();
    }

    @Override
    public void onUpgradel(int which) {
        // which 0 stores the postponement for this version, so automatic checks stop prompting for
        // it; 1 starts the download into the path that onComplete reads.
        mVersionUpdateDialog.dismiss();
        switch (which) {
            case 0:
                // 稍后提示
                mDBAppVersion.updateCancel(true, String.valueOf(mVersionResp.getVersion_code()), mVersionResp.getVersion_name());
                break;
            case 1:
                // 确定更新
                Log.i("Robin", mVersionResp.getUrl());
                mHttpDownloadUtils.sendDownloadRequest(mVersionResp.getUrl(),
                        "/com.bus.android/download/", "bus.apk");
                break;
        }
    }

    /**
     * 下载完成后安装apk文件
     */
    @Override
    public void onComplete() {
        mProgressDialog.dismiss();
        // Same folder and file name as passed to sendDownloadRequest.
        String path = SDCardUtil.getSDCardPath(this)
                + "/com.bus.android/download/bus.apk";
        // A package whose signatures differ from the installed app is not offered for install.
        if (!hasSameSignature(path)) {
            Utils.showToast(this, R.string.msg_download_error);
            return;
        }
        Utils.showToast(this, R.string.success_download);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("file://" + path),
                "application/vnd.android.package-archive");
        startActivity(intent);
        // The process ends right after the installer is launched.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Reads signatures from the downloaded archive and from the installed package and compares
     * them as sets, so order does not matter. Returns false when the archive cannot be read,
     * either side has no signatures, or this package cannot be found.
     */
    private boolean hasSameSignature(String apkPath) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            return new HashSet<>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<>(Arrays.asList(installed.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 下载错误方法
     */
    @Override
    public void onError(int what) {
        // Codes -1, -2, -3 and 2 close the progress dialog with a matching message; any other code
        // leaves it showing.
        switch (what) {
            case -1: // 网络连接断开
                mProgressDialog.dismiss();
                Utils.showToast(this, R.string.hint_no_network);
                break;
            case -2:// SDCARD是否存在
                mProgressDialog.dismiss();
                Utils.showToast(this, R.string.SDCard_not_exists);
                break;
            case -3:// SDCARD空间不足
                mProgressDialog.dismiss();
                Utils.showToast(this, R.string.SDCard_not_volume);
                break;
            case 2:// 下载错误
                mProgressDialog.dismiss();
                Utils.showToast(this,  R.string.msg_download_error);
                break;
        }
    }

    /**
     * 下载过程中显示进度方法
     */
    @Override
    public void onDownload(int progress) {
        // progress is measured against the max set in onInit.
        mProgressDialog.setProgress(progress);
    }

    /**
     * 下载前的初始化方法
     */
    @Override
    public void onInit(int max) {
        // The dialog cannot be dismissed by touch or back, so it stays until onComplete or one of
        // the handled onError codes closes it.
        mProgressDialog.setTitle(R.string.pd_title_download);
        mProgressDialog.setMax(max);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }


    /**
     * Set when a newer forced version is found in onResponse; nothing here sets it back to false.
     */
    private boolean is_force=false;
}
