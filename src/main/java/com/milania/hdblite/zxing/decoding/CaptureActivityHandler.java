/*
 * Scan handler that passes decoded results and viewfinder redraws to a ZxingActivity, while
 * BaseCaptureHandler drives the frame loop.
 */
package com.milania.hdblite.zxing.decoding;

import android.graphics.Bitmap;

import com.milania.hdblite.zxing.activity.ZxingActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.Vector;

/**
 * ZxingActivity(付款码、注册、商品入库扫描)的扫描 handler。
 */
public final class CaptureActivityHandler extends BaseCaptureHandler {

    private final ZxingActivity activity;

    public CaptureActivityHandler(ZxingActivity activity, Vector<BarcodeFormat> decodeFormats,
                                  String characterSet) {
        super(decodeFormats, characterSet);
        this.activity = activity;
        // 父类构造时 activity 还没有赋值，这里补画一次取景框
        activity.drawViewfinder();
    }

    @Override
    protected void onDecoded(Result result, Bitmap barcode) {
        activity.handleDecode(result, barcode);
    }

    @Override
    protected void onRestart() {
        // The base constructor calls onRestart before this field is assigned, so activity is null
        // on that first call.
        if (activity != null) {
            activity.drawViewfinder();
        }
    }
}
