/*
 * Redraws itself in a loop it schedules itself. Each onDraw that gets a framing rect paints the
 * mask, the frame and the laser, then marks the frame area dirty again 30 ms later, which moves
 * the laser. Until the camera has a framing rect the view polls every 120 ms, and if opening
 * failed it calls BackError once. Subclasses replace drawLaser and reach the paint, laser color
 * and height through the protected getters.
 */
package com.milania.hdblite.zxing.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.milania.hdblite.R;
import com.milania.hdblite.zxing.camera.CameraManager;

/**
 * 盖在相机预览上的取景框：扫描框外半透明遮罩，扫描框边线和四角，框内上下移动的扫描线。
 * 相机打不开(没有相机权限)时通过 BackError 通知界面。
 */
public class ViewfinderView extends View {

    /**
     * Delay between laser steps; four times this value, 120 ms, is the poll delay while the camera
     * is still opening.
     */
    private static final long ANIMATION_DELAY = 30L;
    /**
     * Pixels the laser moves down per drawn frame.
     */
    private static final int LASER_STEP = 6;

    /** 相机打不开时的回调 */
    public interface BackError {
        void back();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int maskColor;
    private final int frameColor;
    private final int cornerColor;
    private final int laserColor;
    private final int cornerLength;
    private final int cornerWidth;
    private final int laserHeight;
    private BackError backError;
    /**
     * Limits back() to one call per failure; it is cleared once a framing rect is available again.
     */
    private boolean errorReported;
    /**
     * -1 lies above any frame whose top is 0 or more, so the next drawLaser restarts the line at
     * frame.top.
     */
    private int laserTop = -1;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources resources = getResources();
        maskColor = resources.getColor(R.color.viewfinder_mask);
        frameColor = resources.getColor(R.color.viewfinder_frame);
        cornerColor = resources.getColor(R.color.viewfinder_corner);
        laserColor = resources.getColor(R.color.viewfinder_laser);
        float density = resources.getDisplayMetrics().density;
        // Sizes are dp converted to pixels: at density 2, corners are 36 px long and 8 px thick
        // and the laser is 4 px high. The Math.max keeps the laser at least 1 px at low densities.
        cornerLength = (int) (18 * density);
        cornerWidth = (int) (4 * density);
        laserHeight = Math.max(1, (int) (2 * density));
    }

    public void setBackError(BackError backError) {
        this.backError = backError;
    }

    /**
     * 重新开始扫描时刷新。
     */
    public void drawViewfinder() {
        laserTop = -1;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        CameraManager manager = CameraManager.get();
        if (manager == null) {
            return;
        }
        Rect frame = manager.getFramingRect();
        if (frame == null) {
            if (manager.isOpenFailed()) {
                if (!errorReported && backError != null) {
                    errorReported = true;
                    backError.back();
                }
            } else {
                // 相机还在打开，稍后再画
                postInvalidateDelayed(ANIMATION_DELAY * 4);
            }
            return;
        }
        // Reaching a valid frame re-arms error reporting, so a later open failure is reported
        // again.
        errorReported = false;
        drawMask(canvas, frame);
        drawFrame(canvas, frame);
        drawLaser(canvas, frame);
        // Only the frame rectangle is marked dirty, so each tick repaints that area; the loop
        // keeps running for as long as onDraw finds a frame.
        postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
    }

    // 扫描框外的遮罩
    protected void drawMask(Canvas canvas, Rect frame) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(maskColor);
        // The four strips cover everything outside the frame without overlapping, so the mask
        // color is never painted twice: the top and bottom strips span the full width, and the
        // side strips cover only the frame's rows.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);
    }

    // 边线和四角
    protected void drawFrame(Canvas canvas, Rect frame) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(frameColor);
        canvas.drawRect(frame, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(cornerColor);
        int l = frame.left, t = frame.top, r = frame.right, b = frame.bottom;
        // Each corner is two filled bars inside the frame, one cornerLength wide by cornerWidth
        // high and one the reverse, which together form an L.
        canvas.drawRect(l, t, l + cornerLength, t + cornerWidth, paint);
        canvas.drawRect(l, t, l + cornerWidth, t + cornerLength, paint);
        canvas.drawRect(r - cornerLength, t, r, t + cornerWidth, paint);
        canvas.drawRect(r - cornerWidth, t, r, t + cornerLength, paint);
        canvas.drawRect(l, b - cornerWidth, l + cornerLength, b, paint);
        canvas.drawRect(l, b - cornerLength, l + cornerWidth, b, paint);
        canvas.drawRect(r - cornerLength, b - cornerWidth, r, b, paint);
        canvas.drawRect(r - cornerWidth, b - cornerLength, r, b, paint);
    }

    // 从上到下循环移动的扫描线
    protected void drawLaser(Canvas canvas, Rect frame) {
        // Example: for a frame from 100 to 400 with a 4 px laser, the line is drawn at 100, 106,
        // up to 394. The next value, 400, passes 396, so the line wraps back to 100.
        if (laserTop < frame.top || laserTop > frame.bottom - laserHeight) {
            laserTop = frame.top;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(laserColor);
        // The line is inset by cornerWidth on each side so it does not paint over the vertical
        // corner bars.
        canvas.drawRect(frame.left + cornerWidth, laserTop, frame.right - cornerWidth, laserTop + laserHeight, paint);
        laserTop += LASER_STEP;
    }

    protected int getLaserColor() {
        return laserColor;
    }

    protected Paint getPaint() {
        return paint;
    }

    protected int getLaserHeight() {
        return laserHeight;
    }
}
