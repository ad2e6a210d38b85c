/*
 * Password change screen. initialize() limits both new-password fields to up to 12 allowed
 * characters. onClick checks the old password is present, the new one is 8–12 long and the
 * confirmation matches, then disables the button and sends the request through UserBiz. The HTTP
 * callbacks re-enable the button; on a TRUE result the new password is also saved locally and the
 * screen closes.
 */
package com.milania.hdblite;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.milania.hdblite.biz.UserBiz;
import com.milania.hdblite.db.DbConfig;
import com.landatia.library.activity.BaseActivity;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.ToastUtils;
import com.landatia.library.utils.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 修改密码：原密码、新密码 (8-12位，与注册相同的规则) 和确认密码。
 */
public class ModifyPasswordActivity extends BaseActivity implements View.OnClickListener, OnHttpListener {

    private EditText mOldEt;
    private EditText mNewEt;
    private EditText mConfirmEt;
    private Button mSubmitBtn;
    private UserBiz mUserBiz;
    private DbConfig mDbConfig;
    /**
     * Held from onClick until onResponse, which saves it locally on success.
     */
    private String newPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState, String tag) {
        setContentView(R.layout.modify_password);
    }

    @Override
    protected void findView() {
        mOldEt = (EditText) findViewById(R.id.et_old_password);
        mNewEt = (EditText) findViewById(R.id.et_new_password);
        mConfirmEt = (EditText) findViewById(R.id.et_confirm_password);
        mSubmitBtn = (Button) findViewById(R.id.btn_modify_password);
        mSubmitBtn.setOnClickListener(this);
    }

    @Override
    protected void initialize() {
        InputFilter filter = new InputFilter() {
            // Matches any character that is not a letter, digit, underscore or in the given
            // Unicode range.
            Pattern p = Pattern.compile("[^a-zA-Z0-9\u4E00-\u9FA5_]");

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Matcher m = p.matcher(source);
                // Returning "" drops the whole inserted chunk, so pasting "abc!" inserts nothing;
                // null keeps the input unchanged.
                if (m.find()) return "";
                return null;
            }
        };
        // One array is shared by both fields; the filter's only state is the pattern. The
        // old-password field gets no filters.
        InputFilter[] filters = new InputFilter[]{filter, new InputFilter.LengthFilter(12)};
        mNewEt.setFilters(filters);
        mConfirmEt.setFilters(filters);
        mUserBiz = new UserBiz(this);
        mUserBiz.setHttpListener(this);
        mDbConfig = new DbConfig(this);
    }

    @Override
    public void onClick(View v) {
        String oldPassword = mOldEt.getText().toString();
        newPassword = mNewEt.getText().toString();
        if (Utils.isStringEmpty(oldPassword)) {
            ToastUtils.showShorTost(this, "请输入原密码");
            return;
        }
        // Checked in order, and only the first failing check is reported, e.g. "abc" shows the
        // length message before any confirm mismatch.
        if (newPassword.length() < 8 || newPassword.length() > 12) {
            ToastUtils.showShorTost(this, "请输入8-12位新密码");
            return;
        }
        if (!newPassword.equals(mConfirmEt.getText().toString())) {
            ToastUtils.showShorTost(this, "两次输入的新密码不一致");
            return;
        }
        // Disabled until a callback arrives, which blocks a second submit while the request is
        // pending.
        mSubmitBtn.setEnabled(false);
        mUserBiz.modifyPassword(oldPassword, newPassword);
    }

    @Override
    public void onResponse(Object data, int requestCode) {
        mSubmitBtn.setEnabled(true);
        // Any other result only re-enables the button, with no message and the screen left open.
        if (Boolean.TRUE.equals(data)) {
            mDbConfig.setPassword(newPassword);
            ToastUtils.showShorTost(this, "密码修改成功");
            finish();
        }
    }

    @Override
    public void onFailure(String error, int responseCode, int requestCode) {
        mSubmitBtn.setEnabled(true);
        // Shows the error text passed in by the HTTP layer.
        ToastUtils.showShorTost(this, error);
    }
}
