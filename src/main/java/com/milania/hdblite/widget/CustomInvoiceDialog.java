/*
 * Builds the invoice dialog from its layout through the CustomDialog parent. It finds the image
 * view once in the constructor, and setImg_invoice later fills that view from a URL using Glide.
 */
package com.milania.hdblite.widget;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.milania.hdblite.R;

/**
 * 申请开票框：显示店铺的开票二维码供顾客扫码，取消按钮转为手动填写发票信息。
 */
public class CustomInvoiceDialog extends CustomDialog {

    private ImageView mInvoiceImg;

    public CustomInvoiceDialog(Context context) {
        super(context, R.layout.dialog_custom_invoice);
        mInvoiceImg = (ImageView) findViewById(R.id.invoice_img);
    }

    /**
     * 加载二维码图片地址。
     */
    public void setImg_invoice(String url) {
        // Glide loads the image asynchronously, so it appears after this returns. Calling it again
        // with another URL replaces the earlier request on the same view.
        Glide.with(getContext()).load(url).into(mInvoiceImg);
    }
}
