/*
 * Draws a two-state toggle as a rounded track with a bitmap ball that slides between a left and a
 * right bound, and lets the user drag or tap it. onMeasure sizes the view, scales the ball bitmap
 * and calls initDrawingVal, which sets the track rectangle and the ball's travel range. onDraw
 * paints from frontRectLeft and color_paint. A drag moves the ball and blends the track color as
 * it goes; on release, moveToDest animates position and color together, and only when that
 * animation ends does it set isOpen and call the listener. setColor picks colors and paint style
 * per style, and saved state carries isOpen across recreation.
 */
package com.sunmi.widget.button;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.sunmi.widget.R;
import com.sunmi.widget.util.ColorEvaluator;

/**
 * <ul>
 *     <b>Desc</b>:
 *      自定义开关
 * </ul>
 * <br>
 * <ul>
 *     <b>Styleable</b>:<br>
 *         <p>
 *             <pre>
 *                  {@code switch_is_open}
 *                         开关初始状态
 *                  {@code switch_style}
 *                         开关样式，holo/frame
 *             </pre>
 *         </p>
 * </ul>
 * <br>
 */
public class SunmiSwitch extends View {

    /**
     * Holo style
     */
    @SuppressWarnings("unused")
    public final static int INT_HOLO_STYLE = 1;

    /**
     * Frame style
     */
    @SuppressWarnings("unused")
    public final static int INT_FRAME_STYLE = 2;

    /**
     * Extra pixels on each side of the ball bitmap so it overhangs the track; onMeasure resets it
     * to 8 for holo and 4 otherwise, and onDraw shifts the bitmap up and left by half of it.
     */
    private int RIM_HEIGHT = 8;

    // 开关样式
    private int style = INT_HOLO_STYLE;
    /**
     * Reused on every draw; onDraw copies the integer rects into the float ones because
     * drawRoundRect takes a RectF.
     */
    private RectF backCircleRect;
    private Rect backRect;
    private RectF frontCircleRect;
    private Rect frontRect;
    /**
     * Ball image, decoded again and scaled to a square of height plus RIM_HEIGHT on each measure
     * pass.
     */
    private Bitmap ballMap;

    // 当前状态
    private boolean isOpen = false;

    /**
     * Measured width cached by initDrawingVal; on release the finger's X is compared with half of
     * it to pick the target state.
     */
    private int width;

    // 前景游标左横坐标
    private int frontRectLeft;
    /**
     * Ball position when a drag began; MOVE adds the finger's travel to it, and UP or the end of
     * an animation moves it to the new resting place.
     */
    private int frontRectLeftBegin = 0;

    // touch事件坐标记录
    private int eventStartX;
    /**
     * Raw screen X gives the drag distance, independent of where the view sits; startX is
     * view-local and is compared with the release X to detect a tap.
     */
    private int eventLastX;
    private int diffX = 0;
    private float startX;

    // 前景游标左右移动边界
    private int minLeft;
    /**
     * Right bound is width minus height, so a square ball as tall as the view ends flush with the
     * right edge; for a 100x50 view it is 50.
     */
    private int maxLeft;

    // 监听器
    private SwitchListener listener = null;

    // 是否响应滑动事件
    private boolean isSlide = true;

    // 开关默认长宽
    private int def_width =
            getResources().getDimensionPixelSize(R.dimen.switch_def_width);
    private int def_height =
            getResources().getDimensionPixelSize(R.dimen.switch_def_height);

    // 画笔
    private Paint paint;
    /**
     * FILL for holo and STROKE otherwise, set by setColor and applied only to the track.
     */
    private Paint.Style paint_style;
    // 高亮色
    private int color_theme;
    // 灰色
    private int color_close;
    // 当前画笔色
    private int color_paint;
    // 颜色评估器
    private ColorEvaluator colorEvaluator = new ColorEvaluator();
    /**
     * In the non-holo style this is both the stroke width and the inset of the track, so the
     * stroke stays inside the view.
     */
    private float switchViewStrokeWidth = getResources().getDimensionPixelSize(
            R.dimen.paint_stroke_width);

    public SunmiSwitch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SunmiSwitch(Context context) {
        this(context, null);
    }

    /**
     * Reads style (default 1, holo) and initial state from XML, then derives colors; geometry
     * waits for onMeasure because it needs the measured size.
     */
    public SunmiSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        paint = new Paint();
        paint.setAntiAlias(true);

        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable
                    .SunmiSwitch);
            style = ta.getInt(R.styleable.SunmiSwitch_switch_style, 1);
            isOpen = ta.getBoolean(R.styleable.SunmiSwitch_switch_is_open, false);
            ta.recycle();
        }

        setColor(style);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = measureDimension(def_width, widthMeasureSpec);
        int h = measureDimension(def_height, heightMeasureSpec);
        // Enforces at least a 2:1 shape so maxLeft stays positive; a 40x60 result becomes 120x60.
        if (w < h)
            w = h * 2;
        setMeasuredDimension(w, h);

        // init ball map
        RIM_HEIGHT = style == INT_HOLO_STYLE ? 8 : 4;
        ballMap = BitmapFactory.decodeResource(getResources(), R.drawable
                .switch_ball);
        // Crops and scales to a square h+RIM_HEIGHT wide, so the ball is slightly larger than the
        // track height.
        ballMap = ThumbnailUtils.extractThumbnail(ballMap, h + RIM_HEIGHT, h + RIM_HEIGHT);

        // Resets any blend left over from a drag to the color of the current state.
        color_paint = isOpen ? color_theme : color_close;

        initDrawingVal();
    }

    /**
     * Rebuilds geometry from the measured size and snaps the ball to the end matching isOpen,
     * dropping any drag offset; before measurement the sizes are zero, so maxLeft would be zero
     * too.
     */
    public void initDrawingVal() {
        width = getMeasuredWidth();
        int height = getMeasuredHeight();

        backCircleRect = new RectF();
        frontCircleRect = new RectF();
        frontRect = new Rect();
        // Holo fills the whole view; the stroked style is inset by the stroke width.
        int padding = style == INT_HOLO_STYLE ? 0 :
                (int) switchViewStrokeWidth;
        backRect = new Rect(padding, padding, width - padding, height - padding);

        minLeft = 0;
        maxLeft = width - height;

        if (isOpen)
            frontRectLeft = maxLeft;
        else
            frontRectLeft = minLeft;

        frontRectLeftBegin = frontRectLeft;
    }

    /**
     * @see android.view.View#measure(int, int)
     */
    public int measureDimension(int defaultSize, int measureSpec) {
        // EXACTLY takes the spec size, AT_MOST caps the default by it, and UNSPECIFIED keeps the
        // default; a default of 80 under AT_MOST 60 gives 60.
        int result = defaultSize;

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            result = Math.min(defaultSize, specSize);
        }

        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the track height as corner radius gives fully round ends.
        int radius = backRect.height() / 2;

        // draw back background
        paint.setColor(isOpen ? color_theme : color_close);
        paint.setStyle(paint_style);
        // 画背景圆角矩形
        backCircleRect.set(backRect);
        // color_paint overrides the on/off color set just above, so drag and animation blends show
        // on the track.
        paint.setColor(color_paint);
        if (style != INT_HOLO_STYLE)
            paint.setStrokeWidth(switchViewStrokeWidth);
        // Disabled drawing swaps in fixed translucent colors and ignores color_paint.
        if (!isEnabled()) {
            paint.setColor(style == INT_HOLO_STYLE ? Color.parseColor(isOpen ?
                    "#66FF6000" : "#66BBBBC7") : getResources().getColor(R
                    .color.translucent_white_80));
        }
        canvas.drawRoundRect(backCircleRect, radius, radius, paint);

        // draw front ball
        frontRect.set(new Rect(frontRectLeft, 0, frontRectLeft + backRect
                .height(), backRect.height()));
        // The ball itself is painted as a bitmap; this paint's color matters only through its
        // alpha, which fades the bitmap when disabled.
        frontCircleRect.set(frontRect);
        if (!isEnabled()) {
            paint.setColor(Color.parseColor(style == INT_HOLO_STYLE ? "#D9ffffff" :
                    "#66FFFFFF"));
        } else {
            paint.setColor(Color.WHITE);
        }
        paint.setStyle(Paint.Style.FILL);
        canvas.drawBitmap(ballMap, frontRectLeft - RIM_HEIGHT / 2, -RIM_HEIGHT / 2, paint);
    }

    /**
     * 处理滑动事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Disabled views fall back to default View handling, so no drag or toggle happens.
        if (!isEnabled()) {
            return super.onTouchEvent(event);
        }

        switch (MotionEventCompat.getActionMasked(event)) {
            case MotionEvent.ACTION_DOWN:
                eventStartX = (int) event.getRawX();
                startX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // With sliding off, MOVE is ignored; UP then only acts when the release X equals
                // the press X exactly.
                if (!isSlide)
                    break;
                eventLastX = (int) event.getRawX();
                diffX = eventLastX - eventStartX;

                // Keep within the boundary
                int curLeft = frontRectLeftBegin + diffX;
                // Clamps to the travel range: with maxLeft 50, begin 40 and a 30 px drag, curLeft
                // becomes 50.
                if (curLeft > maxLeft)
                    curLeft = maxLeft;
                if (curLeft < minLeft)
                    curLeft = minLeft;

                if (curLeft >= minLeft && curLeft <= maxLeft) {
                    frontRectLeft = curLeft;

                    // 计算当前移动比例
                    float frontRectLeftNew = isOpen ? (float) (maxLeft - frontRectLeft) / maxLeft
                            : (float) frontRectLeft / maxLeft;
                    // The ratio is the progress away from the current state: closed, maxLeft 50
                    // and left 20 give 0.4 of the way from the closed color to the theme color.
                    color_paint = ((Integer) colorEvaluator.evaluate(
                            frontRectLeftNew, isOpen ? color_theme : color_close,
                            isOpen ? color_close : color_theme)).intValue();
                    invalidateView();
                }

                break;
            case MotionEvent.ACTION_UP:
                // Stores the release position so a later drag continues from where the ball was
                // left.
                frontRectLeftBegin = frontRectLeft;

                float endX = event.getX();

                if (startX == endX || isSlide) {
                    // The target is whichever half the finger is released over, not the opposite
                    // state; tapping the right half of an open switch that is resting at its end
                    // does nothing.
                    boolean desState = endX >= width / 2;
                    if (isOpen != desState || frontRectLeft != (isOpen ? maxLeft : minLeft)) {
                        moveToDest(desState);
                    }
                }
                break;
        }

        // Consuming every event, including DOWN, makes sure MOVE and UP keep coming to this view.
        return true;
    }

    /**
     * 刷新画布
     */
    private void invalidateView() {
        // invalidate must run on the UI thread; other threads go through postInvalidate.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }

    /**
     * 设置开关状态变化监听
     */
    public void setListener(SwitchListener listener) {
        this.listener = listener;
    }

    /**
     * 移动至指定位置（开or关）
     */
    public void moveToDest(final boolean isOpenDest) {

        // 使游标平移的动画
        ValueAnimator cursorAnim = ValueAnimator.ofInt(frontRectLeft, isOpenDest ?
                maxLeft : minLeft);
        // Both animators share the set's 250 ms duration; the ball moves from its current spot, so
        // a half-finished drag animates only the rest of the way.
        cursorAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        cursorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                frontRectLeft = (Integer) animation.getAnimatedValue();
                invalidateView();
            }
        });

        // 使颜色渐变的动画
        ValueAnimator frameAnim = ValueAnimator.ofObject(new ColorEvaluator(),
                color_paint, isOpenDest ? color_theme : color_close);
        frameAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                color_paint = (Integer) valueAnimator.getAnimatedValue();
                invalidateView();
            }
        });

        // 将动画加入动画集
        AnimatorSet as = new AnimatorSet();
        as.playTogether(cursorAnim, frameAnim);
        as.setDuration(250);
        as.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // State and listener are updated only on completion, and the callback fires even
                // when the target equals the previous state.
                if (isOpenDest) {
                    isOpen = true;
                    color_paint = color_theme;
                    if (listener != null)
                        listener.open();
                    // Resets the drag origin so the next drag starts from the final end.
                    frontRectLeftBegin = maxLeft;
                } else {
                    isOpen = false;
                    color_paint = color_close;
                    if (listener != null)
                        listener.close();
                    frontRectLeftBegin = minLeft;
                }
                invalidateView();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // Do nothing
            }
        });
        as.start();
    }

    /**
     * 设置开关状态
     */
    public void setState(boolean state) {
        // Snaps the ball to the old state's end first, so the animation runs from there; because
        // color_paint is set to the new color beforehand, the color jumps at once while the ball
        // slides.
        initDrawingVal();
        isOpen = state;
        color_paint = isOpen ? color_theme : color_close;
        invalidateView();
        moveToDest(state);
    }

    /**
     * 获取开关状态
     */
    public boolean getState() {
        return isOpen;
    }

    /**
     * 设置开关是否可以滑动切换状态<br/>
     */
    public void setSlideable(boolean isSlideable) {
        isSlide = isSlideable;
    }

    /**
     * 设定开关样式
     */
    public void setStyle(int style) {
        // requestLayout makes onMeasure rescale the ball for the new RIM_HEIGHT and rebuild the
        // track inset.
        this.style = style;
        setColor(style);
        requestLayout();
        invalidateView();
    }

    /**
     * 设定开关颜色
     */
    private void setColor(int style) {
        if (style == INT_HOLO_STYLE) {
            color_theme = Color.parseColor("#FF6000");
            color_close = Color.parseColor("#BBBBC7");
            paint_style = Paint.Style.FILL;
        } else {
            color_theme = Color.parseColor("#ccffffff");
            color_close = Color.parseColor("#66ffffff");
            paint_style = Paint.Style.STROKE;
        }
        // Keeps the current blend in step with the palette just chosen.
        color_paint = isOpen ? color_theme : color_close;
    }

    /**
     * 恢复开关状态
     */
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Only isOpen is restored here; the ball position follows the next time initDrawingVal
        // runs.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            this.isOpen = bundle.getBoolean("isOpen");
            state = bundle.getParcelable("instanceState");
        }
        super.onRestoreInstanceState(state);
    }

    /**
     * 保存开关状态
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("instanceState", super.onSaveInstanceState());
        // The keys must match those read in onRestoreInstanceState.
        bundle.putBoolean("isOpen", this.isOpen);
        return bundle;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Stops ancestors from intercepting this gesture, so a scrolling parent cannot take over a
        // horizontal drag.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(event);
    }

    /**
     * 开关状态切换监听器
     */
    public interface SwitchListener {
        /**
         * 开启回调
         */
        void open();

        /**
         * 关闭回调
         */
        void close();
    }
}
