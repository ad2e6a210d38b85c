/*
 * Shows the shop's invoice QR code. initialize shows a progress dialog and requests the code, and
 * onResponse loads the returned URL into the image view with Universal Image Loader. Tapping the
 * edit text opens InvoiceActivity.
 */
package com.milania.hdblite;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.milania.hdblite.biz.InvoiceBiz;
import com.landatia.library.activity.BaseActivity;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class InvoiceCodeActivity extends BaseActivity implements View.OnClickListener, OnHttpListener {
    private TextView tv_edit;
    private ImageView image_code;
    private InvoiceBiz mInvoiceBiz;

    @Override
    protected void onCreate(Bundle savedInstanceState, String intentAction) {
        setContentView(R.layout.activity_invoice_code);
    }

    @Override
    protected void findView() {
        tv_edit = (TextView) findViewById(R.id.tv_edit);
        image_code = (ImageView) findViewById(R.id.image_code);
        tv_edit.setOnClickListener(this);
    }

    @Override
    protected void initialize() {
        mInvoiceBiz = new InvoiceBiz(this);
        mInvoiceBiz.setHttpListener(this);
        showMyProgressDialog(true);
        mInvoiceBiz.getShopQrcode();
    }

    @Override
    public void onClick(View v) {
        // Only tv_edit registers this listener, so any click here opens the invoice form.
        startIntent(InvoiceActivity.class);
    }

    @Override
    public void onResponse(Object object, int request_code) {
        dismissMyProgressDialog();
        if (object instanceof String) {
            String url = (String) object;
            ImageLoader.getInstance().displayImage(url, image_code);
        }
    }

    @Override
    public void onFailure(String message, int status, int request_code) {
        dismissMyProgressDialog();
        ToastUtils.showLongTost(this, message);
    }
}
