/*
 * Draws a vertical wheel over min..max whose centre is a float position in rows, so it can rest
 * between rows while dragged or animated. Touch moves the position directly. Release picks a
 * target row, either the tapped one or one reached by the fling velocity, and a ValueAnimator
 * eases to it. The value is committed and the change listener called only when that animation ends
 * uncancelled. The in-scrolling listener hears every centred-row change on the way, and setValue,
 * the range setters and a new touch cancel any running animation.
 */
package com.sunmi.widget.calendarview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;

import com.sunmi.widget.R;

/**
 * Vertical wheel picker over the values min..max. The value at index i (value - min) shows
 * displayed[i], or the number itself when no text is given for it. Dragging scrolls the wheel, a
 * tap moves to the tapped row, and on release the wheel settles on the nearest row and reports the
 * change. setValue and the range setters report nothing.
 */
public class NumberPickerView extends View {

    /**
     * Rows visible at once: the row height is the view height divided by this, and the centre row
     * is the third.
     */
    private static final int SHOWN_COUNT = 5;
    // A fling travels about this many seconds' worth of the release velocity.
    private static final float FLING_SECONDS = 0.15f;

    private String[] mDisplayedValues;
    private int mMinValue = 0;
    private int mMaxValue = 0;
    /**
     * Committed value; during a drag or settle only mPosition moves, and mValue changes when the
     * animation ends.
     */
    private int mValue = 0;
    // Index (value - min) of the row at the centre. Fractional while scrolling.
    private float mPosition = 0;

    private boolean mShowRDivider = false;

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mSelectedTextSize;
    private final float mNormalTextSize;
    private final int mSelectedColor;
    private final int mNormalColor;
    private final int mDefaultRowHeight;
    /**
     * A release less than this many pixels from the down point counts as a tap.
     */
    private final int mTouchSlop;

    private float mDownY;
    /**
     * Position when the finger went down; each move sets the position from it and the total finger
     * travel, not step by step.
     */
    private float mDownPosition;
    private VelocityTracker mVelocityTracker;
    /**
     * Running settle animation, or null; stopAnimation nulls it before cancelling.
     */
    private ValueAnimator mAnimator;

    private OnValueChangeListener mOnValueChangeListener;
    private OnValueChangeListenerInScrolling mOnValueChangeListenerInScrolling;

    public NumberPickerView(Context context) {
        this(context, null);
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mSelectedTextSize = com.sunmi.widget.util.Util.sp2px(context, 18);
        mNormalTextSize = com.sunmi.widget.util.Util.sp2px(context, 15);
        mDefaultRowHeight = com.sunmi.widget.util.Util.dp2px(context, 40);
        mSelectedColor = ContextCompat.getColor(context, R.color.orange);
        mNormalColor = ContextCompat.getColor(context, R.color.text_black_a60);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mDividerPaint.setColor(ContextCompat.getColor(context, R.color.bg_circle));
        mDividerPaint.setStrokeWidth(com.sunmi.widget.util.Util.dp2px(context, 1));
    }

    public void setDisplayedValues(String[] displayedValues) {
        mDisplayedValues = displayedValues;
        invalidate();
    }

    /**
     * Raising min above max raises max to match, and the current value is re-clamped and the wheel
     * jumped to it. For example, min 1901 on a fresh picker (0..0, value 0) gives 1901..1901 with
     * value 1901.
     */
    public void setMinValue(int minValue) {
        mMinValue = minValue;
        if (mMaxValue < minValue) {
            mMaxValue = minValue;
        }
        setValue(mValue);
    }

    /**
     * Same clamping in the other direction; the day picker's value drops, for example from 31 to
     * 28, through here with no report.
     */
    public void setMaxValue(int maxValue) {
        mMaxValue = maxValue;
        if (mMinValue > maxValue) {
            mMinValue = maxValue;
        }
        setValue(mValue);
    }

    public int getMinValue() {
        return mMinValue;
    }

    public int getMaxValue() {
        return mMaxValue;
    }

    /**
     * Moves straight to value, clamped to min..max, without reporting it.
     */
    public void setValue(int value) {
        stopAnimation();
        mValue = Math.max(mMinValue, Math.min(mMaxValue, value));
        mPosition = mValue - mMinValue;
        invalidate();
    }

    public int getValue() {
        return mValue;
    }

    /**
     * Text of the current value.
     */
    public String getContentByCurrValue() {
        return getContent(mValue - mMinValue);
    }

    /**
     * Jumps to fromValue, then scrolls to toValue. The change listener is told when the value
     * changed, and also when it did not if respondWhenEquals is true.
     */
    public void smoothScrollToValue(int fromValue, int toValue, boolean respondWhenEquals) {
        // setValue cancels any animation and jumps without reporting, so the listener later
        // receives the clamped fromValue as oldVal.
        setValue(fromValue);
        animateTo(Math.max(mMinValue, Math.min(mMaxValue, toValue)) - mMinValue, respondWhenEquals);
    }

    public void setShowRDivider(boolean show) {
        mShowRDivider = show;
        invalidate();
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        mOnValueChangeListener = listener;
    }

    public void setOnValueChangeListenerInScrolling(OnValueChangeListenerInScrolling listener) {
        mOnValueChangeListenerInScrolling = listener;
    }

    private String getContent(int index) {
        // Falls back to the number when no texts are set or the index lies past them: min 1 with
        // three texts shows 4 at index 3.
        if (mDisplayedValues != null && index >= 0 && index < mDisplayedValues.length) {
            return mDisplayedValues[index];
        }
        return String.valueOf(mMinValue + index);
    }

    private float getRowHeight() {
        // Before layout the height is 0, so the default row height is used; a 250 px view gives 50
        // px rows.
        return getHeight() > 0 ? (float) getHeight() / SHOWN_COUNT : mDefaultRowHeight;
    }

    // Sets the scroll position and tells the in-scrolling listener when the centred row changes.
    private void setPosition(float position) {
        // Rows change at the half: rounding 2.49 gives row 2 and 2.5 gives 3. The old row is taken
        // before mPosition is overwritten.
        position = Math.max(0, Math.min(mMaxValue - mMinValue, position));
        int oldRow = Math.round(mPosition);
        int newRow = Math.round(position);
        mPosition = position;
        if (oldRow != newRow && mOnValueChangeListenerInScrolling != null) {
            mOnValueChangeListenerInScrolling.onValueChangeInScrolling(this, mMinValue + oldRow, mMinValue + newRow);
        }
        invalidate();
    }

    private void animateTo(final int index, final boolean respondWhenEquals) {
        stopAnimation();
        final int oldValue = mValue;
        final int newValue = mMinValue + index;
        mAnimator = ValueAnimator.ofFloat(mPosition, index);
        // 150 ms plus 40 ms per row of travel, at most 600 ms: 3 rows take 270 ms, and 12 rows hit
        // the cap.
        mAnimator.setDuration((long) Math.min(600, 150 + 40 * Math.abs(index - mPosition)));
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setPosition((Float) animation.getAnimatedValue());
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            // A cancelled ValueAnimator also calls onAnimationEnd, and this flag makes that end do
            // nothing. A touch or setValue that interrupts a settle therefore leaves mValue
            // unchanged and reports nothing.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                mAnimator = null;
                mValue = newValue;
                // The exact index replaces the last animated float so the wheel rests precisely on
                // the row.
                mPosition = index;
                invalidate();
                // With respondWhenEquals false, a wheel that settles back on its starting value
                // reports nothing.
                if (mOnValueChangeListener != null && (oldValue != newValue || respondWhenEquals)) {
                    mOnValueChangeListener.onValueChange(NumberPickerView.this, oldValue, newValue);
                }
            }
        });
        mAnimator.start();
    }

    private void stopAnimation() {
        if (mAnimator != null) {
            ValueAnimator animator = mAnimator;
            mAnimator = null;
            animator.cancel();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for two rows' width and five rows' height, both subject to the parent's spec; with
        // an exact height the rows stretch to fit.
        setMeasuredDimension(resolveSize(mDefaultRowHeight * 2, widthMeasureSpec),
                resolveSize(mDefaultRowHeight * SHOWN_COUNT, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float rowHeight = getRowHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        int selectedRow = Math.round(mPosition);
        // Draws one row beyond each edge of the five so partly scrolled rows appear: position 10.4
        // draws indices 7..14, clamped to the range.
        int first = (int) Math.floor(mPosition) - SHOWN_COUNT / 2 - 1;
        int last = (int) Math.ceil(mPosition) + SHOWN_COUNT / 2 + 1;
        for (int i = Math.max(0, first); i <= Math.min(mMaxValue - mMinValue, last); i++) {
            boolean selected = i == selectedRow;
            mTextPaint.setTextSize(selected ? mSelectedTextSize : mNormalTextSize);
            mTextPaint.setColor(selected ? mSelectedColor : mNormalColor);
            Paint.FontMetrics fm = mTextPaint.getFontMetrics();
            // The row centre is offset by (i - mPosition) rows. Subtracting half of ascent +
            // descent (ascent is negative) moves the baseline so the text sits vertically centred.
            float y = centerY + (i - mPosition) * rowHeight - (fm.ascent + fm.descent) / 2;
            canvas.drawText(getContent(i), centerX, y, mTextPaint);
        }
        // Lines above and below the centre row, and the optional one on the right edge.
        canvas.drawLine(0, centerY - rowHeight / 2, getWidth(), centerY - rowHeight / 2, mDividerPaint);
        canvas.drawLine(0, centerY + rowHeight / 2, getWidth(), centerY + rowHeight / 2, mDividerPaint);
        if (mShowRDivider) {
            // The right line runs from the bottom of the top row to the top of the bottom row.
            canvas.drawLine(getWidth() - 1, rowHeight, getWidth() - 1, getHeight() - rowHeight, mDividerPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return super.onTouchEvent(event);
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Grabbing a settling wheel stops it where it is, fractional position included,
                // and keeps parents such as a scroll view from taking the vertical drag.
                stopAnimation();
                mDownY = event.getY();
                mDownPosition = mPosition;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging down moves to lower indices: from 5 with 50 px rows, 100 px down gives
                // position 3.
                setPosition(mDownPosition - (event.getY() - mDownY) / getRowHeight());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float target;
                // A tap aims at the row under the finger: with a 250 px height and 50 px rows, a
                // tap at y 225 is 2 rows below the centre.
                if (Math.abs(event.getY() - mDownY) < mTouchSlop) {
                    // A tap moves to the tapped row.
                    target = mDownPosition + (event.getY() - getHeight() / 2f) / getRowHeight();
                } else {
                    // Velocity is in px per second; an upward fling of 2000 px/s with 50 px rows
                    // aims 6 rows further on.
                    mVelocityTracker.computeCurrentVelocity(1000);
                    target = mPosition - mVelocityTracker.getYVelocity() * FLING_SECONDS / getRowHeight();
                }
                // The target is rounded and clamped to 0..max-min, and ACTION_CANCEL settles the
                // same way.
                animateTo(Math.max(0, Math.min(mMaxValue - mMinValue, Math.round(target))), false);
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                break;
        }
        // Claims the whole gesture while enabled, so moves and the release arrive here.
        return true;
    }

    public interface OnValueChangeListener {
        void onValueChange(NumberPickerView picker, int oldVal, int newVal);
    }

    /**
     * Called for each centred-row change while dragging or settling, with values that may never be
     * committed.
     */
    public interface OnValueChangeListenerInScrolling {
        void onValueChangeInScrolling(NumberPickerView picker, int oldVal, int newVal);
    }
}
