/*
 * Builds a labelled form row by inflating text_edittext_net_item into this LinearLayout and
 * configuring it from the CommonHorizontalItem XML attributes. The row has a left label, a centre
 * that is either an editable EditText or a read-only TextView, and optional right-side views: an
 * icon, an arrow text and a circular image. The constructor reads the attributes once. After that,
 * the public setters switch the centre between edit and text modes and toggle the right-side
 * views, while the getters return trimmed text or the child views themselves.
 */
package com.milania.hdblite.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.text.method.KeyListener;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milania.hdblite.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 左文本控件 右编辑控件(默认) 或者 横向Item 更多操作请参看 R.styleable.CommonHorizontalItem各属性
 */

public class CommonHorizontalItem extends LinearLayout {

    /**
     * Holds the edittext_enabled attribute (default true). It decides only the starting centre
     * mode, and the setters below change visibility without updating it.
     */
    private boolean is_enable;
    private TextView left_text;
    private EditText center_et;
    private TextView center_tv;
    private ImageView righ_tv_logo;
    private CircleImageView icon_logo;
    private TextView right_tv_next;


    /**
     * This constructor inflates nothing, so the child fields stay null; the other methods need an
     * instance built through the (Context, AttributeSet) constructor.
     */
    public CommonHorizontalItem(Context context) {
        super(context);
    }

    public CommonHorizontalItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot true, the children are added straight into this layout, and the
        // returned view is this layout itself.
        View view = inflater.inflate(
                R.layout.text_edittext_net_item, this, true);
        left_text = (TextView) view
                .findViewById(R.id.left_text);
        center_tv = (TextView) view
                .findViewById(R.id.center_tv);
        center_et = (EditText) view.findViewById(R.id.center_et);
        righ_tv_logo = (ImageView) view.findViewById(R.id.righ_tv_logo);
        icon_logo = view.findViewById(R.id.icon_logo);
        right_tv_next = view.findViewById(R.id.right_tv_next);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommonHorizontalItem);
        if (a != null) {
            // When left_text_width is absent, the WRAP_CONTENT default (-2) comes back, which the
            // first branch below recognises.
            float width = a.getDimensionPixelOffset(R.styleable.CommonHorizontalItem_left_text_width, ViewGroup.LayoutParams.WRAP_CONTENT);
            LayoutParams layoutParams;

            // WRAP_CONTENT and MATCH_PARENT pass through as layout sizes. Any other value is
            // already in pixels and is used as is.
            if (width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            } else if (width == ViewGroup.LayoutParams.MATCH_PARENT || width == LayoutParams.MATCH_PARENT) {
                layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            } else {
                layoutParams = new LayoutParams((int) width, LayoutParams.MATCH_PARENT);
            }
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            left_text.setLayoutParams(layoutParams);

            left_text.setText(a.getString(R.styleable.CommonHorizontalItem_left_text_str));
            // With the default true, the EditText shows and the TextView hides; false swaps them,
            // so the row shows read-only text.
            is_enable = a.getBoolean(R.styleable.CommonHorizontalItem_edittext_enabled, true);
            center_et.setVisibility(is_enable ? View.VISIBLE : View.GONE);
            center_tv.setVisibility(is_enable ? View.GONE : View.VISIBLE);
            int defaultInputTpye = center_et.getInputType();
            // A value of -1 means the attribute is absent, and the inputType from the layout is
            // left as it is.
            int inputType = a.getInt(R.styleable.CommonHorizontalItem_editext_inputType, -1);
            if (inputType != -1) {//优先选择直接设置InputType
                center_et.setInputType(inputType);
            }
            String hint = a.getString(R.styleable.CommonHorizontalItem_editext_hint_str);
            String keyText = a.getString(R.styleable.CommonHorizontalItem_editext_key_listener);
            if (!TextUtils.isEmpty(hint)) {
                center_et.setHint(hint);
            }
            if(!TextUtils.isEmpty(keyText)){
                // DigitsKeyListener accepts only the characters in keyText, so a value of
                // 0123456789 limits typing to digits; it is applied after any input type.
                KeyListener keyListener = DigitsKeyListener.getInstance(keyText);
                center_et.setKeyListener(keyListener);
            }

            righ_tv_logo.setVisibility(a.getBoolean(R.styleable.CommonHorizontalItem_right_iv_enable, false) ? View.VISIBLE : View.GONE);
            right_tv_next.setVisibility(a.getBoolean(R.styleable.CommonHorizontalItem_right_tv_enable, false) ? View.VISIBLE : View.GONE);
            // A value of -1 means no image was given, so the right icon keeps its background from
            // the layout.
            int right_img_res = a.getResourceId(R.styleable.CommonHorizontalItem_right_iv_res, -1);
            if(right_img_res != -1){
                righ_tv_logo.setBackgroundResource(right_img_res);
            }

            // Reads right_iv_res again, this time defaulting to next_step_icon, so the arrow view
            // takes the right icon's image when one is set and next_step_icon otherwise.
            int right_img_next_res = a.getResourceId(R.styleable.CommonHorizontalItem_right_iv_res, R.drawable.next_step_icon);
            if(right_img_next_res != -1){
                right_tv_next.setBackgroundResource(right_img_next_res);
            }

            int icon_res = a.getResourceId(R.styleable.CommonHorizontalItem_left_text_left_icon, -1);
            if (icon_res != -1) {
                Drawable left_icon = context.getResources().getDrawable(icon_res);
                // setCompoundDrawables draws a drawable at its own bounds, so they are first set
                // to its minimum size; without bounds, the icon would not show.
                left_icon.setBounds(0, 0, left_icon.getMinimumWidth(),
                        left_icon.getMinimumHeight());
                left_text.setCompoundDrawables(left_icon, null, null, null);
            }
            String rightText = a.getString(R.styleable.CommonHorizontalItem_right_tv_str);
            if(!TextUtils.isEmpty(rightText)){
                // setRightText also makes the arrow view visible and gives it a white background,
                // overriding right_tv_enable and the image chosen above.
                setRightText(rightText);
            }
            // Recycling hands the TypedArray back for reuse, so no attribute may be read after
            // this line.
            a.recycle();
        }
    }

    /**
     * Like the one-argument constructor, this inflates nothing and leaves every child field null.
     */
    public CommonHorizontalItem(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Trims leading and trailing whitespace, so input made only of spaces returns an empty string.
     */
    public String getETString() {
        return center_et.getText().toString().trim();
    }

    public EditText getEdiTextView(){
        return center_et;
    }

    /**
     * Forces edit mode before setting the text, whatever edittext_enabled chose.
     */
    public void setETString(CharSequence charSequence) {
        center_tv.setVisibility(View.GONE);
        center_et.setVisibility(View.VISIBLE);
        center_et.setText(charSequence);
    }

    public void setLeftText(CharSequence charSequence) {
        left_text.setVisibility(View.VISIBLE);
        left_text.setText(charSequence);
    }

    /**
     * Shows both centre views with the EditText disabled, then gives the TextView wrap-content
     * width and left, vertically centred gravity before setting its text.
     */
    public void setCenterTVRight(CharSequence charSequence) {
        center_et.setVisibility(View.VISIBLE);
        center_et.setEnabled(false);
        center_tv.setVisibility(View.VISIBLE);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        center_tv.setLayoutParams(layoutParams);
        center_tv.setText(charSequence);
    }

    /**
     * Makes the same layout change as setCenterTVRight, but sets the TextView's hint instead of
     * its text.
     */
    public void setCenterTVRightHint(CharSequence charSequence) {
        center_et.setVisibility(View.VISIBLE);
        center_et.setEnabled(false);
        center_tv.setVisibility(View.VISIBLE);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        center_tv.setLayoutParams(layoutParams);
        center_tv.setHint(charSequence);
    }

    public String getTVString() {
        return center_tv.getText().toString().trim();
    }

    public void setTVString(CharSequence charSequence) {
        center_et.setVisibility(View.GONE);
        center_tv.setVisibility(View.VISIBLE);
        center_tv.setText(charSequence);
    }

    /**
     * Besides switching to read-only text mode, this also hides the right icon.
     */
    public void setTVStringHint(CharSequence charSequence) {
        center_et.setVisibility(View.GONE);
        center_tv.setVisibility(View.VISIBLE);
        righ_tv_logo.setVisibility(View.GONE);
        center_tv.setHint(charSequence);
    }

    /**
     * Hides the circular image before showing the square right icon with the given background, so
     * this call never leaves both visible.
     */
    public void setLogo(int resourceID) {
        icon_logo.setVisibility(View.GONE);
        righ_tv_logo.setVisibility(View.VISIBLE);
        righ_tv_logo.setBackgroundResource(resourceID);
    }

    /**
     * Makes the icon visible as a side effect, so fetching it to load an image also reveals it.
     */
    public ImageView getRightImageView(){
        righ_tv_logo.setVisibility(View.VISIBLE);
        return righ_tv_logo;
    }

    public CircleImageView getRightCircleImageView(){
        icon_logo.setVisibility(View.VISIBLE);
        return icon_logo;
    }

    /**
     * The white background replaces any arrow image that came from right_iv_res or next_step_icon.
     */
    public void setRightText(String rightText){
        right_tv_next.setVisibility(View.VISIBLE);
        right_tv_next.setText(rightText);
        right_tv_next.setBackgroundResource(R.color.white);
    }
    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px
     */
    public static int dip2px(Context context, float dpValue) {
        // Multiplies by the screen density and adds 0.5 before truncating, which rounds to the
        // nearest pixel: 15dp at density 1.5 gives 22.5 + 0.5 = 23.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
