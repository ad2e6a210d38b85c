/*
 * Draws an animated circular spinner: a faint full ring with a 90-degree arc on top whose start
 * angle is driven by a ValueAnimator, so each animation frame is one invalidate followed by one
 * onDraw. The style and size come from XML attributes or the setters and pick one of four
 * drawings. initSize turns the size into ring widths and radii, which both onMeasure and onDraw
 * read. The animator starts at construction, is cancelled when the view is hidden or detached, and
 * starts again when the view becomes visible or is reattached.
 */
package com.sunmi.widget.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.sunmi.widget.R;
import com.sunmi.widget.util.Util;

public class LoadingView extends View {

    /**
     * onDraw draws the white look for any value other than ORANGE_STYLE and the large layout for
     * any size other than LITTLE_SIZE; both default to 1 when the XML attribute is absent.
     */
    private int mStyle;
    private int mSize;

    private int mInnerWidth;
    private int mInnerRadius;
    private int mOuterWidth;
    private int mOuterRadius;

    private Bitmap mBgBitmap;
    private Paint mPaint;
    private float mStartAngle;
    private ValueAnimator mLoadingAnimator;
    private Context mContext;

    public static final int ORANGE_STYLE = 1;
    public static final int WHITE_STYLE = 2;
    public static final int LARGE_SIZE = 2;
    public static final int LITTLE_SIZE = 1;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        TypedArray attrArray = context.obtainStyledAttributes(attrs, R.styleable.LoadingView);
        mStyle = attrArray.getInt(R.styleable.LoadingView_loading_style, 1);
        mSize = attrArray.getInt(R.styleable.LoadingView_loading_size, 1);
        attrArray.recycle();

        // Shadow layers on shapes are only drawn reliably on a software layer, and the large white
        // drawing puts one on its outer ring.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        // Must run before the first measure; it reads mSize and mContext, so both are assigned
        // above.
        initSize();
        // Only the large orange drawing uses this bitmap, but it is decoded once whatever the
        // size.
        mBgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_loading);

        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        // One full turn from 0 to 360 degrees every 800 ms, linear and repeating without end, so
        // the arc moves at a steady 0.45 degrees per ms.
        mLoadingAnimator = ValueAnimator.ofFloat(0, 360).setDuration(800);
        mLoadingAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mLoadingAnimator.setInterpolator(new LinearInterpolator());
        mLoadingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Start angle for the arc; onDraw reads it on the redraw that invalidate
                // schedules.
                mStartAngle = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        // Runs even before the view is attached; onDetachedFromWindow cancels it and
        // onAttachedToWindow starts it again.
        mLoadingAnimator.start();
    }

    /**
     * Turns mSize into pixels through Util.dp2px. Little gives a 1.33 dp ring at radius 10.67 dp
     * and no outer ring; large gives 2.67 dp at 21.33 dp plus a 0.67 dp outer ring at 39.33 dp.
     * After a change the view must be remeasured, as setSize does.
     */
    private void initSize() {
        mInnerWidth = Util.dp2px(mContext, mSize == LITTLE_SIZE ? 1.33f : 2.67f);
        mOuterWidth = Util.dp2px(mContext, mSize == LITTLE_SIZE ? 0 : 0.67f);
        mInnerRadius = Util.dp2px(mContext, mSize == LITTLE_SIZE ? 10.67f : 21.33f);
        mOuterRadius = Util.dp2px(mContext, mSize == LITTLE_SIZE ? 0 : 39.33f);
    }

    /**
     * Values other than the two style constants are ignored; style does not change the view's
     * size, so only a redraw is requested.
     */
    public void setStyle(int style) {
        if (style == ORANGE_STYLE || style == WHITE_STYLE) {
            mStyle = style;
            invalidate();
        }
    }

    /**
     * Size changes the radii, so the view is remeasured as well as redrawn; unknown values are
     * ignored.
     */
    public void setSize(int size) {
        if (size == LARGE_SIZE || size == LITTLE_SIZE) {
            mSize = size;
            initSize();
            requestLayout();
            invalidate();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // INVISIBLE and GONE both cancel the animator, so no frames are produced while hidden;
        // mStartAngle keeps its last value.
        if (visibility == VISIBLE) {
            mLoadingAnimator.start();
        } else {
            mLoadingAnimator.cancel();
        }
        super.setVisibility(visibility);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts only what onDetachedFromWindow cancelled, and only when the view is currently
        // visible.
        if (getVisibility() == VISIBLE && !mLoadingAnimator.isStarted()) {
            mLoadingAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        mLoadingAnimator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The preferred side is a ring diameter: (mInnerRadius + mInnerWidth) * 2 for little, and
        // (mOuterRadius + mOuterWidth + 20) * 2 for large, which adds 20 px on each side. For
        // example, a large view with a 118 px radius and 2 px width gives (118 + 2 + 20) * 2 = 280
        // px.
        setMeasuredDimension(measureDimension((
                mSize == LITTLE_SIZE ? (mInnerRadius + mInnerWidth) :
                        (mOuterRadius + mOuterWidth + 20)) * 2, widthMeasureSpec),
                measureDimension((mSize == LITTLE_SIZE ? (mInnerRadius + mInnerWidth) :
                        (mOuterRadius + mOuterWidth + 20)) * 2, heightMeasureSpec));

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Moves the origin to the view centre, so every circle and arc below is drawn around (0,
        // 0).
        canvas.translate(getMeasuredWidth() / 2, getMeasuredHeight() / 2);

        // All four branches share mPaint. Each sets the colour and width it needs and leaves the
        // style as STROKE, which this branch relies on without setting it.
        if (mSize == LITTLE_SIZE) {
            mPaint.setStrokeWidth(mInnerWidth);
            if (mStyle == ORANGE_STYLE) {
                mPaint.setColor(getContext().getResources().getColor(R.color.bg_circle));
                canvas.drawCircle(0, 0, mInnerRadius, mPaint);
                mPaint.setColor(getContext().getResources().getColor(R.color.orange));
                // A 90-degree arc on the same radius as the track, starting at mStartAngle, where
                // 0 is three o'clock and angles grow clockwise.
                canvas.drawArc(-mInnerRadius, -mInnerRadius, mInnerRadius, mInnerRadius,
                        mStartAngle, 90, false, mPaint);
            } else {
                mPaint.setColor(getContext().getResources().getColor(R.color.translucent_white_70));
                canvas.drawCircle(0, 0, mInnerRadius, mPaint);
                mPaint.setColor(getContext().getResources().getColor(R.color.white));
                canvas.drawArc(-mInnerRadius, -mInnerRadius, mInnerRadius, mInnerRadius,
                        mStartAngle, 90, false, mPaint);
            }

        } else {
            if (mStyle == ORANGE_STYLE) {
                // Offsets by half the bitmap's width and height so it sits centred on the origin.
                canvas.drawBitmap(mBgBitmap, -mBgBitmap.getWidth() / 2,
                        -mBgBitmap.getHeight() / 2, mPaint);
                mPaint.setColor(getContext().getResources().getColor(R.color.bg_circle));
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(mInnerWidth);
                canvas.drawCircle(0, 0, mInnerRadius, mPaint);
                mPaint.setColor(getContext().getResources().getColor(R.color.orange));
                canvas.drawArc(-mInnerRadius, -mInnerRadius, mInnerRadius, mInnerRadius,
                        mStartAngle, 90, false, mPaint);
            } else {
                mPaint.setColor(getContext().getResources().getColor(R.color.translucent_white_70));
                mPaint.setStrokeWidth(mOuterWidth * 2);
                // Blur radius 10 px, pushed down by three times the outer ring width.
                mPaint.setShadowLayer(10, 0, mOuterWidth * 3, getContext().getResources().getColor(R.color.translucent_white_55));
                canvas.drawCircle(0, 0, mOuterRadius, mPaint);
                // Cleared so that the fill below, and later frames, are drawn without the shadow.
                mPaint.clearShadowLayer();
                mPaint.setColor(getContext().getResources().getColor(R.color.orange));
                // An orange disc fills the inside of the outer ring; the style goes back to STROKE
                // before the inner ring.
                mPaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(0, 0, mOuterRadius, mPaint);

                mPaint.setColor(getContext().getResources().getColor(R.color.translucent_white_70));
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(mInnerWidth);
                canvas.drawCircle(0, 0, mInnerRadius, mPaint);
                mPaint.setColor(getContext().getResources().getColor(R.color.white));
                canvas.drawArc(-mInnerRadius, -mInnerRadius, mInnerRadius, mInnerRadius,
                        mStartAngle, 90, false, mPaint);
            }
        }
    }

    /**
     * Returns defaultSize unless the spec is EXACTLY, in which case it returns the larger of
     * defaultSize and the spec size; AT_MOST and UNSPECIFIED limits are ignored. With a default of
     * 72: EXACTLY 50 gives 72, EXACTLY 100 gives 100, and AT_MOST 50 gives 72.
     */
    public int measureDimension(int defaultSize, int measureSpec) {
        int result = defaultSize;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            result = Math.max(result, specSize);
        } else {
            result = defaultSize;
        }
        return result;
    }
}
