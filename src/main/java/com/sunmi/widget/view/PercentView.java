/*
 * Draws a circular progress indicator: a thin full ring as the track, plus a thicker arc from the
 * top that sweeps 3.6 degrees per unit of progress. Style and size come from XML attributes or the
 * setters. initSize turns the size into ring widths and radii, which onMeasure and onDraw read.
 * There is no animation, so the drawing changes only when updateProgress, setStyle or setSize
 * invalidates it.
 */
package com.sunmi.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.sunmi.widget.R;
import com.sunmi.widget.util.Util;

public class PercentView extends View {

    /**
     * Read as a percentage; no clamping is done, so each unit simply adds 3.6 degrees of sweep.
     */
    private int mProgress = 0;
    private int mStyle;
    private int mSize;

    private int mInnerWidth;
    private int mInnerRadius;
    private int mOuterWidth;
    private int mOuterRadius;
    /**
     * Stroke width of the progress arc, about twice the track width in both sizes.
     */
    private int mPercentWidth;

    private Bitmap mBgBitmap;
    private Paint mPaint;
    private Context mContext;

    public static final int ORANGE_STYLE = 1;
    public static final int WHITE_STYLE = 2;
    public static final int LARGE_SIZE = 2;
    public static final int LITTLE_SIZE = 1;

    public PercentView(Context context) {
        this(context, null);
    }

    public PercentView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PercentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        TypedArray attrArray = context.obtainStyledAttributes(attrs, R.styleable.PercentView);
        mStyle = attrArray.getInt(R.styleable.PercentView_percent_style, 1);
        mSize = attrArray.getInt(R.styleable.PercentView_percent_size, 1);
        attrArray.recycle();

        // Software layer so the shadow on the outer ring of the large white drawing is rendered.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        initSize();
        mBgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_loading);

        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
    }

    /**
     * Little gives a 1.33 dp track at radius 10.67 dp, a 2.67 dp arc and no outer ring. Large
     * gives a 2.67 dp track at 21.33 dp, a 5.33 dp arc and a 0.67 dp outer ring at 39.33 dp.
     */
    private void initSize() {
        mInnerWidth = Util.dp2px(mContext, mSize == LITTLE_SIZE ? 1.33f : 2.67f);
        mOuterWidth = Util.dp2px(mContext, mSize == LITTLE_SIZE ? 0 : 0.67f);
        mInnerRadius = Util.dp2px(mContext, mSize == LITTLE_SIZE ? 10.67f : 21.33f);
        mOuterRadius = Util.dp2px(mContext, mSize == LITTLE_SIZE ? 0 : 39.33f);
        mPercentWidth = Util.dp2px(mContext, mSize == LITTLE_SIZE ? 2.67f : 5.33f);
    }

    /**
     * Only redraws, since progress does not affect size; 25 gives a 90-degree sweep and 100 a full
     * circle.
     */
    public void updateProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    public void setStyle(int style) {
        if (style == ORANGE_STYLE || style == WHITE_STYLE) {
            mStyle = style;
            invalidate();
        }
    }

    /**
     * Unknown values are ignored; a new size changes the radii, so the view is remeasured and
     * redrawn.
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
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The preferred side is (mInnerRadius + mInnerWidth) * 2 for little and (mOuterRadius +
        // mOuterWidth + 20) * 2 for large; measureDimension then applies the spec.
        setMeasuredDimension(measureDimension((
                mSize == LITTLE_SIZE ? (mInnerRadius + mInnerWidth) :
                        (mOuterRadius + mOuterWidth + 20)) * 2, widthMeasureSpec),
                measureDimension((mSize == LITTLE_SIZE ? (mInnerRadius + mInnerWidth) :
                        (mOuterRadius + mOuterWidth + 20)) * 2, heightMeasureSpec));

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.translate(getMeasuredWidth() / 2, getMeasuredHeight() / 2);

        // mPaint is shared across branches; each sets its own widths and colours and leaves the
        // style as STROKE for the next draw.
        if (mSize == LITTLE_SIZE) {
            mPaint.setStrokeWidth(mInnerWidth);
            if (mStyle == ORANGE_STYLE) {
                mPaint.setColor(getContext().getResources().getColor(R.color.bg_circle));
                canvas.drawCircle(0, 0, mInnerRadius, mPaint);
                mPaint.setColor(getContext().getResources().getColor(R.color.orange));
                mPaint.setStrokeWidth(mPercentWidth);
                // Pulls the arc radius in so its thicker stroke shares an outer edge with the
                // track. With radius 32, track 4 and arc 8 px: 32 + 2 - 4 = 30, so the arc covers
                // 26 to 34 px and the track 30 to 34 px.
                int radius = mInnerRadius + mInnerWidth / 2 - mPercentWidth / 2;
                // Starts at -90 degrees (twelve o'clock) and sweeps clockwise by mProgress * 3.6
                // degrees.
                canvas.drawArc(-radius, -radius, radius, radius, -90,
                        mProgress * 3.6f, false, mPaint);
            } else {
                mPaint.setColor(getContext().getResources().getColor(R.color.translucent_white_70));
                canvas.drawCircle(0, 0, mInnerRadius, mPaint);
                mPaint.setColor(getContext().getResources().getColor(R.color.white));
                mPaint.setStrokeWidth(mPercentWidth);
                int radius = mInnerRadius + mInnerWidth / 2 - mPercentWidth / 2;
                canvas.drawArc(-radius, -radius, radius, radius, -90,
                        mProgress * 3.6f, false, mPaint);
            }

        } else {
            if (mStyle == ORANGE_STYLE) {
                // Offsets by half the bitmap's size so it sits centred on the origin.
                canvas.drawBitmap(mBgBitmap, -mBgBitmap.getWidth() / 2,
                        -mBgBitmap.getHeight() / 2, mPaint);
                mPaint.setColor(getContext().getResources().getColor(R.color.bg_circle));
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(mInnerWidth);
                canvas.drawCircle(0, 0, mInnerRadius, mPaint);
                mPaint.setColor(getContext().getResources().getColor(R.color.orange));
                mPaint.setStrokeWidth(mPercentWidth);
                int radius = mInnerRadius + mInnerWidth / 2 - mPercentWidth / 2;
                canvas.drawArc(-radius, -radius, radius, radius, -90,
                        mProgress * 3.6f, false, mPaint);
            } else {
                mPaint.setColor(getContext().getResources().getColor(R.color.translucent_white_70));
                mPaint.setStrokeWidth(mOuterWidth * 2);
                // Blur radius 10 px, pushed down by three times the outer ring width; cleared
                // again before the orange fill.
                mPaint.setShadowLayer(10, 0, mOuterWidth * 3, getContext().getResources().getColor(R.color.translucent_white_55));
                canvas.drawCircle(0, 0, mOuterRadius, mPaint);
                mPaint.clearShadowLayer();
                mPaint.setColor(getContext().getResources().getColor(R.color.orange));
                mPaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(0, 0, mOuterRadius, mPaint);

                mPaint.setColor(getContext().getResources().getColor(R.color.translucent_white_70));
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(mInnerWidth);
                canvas.drawCircle(0, 0, mInnerRadius, mPaint);
                mPaint.setColor(getContext().getResources().getColor(R.color.white));
                mPaint.setStrokeWidth(mPercentWidth);
                int radius = mInnerRadius + mInnerWidth / 2 - mPercentWidth / 2;
                canvas.drawArc(-radius, -radius, radius, radius, -90,
                        mProgress * 3.6f, false, mPaint);
            }
        }
    }

    /**
     * Returns defaultSize unless the spec is EXACTLY, in which case it returns the larger of
     * defaultSize and the spec size. For example, a default of 72 with EXACTLY 50 stays 72.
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
