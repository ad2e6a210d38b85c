/*
 * Backs a draggable grid of home entries through DragGridBaseAdapter. reorderItems moves an entry
 * inside the backing list, and setHideItem marks one cell to draw invisible and redraws. A call to
 * setHideItem with -1 also reports the current order to the listener, both as a comma-joined
 * string of each entry's type and as the list itself. The badge shows a count only when it is
 * above zero.
 */
package com.milania.hdblite.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milania.hdblite.R;
import com.milania.hdblite.model.HomeType;
import com.landatia.library.adapter.BaseAbsAdapter;

import java.util.Collections;
import java.util.List;

/**
 * home页面功能适配
 * 
 */
public class HomeAdapter extends BaseAbsAdapter<HomeType> implements DragGridBaseAdapter {

    private OnUpdateLocationListener onUpdateLocationListener;

    public HomeAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated for every position, so the INVISIBLE state given to the hidden
        // cell never carries over to another position.
        convertView = mInflater.inflate(R.layout.home_type_item, null);
        typeTx = (TextView) convertView.findViewById(R.id.home_type_tx);
        typeImg = (ImageView) convertView.findViewById(R.id.home_type_img);
        typeLy = (LinearLayout) convertView.findViewById(R.id.home_type_ly);
        numTx = (TextView) convertView.findViewById(R.id.news_tx);
        HomeType type = (HomeType) mDataSource.get(position);
        typeImg.setImageResource(type.getImgId());
        typeTx.setText(type.getTypeNme());
        if (type.getNum() > 0) {
            numTx.setText(type.getNum() + "");
            numTx.setVisibility(View.VISIBLE);
        } else {
            numTx.setVisibility(View.GONE);
        }
        // Hides only the cell at mHidePosition, leaving its space empty in the grid.
        if (position == mHidePosition) {
            convertView.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    @Override
    public void reorderItems(int oldPosition, int newPosition) {
        // Moves the item by adjacent swaps. For example, moving index 1 to 3 in [A,B,C,D] gives
        // [A,C,B,D], then [A,C,D,B]. The final set puts the saved item at newPosition, where the
        // swaps have already placed it. Equal positions swap nothing.
        HomeType temp = mDataSource.get(oldPosition);
        if (oldPosition < newPosition) {
            for (int i = oldPosition; i < newPosition; i++) {
                Collections.swap(mDataSource, i, i + 1);
            }
        } else if (oldPosition > newPosition) {
            for (int i = oldPosition; i > newPosition; i--) {
                Collections.swap(mDataSource, i, i - 1);
            }
        }
        mDataSource.set(newPosition, temp);
    }

    /**
     * -1 means no cell is hidden.
     */
    private int mHidePosition = -1;

    @Override
    public void setHideItem(int hidePosition) {
        // Only -1 builds the order string. For types 3, 1 and 2 in list order it is "3,1,2", with
        // no trailing comma.
        if (hidePosition == -1) {
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < mDataSource.size(); i++) {
                buffer.append(mDataSource.get(i).getType());
                if (i != mDataSource.size() - 1) {
                    buffer.append(",");
                }
            }
            if (onUpdateLocationListener != null) {
                onUpdateLocationListener.getUpdateLocation(buffer.toString(), mDataSource);
            }
        }
        this.mHidePosition = hidePosition;
        // Redraws the grid so the newly hidden cell disappears or the previous one shows again.
        notifyDataSetChanged();
    }

    private TextView typeTx;
    private ImageView typeImg;
    private LinearLayout typeLy;
    private TextView numTx;

    public void SetOnUpdateFoodStateListener(OnUpdateLocationListener onUpdateLocationListener) {
        this.onUpdateLocationListener = onUpdateLocationListener;
    }

    /**
     * 更新列表回调
     */
    public interface OnUpdateLocationListener {
        public void getUpdateLocation(String str, List<HomeType> mTypes);
    }
}
