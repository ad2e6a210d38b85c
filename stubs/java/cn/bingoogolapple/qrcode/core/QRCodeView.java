/*
 * Stand-in for QRCodeView of BGAQRCode-Android (cn.bingoogolapple.qrcode, not served by any
 * registry reachable here). The scanner is a camera device, so this is a plain stand-in: a view
 * that keeps the state the screen asks for (camera on, spotting, scan style, code type) and shows
 * no preview. It never reads a code by itself, so it never calls the Delegate on its own.
 */
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.zxing.DecodeHintType;

import java.util.Map;

public abstract class QRCodeView extends FrameLayout {

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onScanQRCodeOpenCameraError();
    }

    protected Delegate mDelegate;
    protected boolean mCameraOpen;
    protected boolean mSpotting;
    protected boolean mShowRect;
    protected boolean mBarcodeStyle;
    protected BarcodeType mBarcodeType;
    protected Map<DecodeHintType, Object> mHints;

    public QRCodeView(Context context) {
        super(context);
    }

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public void startCamera() {
        mCameraOpen = true;
    }

    public void stopCamera() {
        mSpotting = false;
        mShowRect = false;
        mCameraOpen = false;
    }

    /** Shows the scan frame and starts looking for codes (opening the camera if needed). */
    public void startSpotAndShowRect() {
        startCamera();
        mShowRect = true;
        mSpotting = true;
    }

    /** Starts looking for codes again after the given delay; without a camera nothing is read. */
    public void startSpotDelay(int delay) {
        startCamera();
        mSpotting = true;
    }

    public void changeToScanBarcodeStyle() {
        mBarcodeStyle = true;
    }

    public void setType(BarcodeType barcodeType, Map<DecodeHintType, Object> hints) {
        mBarcodeType = barcodeType;
        mHints = hints;
    }

    public void onDestroy() {
        stopCamera();
        mDelegate = null;
    }
}
