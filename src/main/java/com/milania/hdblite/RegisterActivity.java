/*
 * Registration screen that checks phone, nickname and password, then sends a register request
 * tagged 100 with the shop id. On success it logs in at once with the same phone and password (tag
 * 200). The returned UserResponse is copied into DbConfig and MainApplication.user before
 * MainActivity opens. The shop id comes from a JSON object inside the "shop_id" extra when one
 * parses, otherwise a fixed default. A "此号码已存在" failure offers a dialog that leads to the login
 * screen.
 */
package com.milania.hdblite;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.milania.hdblite.app.MainApplication;
import com.milania.hdblite.biz.UserBiz;
import com.milania.hdblite.db.DbConfig;
import com.milania.hdblite.model.UserResponse;
import com.milania.hdblite.util.InPutUtils;
import com.milania.hdblite.widget.AlertDialog;
import com.landatia.library.activity.BaseActivity;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.ToastUtils;
import com.landatia.library.utils.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册页面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener, OnHttpListener, AlertDialog.OnDialogButtonClickListener {
    private EditText mNicknamet;

    private UserBiz mUserBiz;
    private EditText mPhoneEt;
    private EditText mPasswordEt;
    private Button mLoginBtn;
    private String phone;
    private String password;
    private String nickname;
    private DbConfig mDbConfig;
    private String shopInfo;
    private String shop_name;
    /**
     * Used when the extra is missing, holds no braces, fails to parse or lacks the key.
     */
    private String shop_id = "2059";
    private TextView tv_shop_name;

    @Override
    protected void onCreate(Bundle savedInstanceState, String whichActivity) {
        setContentView(R.layout.activity_register);
    }

    @Override
    protected void findView() {
        mLoginBtn = (Button) findViewById(R.id.btnLogin);
        mLoginBtn.setOnClickListener(this);
        mPhoneEt = (EditText) findViewById(R.id.etPhone);
        mPasswordEt = (EditText) findViewById(R.id.etPassword);
        mNicknamet = (EditText) findViewById(R.id.et_nickname);
        InPutUtils.setEditTextInhibitInputSpeChat(mNicknamet);
        tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
        findViewById(R.id.net_setting_tx).setOnClickListener(this);
    }

    @Override
    protected void initialize() {
        //设置输入格式
        InputFilter filter = new InputFilter() {
            // Matches any character that is not an ASCII letter, digit, CJK ideograph or
            // underscore. Returning "" drops the whole inserted chunk, and null accepts it, so
            // pasting "ab#1" inserts nothing.
            Pattern p = Pattern.compile("[^a-zA-Z0-9\u4E00-\u9FA5_]");
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Matcher m = p.matcher(source);
                if(m.find())    return "";

                return null;
            }
        };
        InputFilter.LengthFilter filter2 = new InputFilter.LengthFilter(12);//限定最大输入长度为12
        // With both filters the password field takes at most 12 allowed characters.
        mPasswordEt.setFilters(new InputFilter[]{filter,filter2});
        mUserBiz = new UserBiz(this);
        mUserBiz.setHttpListener(this);
        mDbConfig = new DbConfig(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("shop_id")) {
            shopInfo = bundle.getString("shop_id");
            // Takes the text from the first "{" to the first "}" after it inclusive. Example:
            // x{"shop_id":"7"}y gives {"shop_id":"7"}. If parsing fails, the default shop_id is
            // kept.
            if (shopInfo.contains("{") && shopInfo.indexOf("}", shopInfo.indexOf("{")) >= 0) {
                shopInfo = shopInfo.substring(shopInfo.indexOf("{"), shopInfo.indexOf("}", shopInfo.indexOf("{")) + 1);
                try {
                    JSONObject obj = new JSONObject(shopInfo);
                    // isNull is true for a missing key as well as a JSON null, so the defaults
                    // survive either case.
                    if (!obj.isNull("shop_id")) {
                        shop_id = obj.getString("shop_id");
                    }
                    if (!obj.isNull("shop_name")) {
                        shop_name = obj.getString("shop_name");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Spaces are removed from the name; with no name only the label prefix is shown.
        tv_shop_name.setText("店铺名称:"+(shop_name == null ? "" : shop_name.replace(" ","")));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLogin:
                phone = mPhoneEt.getText().toString();
                password = mPasswordEt.getText().toString();
                nickname = mNicknamet.getText().toString();
                // The checks run in order (phone empty, phone format, nickname, password empty,
                // length), and the first failure shows its toast and stops.
                if (Utils.isStringEmpty(phone)) {
                    Utils.showToast(this, R.string.faild_login_empty_phone);
                    return;
                }
                if (!Utils.isTel(phone)) {
                    Utils.showToast(this, R.string.faild_login_pattern_phone);
                    return;
                }
                if (Utils.isStringEmpty(nickname)) {
                    Utils.showToast(this, "昵称不可为空");
                    return;
                }
                if (Utils.isStringEmpty(password)) {
                    Utils.showToast(this, R.string.faild_input_password);
                    return;
                }
                // Length 8 to 12 inclusive; since the filter caps input at 12, in practice only
                // short passwords fail, e.g. "abc1234" with 7 characters.
                if (password.length()>=8 && password.length()<=12){
                    // The button stays disabled through register and the chained login; it is
                    // re-enabled in the default response branch or in onFailure.
                    mLoginBtn.setEnabled(false);
                    mUserBiz.addRequestCode(100);
                    mUserBiz.register(phone,nickname, password, shop_id);
                }else {
                    ToastUtils.showLongTost(this,"请输入8-12位密码");
                }
                break;
            case R.id.net_setting_tx:
                startIntent(NetworkSettingActivity.class);
                break;
        }
    }

    @Override
    public void onResponse(Object msg, int tag) {
        switch (tag) {
            case 100:
                // The register reply body is ignored; login uses the phone and password captured
                // at click time.
                mUserBiz.addRequestCode(200);
                mUserBiz.login(phone,password);
                break;
            default:
                // Any tag other than 100, in practice the login reply, re-enables the button.
                mLoginBtn.setEnabled(true);
                // A login reply that is not a UserResponse leaves the user on this screen with
                // nothing stored.
                if (msg instanceof UserResponse) {
                    UserResponse user = (UserResponse) msg;
                    mDbConfig.setPassword(password);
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
                    MainApplication.user = user;
                    mDbConfig.setIsBack(false);
                    startIntent(MainActivity.class);
                    finish();
                }
                break;
        }

    }

    @Override
    public void onFailure(String msg, int code, int tag) {
        msg.contains("已存在");
        // Only this exact message opens the dialog; every other failure is shown as a toast.
        if (msg.equals("此号码已存在")) {
            // Request code 100 is handed back to onDialogButtonClick, which does not check it.
            AlertDialog dialog = new AlertDialog(this, "", "此号码已注册,请勿重复注册，如需注册此店铺，请先注销此号码", true, 100, this);
            dialog.show();
        } else {
            Utils.showToast(this, msg);
        }
        mLoginBtn.setEnabled(true);
    }

    @Override
    public void onDialogButtonClick(int requestCode, boolean isPositive) {
        // Only the positive button opens the login screen; a negative choice does nothing.
        if (isPositive) {
            startIntent(LoginActivity.class);
            findView();
        }
    }
}
