/*
 * Cancels the logged-in account. The typed password is trimmed into the trim field when the button
 * is pressed, the user confirms in an AlertDialog, and then the password is sent to
 * UserBiz.logoutWaiter. A Boolean true reply clears the saved session in DbConfig, stops the
 * background and printer services and push delivery, and returns to LoginActivity. The click
 * handler and the dialog callback share the password only through trim.
 */
package com.milania.hdblite;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.milania.hdblite.app.MainApplication;
import com.milania.hdblite.biz.UserBiz;
import com.milania.hdblite.common.FoodSelectCommon;
import com.milania.hdblite.db.DbConfig;
import com.milania.hdblite.service.MainService;
import com.milania.hdblite.service.PrinterProxyService;
import com.milania.hdblite.widget.AlertDialog;
import com.landatia.library.activity.BaseActivity;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginoutActivity extends BaseActivity implements AlertDialog.OnDialogButtonClickListener, OnHttpListener {

    private EditText etPassword;
    private DbConfig mDbConfig;
    private UserBiz mUserBiz;
    private Button aboutPhoneBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState, String tag) {
        setContentView(R.layout.loginout);
    }

    @Override
    protected void findView() {
        aboutPhoneBtn = (Button) findViewById(R.id.about_phone_btn);
        etPassword = (EditText) findViewById(R.id.etPassword);
        aboutPhoneBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Saved here because onDialogButtonClick later sends this value, and the dialog
                // only opens once trim is non-empty.
                trim = etPassword.getText().toString().trim();
                if (TextUtils.isEmpty(trim)){
                    ToastUtils.showShorTost(LoginoutActivity.this,"请输入当前密码");
                }else {
                    // The request code 100 is passed in, but onDialogButtonClick acts only on
                    // isPositive.
                    AlertDialog dialog = new AlertDialog(LoginoutActivity.this, "是否确认注销账号?", "注销账号后不可登录，需重新注册", R.color.remark_red, true, 100, LoginoutActivity.this);
                    dialog.show();
                }



            }
        });



    }

    @Override
    protected void initialize() {
        mDbConfig = new DbConfig(this);
        mUserBiz = new UserBiz(this);
        mUserBiz.setHttpListener(this);
        InputFilter filter = new InputFilter() {

            // Matches any single character that is not a Latin letter, digit, CJK ideograph or
            // underscore.
            Pattern pattern = Pattern.compile("[^a-zA-Z0-9\\u4E00-\\u9FA5_]");

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Matcher matcher = pattern.matcher(source);
                // 只允许字母、数字、汉字和下划线
                if (!matcher.find()) {
                    return null;
                } else {
                    return "";
                }
            }
        };

        // The character filter runs first, then LengthFilter caps the field at 12 characters.
        etPassword.setFilters(new InputFilter[] { filter, new InputFilter.LengthFilter(12) });
    }

    private String trim;

    @Override
    public void onDialogButtonClick(int requestCode, boolean isPositive) {
        if (isPositive) {
            // The progress dialog is closed again in both onResponse and onFailure.
            showMyProgressDialog();
            mUserBiz.logoutWaiter(trim);
        }

    }

    @Override
    public void onResponse(Object data, int requestType) {
        dismissMyProgressDialog();
        // Only a Boolean true reply continues; false or any other type just closes the progress
        // dialog.
        if (data instanceof Boolean) {
            boolean isLogoutWaiter = (boolean) data;
            if (isLogoutWaiter) {
                ToastUtils.showShorTost(this, "服务员已注销");
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                if (adapter != null && adapter.isEnabled()) {
                    adapter.enable();
                    adapter.disable();
                }
                // A new local UserBiz, shadowing the field, performs logout().
                UserBiz mUserBiz = new UserBiz(LoginoutActivity.this);
                mUserBiz.logout();
                beforeExitDeal();//退出前的业务处理
                MainService.setClose();
                stopService(new Intent(LoginoutActivity.this, MainService.class));
                stopService(new Intent(LoginoutActivity.this, PrinterProxyService.class));// 关闭打印机代理服务
                JPushInterface.stopPush(getApplicationContext());//停止极光推送
                requestExit();
                JPushInterface.stopPush(getApplicationContext());//停止极光推送
                startIntent(LoginActivity.class);
                finish();
            }
        }
    }

    @Override
    public void onFailure(String errorMsg, int requestType, int statusCode) {
        dismissMyProgressDialog();
        ToastUtils.showShorTost(this, errorMsg);
    }

    /**
     * Resets the printer proxy, Bluetooth and background flags, empties the token, shop and user
     * ids, clears the global user, and resets the FoodSelectCommon buy counts before LoginActivity
     * is shown.
     */
    private void beforeExitDeal() {
        mDbConfig.setPrinterProxy(false);
        mDbConfig.setBluetooth(false);
        mDbConfig.setIsBack(true);// 设置是否在后台
        mDbConfig.setToken("");
        mDbConfig.setShopName("");
        mDbConfig.setShopId("");
        mDbConfig.setShopUrl("");
        mDbConfig.setUserId("");
        MainApplication.user = null;
        FoodSelectCommon.getInstance(LoginoutActivity.this).clearBuyNum();
    }
}
