/*
 * Lets the user set or clear the shop's LAN service address kept in DbConfig. initialize fills the
 * field from the stored address. onClick either clears the setting and closes at once, or
 * normalizes the typed address and asks UserBiz to check it, with the save button disabled until
 * the answer comes back. onResponse stores the address and closes, while onFailure only re-enables
 * the button and shows a message, so nothing is saved unless the check succeeds.
 */
package com.milania.hdblite;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.milania.hdblite.biz.UserBiz;
import com.milania.hdblite.db.DbConfig;
import com.landatia.library.activity.BaseActivity;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.ToastUtils;

/**
 * 网络设置：商家内网服务地址。留空使用云端服务；填写后先检查该地址上的商家内网服务，
 * 可用时保存，之后的请求都发往内网地址。
 */
public class NetworkSettingActivity extends BaseActivity implements View.OnClickListener, OnHttpListener {

    private EditText mLocalUrlEt;
    private Button mSaveBtn;
    private DbConfig mDbConfig;
    private UserBiz mUserBiz;
    /**
     * Normalized address sent for checking; onResponse falls back to it when the reply carries no
     * address of its own.
     */
    private String mLanUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState, String tag) {
        setContentView(R.layout.network_setting);
    }

    @Override
    protected void findView() {
        mLocalUrlEt = (EditText) findViewById(R.id.et_local_url);
        mSaveBtn = (Button) findViewById(R.id.btn_save_lan);
        mSaveBtn.setOnClickListener(this);
    }

    @Override
    protected void initialize() {
        mDbConfig = new DbConfig(this);
        mUserBiz = new UserBiz(this);
        // Registers this activity as the receiver of UserBiz results, which arrive in onResponse
        // or onFailure.
        mUserBiz.setHttpListener(this);
        mLocalUrlEt.setText(mDbConfig.getLocalShopUrl());
    }

    @Override
    public void onClick(View v) {
        String url = mLocalUrlEt.getText().toString().trim();
        if (TextUtils.isEmpty(url)) {
            mDbConfig.setLocalShopUrl("");
            ToastUtils.showShorTost(this, "已使用云端服务");
            finish();
            return;
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        mLanUrl = url;
        // Disabled while the check is pending so a second tap cannot start a parallel request;
        // both callbacks enable it again.
        mSaveBtn.setEnabled(false);
        mUserBiz.getShopLanUrl(url);
    }

    @Override
    public void onResponse(Object data, int requestCode) {
        mSaveBtn.setEnabled(true);
        // Prefers a non-empty String returned by the check; otherwise the normalized typed address
        // is saved.
        String url = data instanceof String && !TextUtils.isEmpty((String) data) ? (String) data : mLanUrl;
        mDbConfig.setLocalShopUrl(url);
        ToastUtils.showShorTost(this, "内网连接成功");
        finish();
    }

    @Override
    public void onFailure(String error, int responseCode, int requestCode) {
        mSaveBtn.setEnabled(true);
        ToastUtils.showShorTost(this, "该地址没有商家内网服务");
    }
}
