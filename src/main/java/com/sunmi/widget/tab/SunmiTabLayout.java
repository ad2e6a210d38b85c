/*
 * Sets up a TabLayout from two XML attributes: an integer style that picks the tab text colors and
 * a border color, and a dimension that sets the corner radius for both a rounded outline clip and
 * a 1 dp bordered background. The constructor applies the text colors first and the outline
 * second, because setShapeDrawable paints with the strokeColor field that setTextStyle assigns. It
 * then hides the selection indicator.
 */
package com.sunmi.widget.tab;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.support.annotation.ColorRes;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.sunmi.widget.R;
import com.sunmi.widget.util.ColorUtils;
import com.sunmi.widget.util.DpUtils;

public class SunmiTabLayout extends TabLayout {
    private final String TAG = "SunmiTabLayout";

    private final int mStyle;
    private final float stroke;
    private static final int ORANGE_STROKE = 0x4B000000;
    private static final int WHITE_STROKE = 0x4BFFFFFF;
    private int strokeColor = WHITE_STROKE;

    public SunmiTabLayout(Context context) {
        this(context, null);
    }

    public SunmiTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SunmiTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TabLayout);
        // Style 1 selects the white text scheme; 0, the default, and any other value select the
        // dark scheme with ORANGE_STROKE borders.
        mStyle = ta.getInt(R.styleable.TabLayout_style, 0);
        // Defaults to 0, which passes setStrokeStyle's negative check, so a layout without the
        // attribute still gets the clip and border, with square corners.
        stroke = ta.getDimension(R.styleable.TabLayout_stroke, 0);
        ta.recycle();

        setTextStyle(mStyle);
        setStrokeStyle(stroke);

        // A zero height hides the selection bar, so only the text colors show which tab is
        // selected.
        setSelectedTabIndicatorHeight(0);
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    private void setTextStyle(int style) {
        if (style == 1) {
            strokeColor = WHITE_STROKE;
            setTabTextColors(
                    createColorStateList(ColorUtils.getColorWithAlpha(0.6f, getColor(R.color.white)),getColor(R.color.white))
            );
        } else {
            strokeColor = ORANGE_STROKE;
            // With a positive stroke, unselected text is text_black_a60 and selected text is
            // title_normal; otherwise title_normal is unselected and orange is selected.
            if (stroke > 0) {
                setTabTextColors(
                        createColorStateList(getColor(R.color.text_black_a60), getColor(R.color.title_normal))
                );
            } else {
                setTabTextColors(
                        createColorStateList(getColor(R.color.title_normal),getColor(R.color.orange))
                );
            }
        }
    }

    private void setStrokeStyle(final float stroke) {
        if (stroke < 0) {
            return;
        }
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), stroke);
            }
        });
        // Clipping to the outline rounds the tab content to the same radius as the border.
        setClipToOutline(true);

        setShapeDrawable(stroke);

        setTabGravity(GRAVITY_FILL);
        setTabMode(MODE_FIXED);
    }

    private void setShapeDrawable(float stroke) {
        float left = stroke;
        float top = stroke;
        float right = stroke;
        float bottom = stroke;
        // RoundRectShape reads x and y radius pairs for four corners, so all eight entries equal
        // stroke; the null inset leaves no inner cutout.
        float[] outRadius = new float[]{left, left, top, top, right, right, bottom, bottom};
        RoundRectShape roundRectShape = new RoundRectShape(outRadius, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
        shapeDrawable.getPaint().setColor(strokeColor);
        // STROKE draws only the 1 dp border line, leaving the interior transparent.
        shapeDrawable.getPaint().setStyle(Paint.Style.STROKE);
        shapeDrawable.getPaint().setStrokeWidth(DpUtils.dip2px(getContext(),1));
        setBackground(shapeDrawable);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    private int getColor(@ColorRes int colorRes) {
        return ContextCompat.getColor(getContext(), colorRes);
    }

    private static ColorStateList createColorStateList(int normalColor, int selectColor) {
        final int[][] states = new int[3][];
        final int[] colors = new int[3];
        // ColorStateList uses the first entry that matches, so a tab that is both selected and
        // pressed gets selectColor, and the empty set at the end catches all other states.
        states[0] = SELECTED_STATE_SET;
        colors[0] = selectColor;
        states[1] = PRESSED_STATE_SET;
        colors[1] = ColorUtils.getColorWithAlpha(0.6f, normalColor);
        states[2] = EMPTY_STATE_SET;
        colors[2] = normalColor;
        return new ColorStateList(states, colors);
    }
}
