/*
 * Binds cooking style models to a single text cell whose look depends on the model's selected and
 * check_state fields. When a view is first inflated, the holder stores the text view's layout
 * background and text colors. Later binds restore these before applying state, so a recycled cell
 * does not carry another item's gray styling. The name text is set at the end whatever the state.
 */
package com.milania.hdblite.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milania.hdblite.R;
import com.milania.hdblite.model.CookingStyleModel;
import com.landatia.library.adapter.BaseAbsAdapter;

public class CookingStyleAdapter extends BaseAbsAdapter<CookingStyleModel> {
    public CookingStyleAdapter(Context context) {
        super(context);
    }

    class ViewHolder {
        TextView mCookingStyleName;
        /**
         * Captured once per inflated view, so rows not in state 1 can return to the layout's look
         * after reuse.
         */
        Drawable mDefaultBackground;
        ColorStateList mDefaultTextColors;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_cooking_style_item, null);
            holder.mCookingStyleName = (TextView)convertView.findViewById(R.id.tx_food_type);
            holder.mDefaultBackground = holder.mCookingStyleName.getBackground();
            holder.mDefaultTextColors = holder.mCookingStyleName.getTextColors();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        // selected is parsed as an integer, so a null or non-numeric value throws. 0 applies
        // check_state: 1 selects the text and 2 deselects it. Any other check_state keeps the
        // recycled view's state. 1 gives a gray background with white text. Other values keep
        // the layout's default background and text color.
        if (Integer.valueOf(mDataSource.get(position).selected) != 1) {
            holder.mCookingStyleName.setBackgroundDrawable(holder.mDefaultBackground);
            holder.mCookingStyleName.setTextColor(holder.mDefaultTextColors);
        }
        // selected is parsed a second time here. A value such as "2" matches no case and leaves
        // only the restored defaults and the name.
        switch (Integer.valueOf(mDataSource.get(position).selected)) {
            case 0:
                switch (mDataSource.get(position).check_state) {
                    case 1:
                        holder.mCookingStyleName.setSelected(true);
                        holder.mCookingStyleName.setText(mDataSource.get(position).name);
                        break;
                    case 2:
                        holder.mCookingStyleName.setSelected(false);
                        holder.mCookingStyleName.setText(mDataSource.get(position).name);
                        break;
                    default:
                        holder.mCookingStyleName.setText(mDataSource.get(position).name);
                        break;
                }
                break;
            case 1:
                holder.mCookingStyleName.setBackgroundResource(R.drawable.gray_background);
                holder.mCookingStyleName.setTextColor(mContext.getResources().getColor(R.color.white));
                break;
        }
        // Sets the name again after the switch. This covers state 1 and any unmatched value,
        // neither of which sets text of its own.
        holder.mCookingStyleName.setText(mDataSource.get(position).name);
        return convertView;
    }
}
