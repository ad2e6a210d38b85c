/*
 * Runs a separate looper thread so the barcode reader never works on the main thread. Callers
 * reach the thread only through getHandler, which blocks until run has created DecodeHandler.
 * Frames arrive as R.id.decode with the bytes in obj and the width and height in arg1 and arg2,
 * and R.id.quit ends the loop. The formats and character set are fixed once in the constructor and
 * handed to the reader through hints.
 */
package com.milania.hdblite.zxing.decoding;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.milania.hdblite.R;
import com.milania.hdblite.zxing.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * 解码线程：收到 R.id.decode 的预览帧后在扫描框内解码，结果以 R.id.decode_succeeded(obj 为 Result，
 * data 中 barcode_bitmap 为扫描框的灰度图)或 R.id.decode_failed 发回扫描界面的 handler。
 */
final class DecodeThread extends Thread {

    /**
     * Bundle key for the thumbnail; BaseCaptureHandler reads the bitmap back under the same key.
     */
    static final String BARCODE_BITMAP = "barcode_bitmap";

    /** 商品条码 */
    private static final Collection<BarcodeFormat> PRODUCT_FORMATS = EnumSet.of(
            BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E,
            BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93,
            BarcodeFormat.CODABAR, BarcodeFormat.ITF);

    private final Handler resultHandler;
    private final Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
    private final CountDownLatch handlerReady = new CountDownLatch(1);
    private Handler handler;

    /**
     * formats 为空时按扫描模式选择：模式 1 只识别商品条码，其他模式再加上二维码。
     */
    DecodeThread(Handler resultHandler, Collection<BarcodeFormat> formats, String characterSet) {
        this.resultHandler = resultHandler;
        Collection<BarcodeFormat> decodeFormats = formats;
        if (decodeFormats == null || decodeFormats.isEmpty()) {
            // Copying leaves the shared static set unchanged when QR_CODE is added. For example,
            // scan mode 1 gives the nine product formats and any other mode gives ten.
            decodeFormats = EnumSet.copyOf(PRODUCT_FORMATS);
            if (CameraManager.get().getScanMode() != 1) {
                decodeFormats.add(BarcodeFormat.QR_CODE);
            }
        }
        // A non-empty collection from the caller is used as given, with no product defaults added.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
    }

    Handler getHandler() {
        try {
            // Waits until run has counted the latch down after creating the handler; before that
            // point handler is still null.
            handlerReady.await();
        } catch (InterruptedException e) {
            // 继续返回已有的 handler
        }
        // If the wait was interrupted before the thread started its looper, this can still be
        // null.
        return handler;
    }

    @Override
    public void run() {
        // Looper.prepare must come before the Handler is built, because a Handler made on a thread
        // without a looper throws. countDown follows, so waiting callers see the handler.
        Looper.prepare();
        handler = new DecodeHandler();
        handlerReady.countDown();
        Looper.loop();
    }

    private final class DecodeHandler extends Handler {

        /**
         * The reader is created on the decode thread and only decode uses it, so it is reached
         * from that one thread.
         */
        private final MultiFormatReader reader = new MultiFormatReader();

        DecodeHandler() {
            reader.setHints(hints);
        }

        @Override
        public void handleMessage(Message message) {
            if (message.what == R.id.decode) {
                decode((byte[]) message.obj, message.arg1, message.arg2);
            } else if (message.what == R.id.quit) {
                Looper.myLooper().quit();
            }
        }

        private void decode(byte[] data, int width, int height) {
            CameraManager manager = CameraManager.get();
            if (manager.isPortrait()) {
                // For portrait, rotate turns the frame a quarter turn and the width and height
                // swap to match the rotated buffer.
                data = rotate(data, width, height);
                int tmp = width;
                width = height;
                height = tmp;
            }
            Result rawResult = null;
            PlanarYUVLuminanceSource source = manager.buildLuminanceSource(data, width, height);
            // A null source counts as a failed frame, so decode_failed is sent and the main
            // handler asks for the next frame.
            if (source != null) {
                BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
                try {
                    rawResult = reader.decodeWithState(bitmap);
                } catch (ReaderException e) {
                    // 这一帧没有识别到
                } finally {
                    // reset runs after success and failure alike, so state left by decodeWithState
                    // does not carry into the next frame.
                    reader.reset();
                }
            }
            if (rawResult != null) {
                Message message = Message.obtain(resultHandler, R.id.decode_succeeded, rawResult);
                Bundle bundle = new Bundle();
                // source is non-null here, because rawResult can only be set after a source was
                // built.
                bundle.putParcelable(BARCODE_BITMAP, thumbnail(source));
                message.setData(bundle);
                message.sendToTarget();
            } else {
                Message.obtain(resultHandler, R.id.decode_failed).sendToTarget();
            }
        }
    }

    // 亮度数据(Y)顺时针旋转90度
    private static byte[] rotate(byte[] data, int width, int height) {
        // Only width*height bytes, the luminance plane, are read and written; any bytes after them
        // are left out. With width 3 and height 2, pixel x=0,y=0 goes to index 1 and x=2,y=1 to
        // index 4, that is row x and column height-1-y of a 2-wide, 3-tall image.
        byte[] rotated = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                rotated[x * height + height - y - 1] = data[x + y * width];
            }
        }
        return rotated;
    }

    private static Bitmap thumbnail(PlanarYUVLuminanceSource source) {
        // renderThumbnail returns packed int pixels laid out by the source's thumbnail width and
        // height, which is why those same values size the bitmap.
        int[] pixels = source.renderThumbnail();
        return Bitmap.createBitmap(pixels, source.getThumbnailWidth(), source.getThumbnailHeight(),
                Bitmap.Config.ARGB_8888);
    }
}
