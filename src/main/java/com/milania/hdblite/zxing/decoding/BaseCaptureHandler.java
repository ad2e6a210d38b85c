/*
 * Runs the scan loop on the main looper through a three-value state. Each frame goes to the decode
 * thread as R.id.decode, and the decode thread answers with R.id.decode_failed or
 * R.id.decode_succeeded. While the state is PREVIEW, each failure requests the next frame and each
 * auto_focus message requests another focus, so both loops stop on their own once the state leaves
 * PREVIEW. Subclasses only say what to do with a result and how to redraw on restart.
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
import com.google.zxing.Result;

import java.util.Vector;

/**
 * 扫描界面的主线程 handler：开始预览，把预览帧交给解码线程，失败则取下一帧，成功则停在结果上，
 * 直到 restartPreviewAndDecode 再次开始。
 */
public abstract class BaseCaptureHandler extends Handler {

    /**
     * SUCCESS means scanning is paused on a result and can be resumed; DONE is final and is set
     * only by quitSynchronously.
     */
    private enum State {
        PREVIEW, SUCCESS, DONE
    }

    private final DecodeThread decodeThread;
    private State state;

    protected BaseCaptureHandler(Vector<BarcodeFormat> decodeFormats, String characterSet) {
        super(Looper.getMainLooper());
        decodeThread = new DecodeThread(this, decodeFormats, characterSet);
        decodeThread.start();
        // Starting at SUCCESS lets the restartPreviewAndDecode call below pass its guard, switch
        // to PREVIEW and send the first frame and focus requests.
        state = State.SUCCESS;
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    /** 识别成功 */
    protected abstract void onDecoded(Result result, Bitmap barcode);

    /** 重新开始扫描时刷新取景框 */
    protected abstract void onRestart();

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.auto_focus) {
            if (state == State.PREVIEW) {
                CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
            }
        } else if (message.what == R.id.restart_preview) {
            restartPreviewAndDecode();
        } else if (message.what == R.id.decode_succeeded) {
            // A result still in flight after quitSynchronously is dropped, so the screen gets no
            // callback once scanning has ended.
            if (state == State.DONE) {
                return;
            }
            // Leaving PREVIEW stops the frame loop: the decode_failed branch asks for no more
            // frames until restartPreviewAndDecode runs.
            state = State.SUCCESS;
            Bundle bundle = message.getData();
            Bitmap barcode = bundle == null ? null
                    : (Bitmap) bundle.getParcelable(DecodeThread.BARCODE_BITMAP);
            onDecoded((Result) message.obj, barcode);
        } else if (message.what == R.id.decode_failed) {
            if (state == State.PREVIEW) {
                CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
            }
        }
    }

    /**
     * 停止预览和解码线程，等线程结束后返回。
     */
    public void quitSynchronously() {
        state = State.DONE;
        CameraManager.get().stopPreview();
        // getHandler blocks until the decode thread has built its handler. quit ends that thread's
        // looper, and join waits at most 500 ms; the method returns whether or not the thread has
        // ended.
        Message.obtain(decodeThread.getHandler(), R.id.quit).sendToTarget();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // 不再等待
        }
        // Replies the decode thread posted before quitting may still be queued here; removing them
        // keeps stale results and retries from being handled.
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
        removeMessages(R.id.auto_focus);
    }

    /**
     * 识别出结果后再次开始扫描。
     */
    public void restartPreviewAndDecode() {
        // The guard makes repeated calls harmless while already scanning, and it keeps a handler
        // in DONE from starting again.
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
            CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
            onRestart();
        }
    }
}
