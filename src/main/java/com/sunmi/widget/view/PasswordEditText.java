/*
 * Renders an EditText as a centred row of rounded boxes, one per allowed character. It draws the
 * boxes, a cursor bar and each typed character or a dot itself. init reads the box count and the
 * secret flag, and initSize derives box and gap widths from the count. onMeasure and onSizeChanged
 * derive the box height and the row width, and onDraw lays the row out from those fields. A length
 * filter caps input at the box count, and the callback receives the whole text once that many
 * characters are present.
 */
package com.sunmi.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import com.sunmi.widget.R;
import com.sunmi.widget.util.Util;

public class PasswordEditText extends AppCompatEditText {

    /**
     * Number of boxes and the maximum text length; 4 unless set in XML or through setInputCount.
     */
    private int mInputCount;
    private int mRadius;
    private int mSpaceWidth;
    private int mInputBoxWidth;
    private int mInputBoxHeight;
    private int mCursorWidth;
    private int mCursorHeight;
    /**
     * X of the first box's left edge relative to the view centre; recomputed on every draw.
     */
    private int mFirstX;
    /**
     * Width of all boxes plus the gaps between them, with no margin.
     */
    private int mRequireWidth;

    private Paint mStrokePaint;
    private Paint mFillPaint;
    private Paint mTextPaint;
    private Paint mCursorPaint;

    private RectF mRectF;

    private boolean isSecret;
    /**
     * Flipped on every drawInputBox call, so the cursor bar appears on alternate redraws.
     */
    private boolean isShowCursor = true;
    private Context mContext;
    private InputCallback mCallback;

    public PasswordEditText(Context context) {
        super(context);
        mContext = context;
        init(null);
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(attrs);
    }

    public PasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        setCursorVisible(true);
        setBackground(null);
        setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        TypedArray array = mContext.obtainStyledAttributes(attrs, R.styleable.PasswordEditText);
        mInputCount = array.getInteger(R.styleable.PasswordEditText_input_count, 4);
        isSecret = array.getBoolean(R.styleable.PasswordEditText_is_secret, false);
        array.recycle();
        // Needs mInputCount, so it runs after the attributes are read; it also sets mCursorWidth,
        // which mCursorPaint uses below.
        initSize();

        mStrokePaint = new Paint();
        mStrokePaint.setStrokeWidth(2);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mStrokePaint.setAntiAlias(true);

        mFillPaint = new Paint();
        mFillPaint.setStyle(Paint.Style.FILL);
        mFillPaint.setAntiAlias(true);

        mTextPaint = new Paint();
        mTextPaint.setColor(mContext.getResources().getColor(R.color.text_black));
        mTextPaint.setTextSize(Util.sp2px(mContext, 26.67f));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setAntiAlias(true);

        mCursorPaint = new Paint();
        mCursorPaint.setColor(mContext.getResources().getColor(R.color.orange));
        mCursorPaint.setStrokeWidth(mCursorWidth);
        mCursorPaint.setAntiAlias(true);

        mRectF = new RectF();

        // Equals the threshold in onMeasure, so at minimum height the boxes fill the view height
        // less 2 px.
        setMinHeight(Util.dp2px(mContext, 68.67f));

        // Input is capped at mInputCount characters, so typed text never needs more boxes than are
        // drawn.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(mInputCount)});
        // Blocks long press, so the selection and paste menu does not open.
        setLongClickable(false);
    }

    private void initSize() {
        mRadius = Util.dp2px(mContext, 6.67f);
        // Below 6 boxes, the gap and the box width each grow by 4 dp per missing box; above 6 they
        // stay at 10.67 dp and 53.33 dp. For example, 4 boxes get 10.67 + 8 = 18.67 dp gaps and
        // 53.33 + 8 = 61.33 dp boxes.
        mSpaceWidth = Util.dp2px(mContext, mInputCount > 6 ? 10.67f : (10.67f + (6 - mInputCount) * 4));
        mInputBoxWidth = Util.dp2px(mContext, mInputCount > 6 ? 53.33f : (53.33f + (6 - mInputCount) * 4));
        mCursorWidth = Util.dp2px(mContext, 1.33f);
        mCursorHeight = Util.dp2px(mContext, 19.73f);
    }

    /**
     * Replaces the length filter and the sizes, then remeasures so mRequireWidth follows the new
     * count.
     */
    public void setInputCount(int count) {
        mInputCount = count;
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(mInputCount)});
        initSize();
        requestLayout();
    }

    /**
     * Read only in drawText, so the change shows at the next redraw.
     */
    public void setSecret(boolean secret) {
        isSecret = secret;
    }

    public void setInputCallback(InputCallback callback) {
        mCallback = callback;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Up to 68.67 dp of height, boxes are 2 px shorter than the view, which leaves 1 px for
        // the outer half of the 2 px stroke at the top and bottom. Taller views keep the boxes at
        // 66.67 dp.
        if (getMeasuredHeight() <= Util.dp2px(mContext, 68.67f)) {
            mInputBoxHeight = getMeasuredHeight() - 2;
        } else {
            mInputBoxHeight = Util.dp2px(mContext, 66.67f);
        }

        // For example, 4 boxes of 61 px with 19 px gaps give 19 * 3 + 61 * 4 = 301 px.
        mRequireWidth = mSpaceWidth * (mInputCount - 1) + mInputBoxWidth * mInputCount;
        if (getMeasuredWidth() < mRequireWidth) {
            setMeasuredDimension(mRequireWidth, getMeasuredHeight());
        }

        // The final width is the larger of the measured width and mRequireWidth + 4, so the
        // centred row keeps at least 2 px on each side; 301 px required gives at least 305 px.
        setMeasuredDimension(getMeasuredWidth() < (mRequireWidth + 4) ? (mRequireWidth + 4) : getMeasuredWidth(),
                getMeasuredHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Repeats the sizing from onMeasure for the new size, then requestLayout asks for another
        // layout pass.
        if (getMeasuredHeight() <= Util.dp2px(mContext, 68.67f)) {
            mInputBoxHeight = getMeasuredHeight() - 2;
        } else {
            mInputBoxHeight = Util.dp2px(mContext, 66.67f);
        }

        mRequireWidth = mSpaceWidth * (mInputCount - 1) + mInputBoxWidth * mInputCount;
        if (getMeasuredWidth() < mRequireWidth) {
            setMeasuredDimension(mRequireWidth, getMeasuredHeight());
        }

        setMeasuredDimension(getMeasuredWidth() < (mRequireWidth + 4) ? (mRequireWidth + 4) : getMeasuredWidth(),
                getMeasuredHeight());
        requestLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is not called, so the EditText's own text and cursor never appear;
        // everything is drawn around the view centre.
        canvas.translate(getMeasuredWidth() / 2, getMeasuredHeight() / 2);
        // Half the row width left of centre, so the row is centred horizontally.
        mFirstX = -mRequireWidth / 2;
        drawInputBox(canvas);
        drawText(canvas);
    }

    private void drawInputBox(Canvas canvas) {
        mFillPaint.setColor(mContext.getResources().getColor(R.color.white));
        isShowCursor = !isShowCursor;
        for (int i = 0; i < mInputCount; i++) {
            // Box i starts i steps of (box width + gap) from mFirstX and is centred vertically
            // with height mInputBoxHeight.
            mRectF.left = mFirstX + (mInputBoxWidth + mSpaceWidth) * i;
            mRectF.top = -mInputBoxHeight / 2;
            mRectF.right = mFirstX + (mInputBoxWidth + mSpaceWidth) * i + mInputBoxWidth;
            mRectF.bottom = mInputBoxHeight / 2;

            // The box at index length() is the next one to fill, so it gets the other stroke
            // colour and the cursor; once all boxes hold a character, no box matches.
            if (length() == i) {
                mStrokePaint.setColor(mContext.getResources().getColor(R.color.translucent_black_60));
                canvas.drawRoundRect(mRectF, mRadius, mRadius, mStrokePaint);
                // The white fill is drawn after the stroke and covers its inner half, leaving a 1
                // px outline.
                canvas.drawRoundRect(mRectF, mRadius, mRadius, mFillPaint);
                if (isShowCursor) {
                    // A vertical bar mCursorHeight tall at the horizontal centre of the current
                    // box.
                    canvas.drawLine(mFirstX + (mInputBoxWidth + mSpaceWidth) * i + mInputBoxWidth / 2,
                            -mCursorHeight / 2,
                            mFirstX + (mInputBoxWidth + mSpaceWidth) * i + mInputBoxWidth / 2,
                            mCursorHeight / 2,
                            mCursorPaint);
                }
            } else {
                mStrokePaint.setColor(mContext.getResources().getColor(R.color.translucent_black_86));
                canvas.drawRoundRect(mRectF, mRadius, mRadius, mStrokePaint);
                canvas.drawRoundRect(mRectF, mRadius, mRadius, mFillPaint);
            }
        }
    }

    private void drawText(Canvas canvas) {
        mFillPaint.setColor(mContext.getResources().getColor(R.color.text_black));
        for (int i = 0; i < length(); i++) {
            if (isSecret) {
                // Secret mode draws a 6 px dot at each filled box's centre in place of the
                // character.
                canvas.drawCircle(mFirstX + (mInputBoxWidth + mSpaceWidth) * i + mInputBoxWidth / 2,
                        0, 6, mFillPaint);
            } else {
                Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
                float baseline = (fontMetrics.descent - fontMetrics.ascent) / 3;
                // The text paint is centre-aligned, so x is the box centre and the baseline sits a
                // third of the font height below the view centre.
                canvas.drawText(String.valueOf(getText().charAt(i)),
                        mFirstX + (mInputBoxWidth + mSpaceWidth) * i + mInputBoxWidth / 2,
                        baseline,
                        mTextPaint);
            }
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Because of the length filter, this fires when the last box fills and again on any later
        // change at full length; nothing is sent while no callback is set.
        if (text.length() >= mInputCount && mCallback != null) {
            mCallback.input(text.toString());
        }
    }

    /**
     * Receives the full text once every box holds a character.
     */
    public interface InputCallback {
        void input(String s);
    }
}
