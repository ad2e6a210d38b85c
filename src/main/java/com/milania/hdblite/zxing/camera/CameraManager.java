/*
 * Singleton that owns the Android Camera for barcode scanning and turns the on-screen scan box
 * into frame coordinates for ZXing. init creates the instance once. openDriver opens the camera,
 * attaches the preview surface and picks the preview size and rotation, and startPreview must run
 * before any frame or focus can be requested. requestPreviewFrame and requestAutoFocus are
 * one-shot: each callback clears its handler and sends one message, so the caller asks again to
 * continue. The scan box is computed lazily from setScanSize and the surface size, then scaled to
 * the upright frame to crop the luminance data. closeDriver stops the preview, turns off the torch
 * and releases the camera.
 */
package com.milania.hdblite.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * 相机管理：打开/关闭相机、预览、取单帧给解码线程、自动对焦、闪光灯，以及扫描框的位置。
 * 扫描框以预览界面(SurfaceView)的坐标给出，解码时换算到预览帧的坐标。
 */
public final class CameraManager {

    /**
     * Cap on preview area in pixels, which also bounds the size of each frame array handed to the
     * decoder.
     */
    private static final int MAX_PREVIEW_AREA = 1920 * 1080;
    /**
     * Delay between a finished focus and the message asking for the next one.
     */
    private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;

    /**
     * Process-wide instance, null until init.
     */
    private static CameraManager cameraManager;

    private final Context context;
    private Camera camera;
    private boolean previewing;
    /**
     * Set by any failed open and cleared only by a later successful one.
     */
    private boolean openFailed;
    /** 预览帧需要顺时针旋转90度(竖屏) */
    private boolean portrait;
    /** 相机预览尺寸(横向，传感器方向) */
    private Point cameraResolution;
    /** 预览界面的尺寸 */
    private Point surfaceResolution;
    private Rect framingRect;
    private Rect framingRectInPreview;

    /**
     * Requested scan box size in surface pixels; 0 or less selects the defaults in getFramingRect.
     */
    private int scanWidth;
    private int scanHeight;
    /**
     * -1 centres the box vertically.
     */
    private int topOffset = -1;
    private int scanMode;

    /**
     * Handlers of the pending one-shot requests; null means no request is outstanding.
     */
    private Handler previewHandler;
    private int previewMessage;
    private Handler autoFocusHandler;
    private int autoFocusMessage;

    private CameraManager(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        if (cameraManager == null) {
            // Only the first init creates the instance. It keeps the application context when
            // there is one, so no activity is held by the static field.
            cameraManager = new CameraManager(context.getApplicationContext() != null
                    ? context.getApplicationContext() : context);
        }
    }

    /**
     * init 之前为 null。
     */
    public static CameraManager get() {
        return cameraManager;
    }

    /**
     * 扫描框大小和位置：宽 width、高 height，水平居中，距预览界面顶部 topOffset。
     * mode 0 识别二维码和条码(付款码、店铺码)，mode 1 只识别商品条码。
     */
    public void setScanSize(int width, int height, int topOffset, int mode) {
        this.scanWidth = width;
        this.scanHeight = height;
        this.topOffset = topOffset;
        this.scanMode = mode;
        // The cached rects are cleared so the getters recompute them with the new size.
        framingRect = null;
        framingRectInPreview = null;
    }

    public int getScanMode() {
        return scanMode;
    }

    /**
     * 打开相机并把预览显示到 holder 上。打不开(无相机或无权限)时抛出异常，并记下失败。
     */
    public void openDriver(SurfaceHolder holder) throws IOException {
        // A call while the camera is already open does nothing, so a new holder is not attached.
        if (camera == null) {
            try {
                // Camera.open() opens the first back-facing camera and returns null when the
                // device has none.
                camera = Camera.open();
            } catch (RuntimeException e) {
                openFailed = true;
                throw e;
            }
            if (camera == null) {
                openFailed = true;
                throw new IOException("no camera");
            }
            try {
                camera.setPreviewDisplay(holder);
                configure(holder);
            } catch (IOException e) {
                // Releases the partly configured camera so the next call starts from scratch.
                release();
                openFailed = true;
                throw e;
            } catch (RuntimeException e) {
                release();
                openFailed = true;
                throw e;
            }
            openFailed = false;
        }
    }

    /**
     * 相机曾经打开失败(扫描界面据此提示缺少权限)。
     */
    public boolean isOpenFailed() {
        return openFailed;
    }

    public void closeDriver() {
        if (camera != null) {
            // The torch is switched off while the camera is still held, since setTorch returns
            // early once it is released.
            stopPreview();
            closeLight();
            release();
        }
    }

    private void release() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
        previewing = false;
        framingRect = null;
        framingRectInPreview = null;
    }

    private void configure(SurfaceHolder holder) {
        Point screen = screenSize();
        // The surface frame can be empty before the surface exists; the screen size is used then.
        Rect frame = holder == null ? null : holder.getSurfaceFrame();
        if (frame != null && frame.width() > 0 && frame.height() > 0) {
            surfaceResolution = new Point(frame.width(), frame.height());
        } else {
            surfaceResolution = screen;
        }

        int displayOrientation = displayOrientation();
        camera.setDisplayOrientation(displayOrientation);
        // 90 or 270 means the sensor's landscape frames appear turned on screen, so they must be
        // rotated upright before decoding.
        portrait = displayOrientation % 180 != 0;

        Camera.Parameters parameters = camera.getParameters();
        // Sizes are compared by long and short side because the camera lists preview sizes in
        // sensor (landscape) orientation.
        int longSide = Math.max(surfaceResolution.x, surfaceResolution.y);
        int shortSide = Math.min(surfaceResolution.x, surfaceResolution.y);
        Camera.Size size = bestPreviewSize(parameters.getSupportedPreviewSizes(), longSide, shortSide);
        if (size != null) {
            parameters.setPreviewSize(size.width, size.height);
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        // FOCUS_MODE_AUTO is what the explicit autoFocus calls in requestAutoFocus work with.
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        camera.setParameters(parameters);
        // Read back so cameraResolution holds the size the camera reports in use, including when
        // no size was chosen above.
        Camera.Size used = camera.getParameters().getPreviewSize();
        if (used != null) {
            cameraResolution = new Point(used.width, used.height);
        } else {
            cameraResolution = new Point(longSide, shortSide);
        }
    }

    private Point screenSize() {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        manager.getDefaultDisplay().getSize(point);
        return point;
    }

    // 后置相机的安装方向与屏幕方向换算出的预览旋转角度
    private int displayOrientation() {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        int degrees;
        switch (display.getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                degrees = 0;
                break;
        }
        int cameraOrientation = 90;
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            // Queries camera id 0; if this fails, the 90° value above is kept.
            Camera.getCameraInfo(0, info);
            cameraOrientation = info.orientation;
        } catch (RuntimeException e) {
            // 取不到相机信息时按常见的90度安装
        }
        // For a sensor mounted at 90°, a display in its natural rotation gives (90-0+360)%360 =
        // 90, and a display rotated 90° gives 0.
        return (cameraOrientation - degrees + 360) % 360;
    }

    // 宽高比最接近预览界面、面积不超过1080p的预览尺寸
    private static Camera.Size bestPreviewSize(List<Camera.Size> sizes, int longSide, int shortSide) {
        if (sizes == null || sizes.isEmpty() || shortSide <= 0) {
            return null;
        }
        // A 1080×2160 surface, for example, targets a ratio of 2.0.
        double target = (double) longSide / shortSide;
        Camera.Size best = null;
        double bestDiff = Double.MAX_VALUE;
        for (Camera.Size size : sizes) {
            int area = size.width * size.height;
            // Sizes over 1920×1080 are skipped entirely.
            if (area > MAX_PREVIEW_AREA || size.height == 0) {
                continue;
            }
            double diff = Math.abs((double) Math.max(size.width, size.height)
                    / Math.min(size.width, size.height) - target);
            // Ratios within 0.01 of each other count as equal, and then the larger area wins. For
            // a 16:9 target, 1280×720 and 1920×1080 both match and 1920×1080 is kept.
            if (best == null || diff < bestDiff - 0.01
                    || (Math.abs(diff - bestDiff) <= 0.01 && area > best.width * best.height)) {
                best = size;
                bestDiff = diff;
            }
        }
        // If every size is over the area cap, the first listed size is used anyway.
        return best != null ? best : sizes.get(0);
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            // Clearing the callback first drops a frame request that is still pending.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
        // Cleared even when no preview was running, so late callbacks find no handler.
        previewHandler = null;
        autoFocusHandler = null;
    }

    /**
     * 取下一帧预览：数据作为 message 的 obj 发给 handler，arg1/arg2 为帧的宽高(传感器方向)。
     */
    public void requestPreviewFrame(Handler handler, int message) {
        if (camera != null && previewing) {
            previewHandler = handler;
            previewMessage = message;
            // Only a single frame is delivered, so the decoder has to ask again for the next one.
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    /**
     * 自动对焦，完成一段时间后把 message 发给 handler 以便再次对焦。
     */
    public void requestAutoFocus(Handler handler, int message) {
        if (camera != null && previewing) {
            autoFocusHandler = handler;
            autoFocusMessage = message;
            try {
                camera.autoFocus(autoFocusCallback);
            } catch (RuntimeException e) {
                // 不支持自动对焦的相机：不再请求
                autoFocusHandler = null;
            }
        }
    }

    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            // The handler is taken and cleared before sending, so each request delivers at most
            // one frame, and none after stopPreview has cleared it.
            Handler handler = previewHandler;
            previewHandler = null;
            if (handler != null && cameraResolution != null) {
                // arg1 and arg2 carry the sensor-oriented size, such as 1920 and 1080, even in
                // portrait; turning the data upright is the receiver's job.
                handler.obtainMessage(previewMessage, cameraResolution.x, cameraResolution.y, data)
                        .sendToTarget();
            }
        }
    };

    private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            Handler handler = autoFocusHandler;
            autoFocusHandler = null;
            if (handler != null) {
                // The message is sent whether or not focus succeeded, after the interval, so
                // focusing repeats as long as the handler keeps asking.
                handler.sendMessageDelayed(handler.obtainMessage(autoFocusMessage), AUTO_FOCUS_INTERVAL_MS);
            }
        }
    };

    /**
     * 扫描框在预览界面中的位置，相机打开之前为 null。
     */
    public Rect getFramingRect() {
        if (camera == null || surfaceResolution == null) {
            return null;
        }
        if (framingRect == null) {
            // By default the width is 3/5 of the surface and the height equals the width, both
            // clamped to the surface. A 1080×1920 surface with no size set gives a 648×648 box at
            // left 216 and top 636.
            int width = Math.min(scanWidth > 0 ? scanWidth : surfaceResolution.x * 3 / 5, surfaceResolution.x);
            int height = Math.min(scanHeight > 0 ? scanHeight : width, surfaceResolution.y);
            int left = (surfaceResolution.x - width) / 2;
            int top = topOffset >= 0 ? topOffset : (surfaceResolution.y - height) / 2;
            // The top is clamped so the box stays inside the surface: a topOffset of 1500 with a
            // height of 648 on a 1920 surface becomes 1272.
            top = Math.max(0, Math.min(top, surfaceResolution.y - height));
            framingRect = new Rect(left, top, left + width, top + height);
        }
        return framingRect;
    }

    /**
     * 扫描框在(按屏幕方向转正后的)预览帧中的位置。
     */
    public Rect getFramingRectInPreview() {
        if (framingRectInPreview == null) {
            Rect frame = getFramingRect();
            if (frame == null || cameraResolution == null) {
                return null;
            }
            // In portrait the upright frame swaps the sensor's sides, so a 1920×1080 sensor frame
            // becomes 1080 wide and 1920 tall.
            int previewWidth = portrait ? cameraResolution.y : cameraResolution.x;
            int previewHeight = portrait ? cameraResolution.x : cameraResolution.y;
            // Each edge is scaled linearly from surface pixels to frame pixels. With a 1080×1920
            // surface and a 720×1280 upright frame, left 216 becomes 144.
            Rect rect = new Rect(
                    frame.left * previewWidth / surfaceResolution.x,
                    frame.top * previewHeight / surfaceResolution.y,
                    frame.right * previewWidth / surfaceResolution.x,
                    frame.bottom * previewHeight / surfaceResolution.y);
            // Clipped so that rounding cannot push the rect past the frame.
            rect.intersect(0, 0, previewWidth, previewHeight);
            framingRectInPreview = rect;
        }
        return framingRectInPreview;
    }

    /**
     * 预览帧是否需要转成竖向再解码。
     */
    public boolean isPortrait() {
        return portrait;
    }

    /**
     * 取扫描框内的亮度数据。data 已按 isPortrait 转正，width/height 为转正后的宽高。
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        Rect rect = getFramingRectInPreview();
        if (rect == null || rect.width() <= 0 || rect.height() <= 0) {
            return null;
        }
        // Copied so clipping to this frame's size does not change the cached rect.
        rect = new Rect(rect);
        // Clipping keeps the crop inside the width and height the caller passes.
        rect.intersect(0, 0, width, height);
        if (rect.width() <= 0 || rect.height() <= 0) {
            return null;
        }
        // false means the crop is not mirrored horizontally.
        return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top,
                rect.width(), rect.height(), false);
    }

    // 打开闪光灯
    public void openLight() {
        setTorch(Camera.Parameters.FLASH_MODE_TORCH);
    }

    // 关闭闪光灯
    public void closeLight() {
        setTorch(Camera.Parameters.FLASH_MODE_OFF);
    }

    private void setTorch(String mode) {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            List<String> modes = parameters.getSupportedFlashModes();
            // Only modes the camera lists are applied, so a device without a flash is left
            // unchanged.
            if (modes != null && modes.contains(mode)) {
                parameters.setFlashMode(mode);
                camera.setParameters(parameters);
            }
        } catch (RuntimeException e) {
            // 没有闪光灯
        }
    }
}
