/*
 * Stand-in for ZXingView of BGAQRCode-Android (cn.bingoogolapple.qrcode, not served by any
 * registry reachable here): the scanner view that would decode camera frames with ZXing.
 * A plain stand-in with no camera (see QRCodeView).
 */
package cn.bingoogolapple.qrcode.zxing;

import android.content.Context;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.core.QRCodeView;

public class ZXingView extends QRCodeView {

    public ZXingView(Context context) {
        super(context);
    }

    public ZXingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
