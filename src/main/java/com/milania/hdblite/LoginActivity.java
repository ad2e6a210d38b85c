/*
 * Runs the login screen. The phone and password are checked against the "app-login" page rules
 * when validateUtils exists, then sent through UserBiz, which reports back to this activity
 * through onResponse or onFailure. A successful UserResponse is copied into DbConfig and
 * MainApplication.user before MainActivity starts and this screen finishes. A failure with request
 * type 201 opens a confirmation dialog, and any other failure shows a toast. initialize writes
 * into mPhoneEt and mPasswordEt, so findView must already have assigned them.
 */
package com.milania.hdblite;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.milania.hdblite.app.MainApplication;
import com.milania.hdblite.biz.UserBiz;
import com.milania.hdblite.db.DbConfig;
import com.milania.hdblite.model.UserResponse;
import com.milania.hdblite.model.ValidateBean;
import com.milania.hdblite.widget.CustomDialog;
import com.milania.hdblite.zxing.activity.ZxingActivity;
import com.landatia.library.activity.BaseActivity;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.DialogUtils;
import com.landatia.library.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends BaseActivity implements View.OnClickListener, OnHttpListener {
    private String password;
    private String phone;

    /**
     * Shown when the activity is opened with a "relist" extra. The dialog then has only a confirm
     * button, and confirming just dismisses it.
     */
    private String forceExitMsg = "该帐号已在其它设备登录，当前设备已退出。";
    /**
     * initDialog's confirm handler compares its text with this exact string to decide whether to
     * repeat the login.
     */
    private String relistMsg = "该帐号已在其它设备登录，是否继续登录？";

    private EditText mPhoneEt;
    private EditText mPasswordEt;
    private Button mLoginBtn;

    private DbConfig mDbConfig;
    private UserBiz mUserBiz;
    private CustomDialog mCustomDialog;

    private boolean mRelist = false;
    private String msg = "";
    /**
     * Reused on every login tap and refilled so that it holds exactly two beans, username first
     * and then password.
     */
    private List<ValidateBean> list = new ArrayList<ValidateBean>();

    private PopupWindow mLoginChoosePop;

    /**
     * Extras can show the forced-exit dialog and can also push the task to the background. For a
     * "show" value of false, moveTaskToBack receives true, so the task moves back even though this
     * activity need not be the task root.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState, String tag) {
        setContentView(R.layout.login);

        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            if (getIntent().getExtras().containsKey("relist")) {
                mRelist = getIntent().getExtras().getBoolean("relist");
                msg = forceExitMsg;
                initDialog(msg);
                mCustomDialog.setCancelBtnVisiable(false);
                mCustomDialog.show();
            }

            if (bundle.containsKey("show")) {
                if (!bundle.getBoolean("show")) {
                    moveTaskToBack(!bundle.getBoolean("show"));
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void findView() {
        mLoginBtn = (Button) findViewById(R.id.btnLogin);
        mLoginBtn.setOnClickListener(this);
        mPhoneEt = (EditText) findViewById(R.id.etPhone);
        mPasswordEt = (EditText) findViewById(R.id.etPassword);
        // Filters are installed only when validation rules are loaded. setFilters replaces the
        // field's current filters, so a rule list of N filters becomes an array of exactly N
        // entries.
        if (MainApplication.getInstance().validateUtils != null) {
            List<InputFilter> list_usename = MainApplication.getInstance().validateUtils.validateWidgetRules("app-login", "username");
            InputFilter[] filters_usename = new InputFilter[list_usename.size()];
            list_usename.toArray(filters_usename);
            mPhoneEt.setFilters(filters_usename);

            List<InputFilter> list_password = MainApplication.getInstance().validateUtils.validateWidgetRules("app-login", "password");
            InputFilter[] filters_password = new InputFilter[list_password.size()];
            list_password.toArray(filters_password);
            mPasswordEt.setFilters(filters_password);
        }

        findViewById(R.id.net_setting_tx).setOnClickListener(this);

        findViewById(R.id.tv_scan_register).setOnClickListener(this);
    }

    @Override
    protected void initialize() {

        mUserBiz = new UserBiz(this);
        mUserBiz.setHttpListener(this);

        mDbConfig = new DbConfig(this);

        // Both saved values must be non-empty before either field is prefilled, so a stored mobile
        // number without a password leaves both fields blank.
        if (!Utils.isStringEmpty(mDbConfig.getUserMobile()) && !Utils.isStringEmpty(mDbConfig.getPassword())) {
            mPhoneEt.setText(mDbConfig.getUserMobile());
            mPasswordEt.setText(mDbConfig.getPassword());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        // The text is read into the fields here because initRequest and the dialog's retry both
        // send these stored values.
        case R.id.btnLogin:

            phone = mPhoneEt.getText().toString();
            password = mPasswordEt.getText().toString();

            if (MainApplication.getInstance().validateUtils != null) {
                ValidateBean bean_phone = new ValidateBean();
                bean_phone.setWidget("username");
                bean_phone.setContent(phone);

                ValidateBean bean = new ValidateBean();
                bean.setWidget("password");
                bean.setContent(password);

                // Both branches end with the same two entries, because clearing the list first
                // keeps earlier taps from adding more beans.
                if (list != null && list.size() > 0) {
                    list.clear();
                    list.add(bean_phone);
                    list.add(bean);
                }else {
                    list.add(bean_phone);
                    list.add(bean);
                }

                // A true result ends the click here without sending any request.
                if (MainApplication.getInstance().validateUtils.validatePageRules(list, "app-login")) {
                    return;
                }
            }

            initRequest();
            break;

        case R.id.net_setting_tx:
            startIntent(NetworkSettingActivity.class);
            break;

        case R.id.tv_scan_register:
            Intent registeIntent = new Intent(LoginActivity.this, ZxingActivity.class);
            registeIntent.putExtra("register", "1");
            startActivity(registeIntent);
            break;

        default:
            break;
        }

    }

    /**
     * The button stays disabled until onResponse or onFailure enables it again, which blocks
     * duplicate login requests. This call passes true as the third argument, while the dialog's
     * retry passes false.
     */
    private void initRequest() {
        mLoginBtn.setEnabled(false);
        mUserBiz.login(phone, password, true);
        if (mLoginChoosePop != null && mLoginChoosePop.isShowing()) {
            mLoginChoosePop.dismiss();
        }
    }

    /**
     * The button is enabled again for any reply, but only a UserResponse changes state; replies of
     * any other type are ignored.
     */
    @Override
    public void onResponse(Object data, int requestType) {
        mLoginBtn.setEnabled(true);

        if (data instanceof UserResponse) {
            UserResponse user = (UserResponse) data;
            // The saved password is the one the user typed, not a value from the response.
            mDbConfig.setPassword(password);
            // setPowe_sortr and setPowerSort both receive getPower_sort, so the value is stored
            // under both setters.
            mDbConfig.setPowe_sortr(user.getPower_sort());
            mDbConfig.setLoginTime(user.getLogin_time());
            mDbConfig.setUserMobile(user.getMobile());
            mDbConfig.setUserId(user.getId());
            mDbConfig.setToken(user.getToken());
            mDbConfig.setUserName(user.getName());
            mDbConfig.setAliPay(user.alipay_qrcode);
            mDbConfig.setWX(user.wx_qrcode);
            mDbConfig.setShopUrl(user.getShop_url());
            mDbConfig.setShopId(user.getShop_id());
            mDbConfig.setPower(user.getPower());
            mDbConfig.setPrint_url(user.getPrint_url());
            mDbConfig.setPay_order(user.getPay_order());
            mDbConfig.setShopName(user.getShop_name());
            mDbConfig.setPowerSort(user.getPower_sort());
            mDbConfig.setIsOpenInvoice(user.getIs_open_invoice());
            mDbConfig.setInvoiceValidity(user.getInvoice_validity());
            mDbConfig.setIsOpenInvoiceShop(user.getIs_open_invoice_shop());
            mDbConfig.setShopInvoiceCode(user.getShop_invoice_code());
            mDbConfig.setShopType(user.getShop_type());
            mDbConfig.setShopIndexUrl(user.getIndex_url());
            mDbConfig.setBeepNotice(false);//登录时重置蜂鸣设置

            // DbConfig and the global user are both filled before MainActivity is started.
            MainApplication.user = user;// 刷新全局user

            Utils.showToast(this, R.string.success_login);

            mDbConfig.setIsBack(false);
            startIntent(MainActivity.class);


            JPushInterface.resumePush(getApplicationContext());//恢复极光推送
            LoginActivity.this.finish();
        }
    }

    /**
     * For type 201 a new dialog is built from the server's message, so the confirm button sends
     * login again with false only when that message equals relistMsg. Otherwise confirming only
     * closes the dialog.
     */
    @Override
    public void onFailure(String message, int requestType, int statusCode) {
        mLoginBtn.setEnabled(true);

        if (requestType == 201) {

            // This sets the field msg, which the dialog never reads. initDialog uses its own
            // parameter instead.
            if (mCustomDialog == null) {
                msg = relistMsg;
            }

            initDialog(message);
            mCustomDialog.setMessageTxText(message);
            mCustomDialog.setCancelBtnVisiable(true);
            mCustomDialog.show();
        } else {
            Utils.showToast(this, message);
        }

    }

    /**
     * Each call creates a new dialog and replaces the previous reference. The final parameter
     * shadows the msg field, so the listener compares the text that was passed in.
     */
    private void initDialog(final String msg) {
        mCustomDialog = new CustomDialog(LoginActivity.this);
        mCustomDialog.setMessageTxText(msg);
        mCustomDialog.setConfirmClickListener(new CustomDialog.MyOnClickListener() {

            @Override
            public void onClick(View v) {

                if (msg.equals(relistMsg)) {
                    mUserBiz.login(phone, password, false);
                }
                mCustomDialog.dismiss();
            }
        });

    }

    /**
     * Inflates a full-screen chooser with five options, each routed to this activity's onClick. It
     * is shown at the bottom of its own root layout and is not focusable. initRequest closes it if
     * it is showing.
     */
    private void initVerificationPopupWindow() {
        View popView = LayoutInflater.from(LoginActivity.this).inflate(R.layout.login_choose_pop, null);
        TextView mLoginRestaurant = (TextView) popView.findViewById(R.id.login_restaurant);
        TextView mLoginShop = (TextView) popView.findViewById(R.id.login_shop);
        TextView mLoginHotel = (TextView) popView.findViewById(R.id.login_hotel);
        TextView mLoginKtv = (TextView) popView.findViewById(R.id.login_ktv);
        TextView mLoginCancel = (TextView) popView.findViewById(R.id.login_cancel);
        mLoginRestaurant.setOnClickListener(this);
        mLoginShop.setOnClickListener(this);
        mLoginHotel.setOnClickListener(this);
        mLoginKtv.setOnClickListener(this);
        mLoginCancel.setOnClickListener(this);
        mLoginChoosePop = DialogUtils.getPopupWhindow(this, popView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        mLoginChoosePop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mLoginChoosePop.setFocusable(false);

        if (!mLoginChoosePop.isShowing()) {
            RelativeLayout rootLayout = (RelativeLayout) popView.findViewById(R.id.login_root_layout);
            mLoginChoosePop.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
        }
    }
}
