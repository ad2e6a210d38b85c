/*
 * Stores one remembered choice for each of four levels. On each bind, the row text is compared
 * with the choice for the level set by setType. The setters only store values, and rows pick them
 * up the next time they are bound.
 */
package com.sunmi.widget.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.sunmi.widget.R;
import com.sunmi.widget.base.BaseRvAdapter;
import com.sunmi.widget.base.BaseViewHolder;

import java.util.List;

/**
 * 省市区镇列表：当前级别（type 1~4）中已选中的那一项显示为橙色并带对号。
 */
public class CascadeAdapter extends BaseRvAdapter<String> {

    private int mType = 1;
    private String mFirstSelected = "";
    private String mSecondSelected = "";
    private String mThirdSelected = "";
    private String mForthSelected = "";
    /**
     * The bounds are set once in the constructor because setCompoundDrawables draws with the
     * drawable's own bounds, and unset bounds would leave the check mark invisible.
     */
    private final Drawable mChecked;

    public CascadeAdapter(Context context, List<String> list) {
        super(context, list, R.layout.sunmi_item_cascade);
        mChecked = ContextCompat.getDrawable(context, R.drawable.single_checked);
        mChecked.setBounds(0, 0, mChecked.getMinimumWidth(), mChecked.getMinimumHeight());
    }

    public void setType(int type) {
        this.mType = type;
    }

    public int getType() {
        return mType;
    }

    public void setFirstSelected(String selected) {
        this.mFirstSelected = selected;
    }

    public void setSecondSelected(String selected) {
        this.mSecondSelected = selected;
    }

    public void setThirdSelected(String selected) {
        this.mThirdSelected = selected;
    }

    public void setForthSelected(String selected) {
        this.mForthSelected = selected;
    }

    private String getSelected() {
        switch (mType) {
            case 1:
                return mFirstSelected;
            case 2:
                return mSecondSelected;
            case 3:
                return mThirdSelected;
            // Any type other than 1, 2 or 3 uses the fourth choice.
            default:
                return mForthSelected;
        }
    }

    @Override
    protected void bindData(BaseViewHolder holder, String data, int position) {
        TextView text = (TextView) holder.getView(R.id.sunmi_cascade_item_tv);
        // A null row never counts as selected.
        boolean selected = data != null && data.equals(getSelected());
        text.setText(data);
        // Both the color and the drawable are set in either case, so a recycled row that was
        // selected before does not keep the orange text or the check mark.
        text.setTextColor(ContextCompat.getColor(mContext, selected ? R.color.orange : R.color.text_black));
        //对号
        text.setCompoundDrawables(null, null, selected ? mChecked : null, null);
    }
}
