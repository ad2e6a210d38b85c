/*
 * Keeps the parent's mask, frame and redraw loop but draws a fixed laser across the middle of the
 * frame.
 */
package com.milania.hdblite.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

/**
 * 商品条码扫描(扫描框在预览上方、又宽又扁)用的取景框：扫描线固定在框的中间，像条码枪的红线。
 */
public class ViewfinderViewTop extends ViewfinderView {

    /** 相机打不开时的回调 */
    public interface BackError extends ViewfinderView.BackError {
    }

    public ViewfinderViewTop(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawLaser(Canvas canvas, Rect frame) {
        Paint paint = getPaint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getLaserColor());
        // Centered on the frame: with centerY 200 and a 4 px laser it spans 198 to 202 across the
        // full frame width, and it never moves.
        int top = frame.centerY() - getLaserHeight() / 2;
        canvas.drawRect(frame.left, top, frame.right, top + getLaserHeight(), paint);
    }
}
