/*
 * Connects the decoding shared in BaseCaptureHandler to ScanActivity: each decoded result and its
 * barcode bitmap go to the activity's handleDecode, and each restart redraws the activity's
 * viewfinder.
 */
package com.milania.hdblite.zxing.decoding;

import android.graphics.Bitmap;

import com.milania.hdblite.zxing.activity.ScanActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.Vector;

/**
 * ScanActivity(商品出库扫描、库存查询)的扫描 handler。
 */
public final class ScanCaptureActivityHandler extends BaseCaptureHandler {

    private final ScanActivity activity;

    public ScanCaptureActivityHandler(ScanActivity activity, Vector<BarcodeFormat> decodeFormats,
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
        // The field is still null if the base constructor triggers a restart before it is
        // assigned; the constructor then draws the viewfinder itself.
        if (activity != null) {
            activity.drawViewfinder();
        }
    }
}
