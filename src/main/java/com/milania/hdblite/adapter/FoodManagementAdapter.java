/*
 * Lists dishes with name, price and a toggle button, where state "1" shows the take-down label and
 * "0" the put-up label. Each bind styles the button from the state and attaches a click handler.
 * The handler flips the state in the model, shows a toast, and passes the adapter's data list and
 * the item to the registered listener. The adapter triggers no redraw after a flip; the listener
 * receives the change to handle.
 */
package com.milania.hdblite.adapter;

import android.support.annotation.Nullable;
import android.view.View;

import com.milania.hdblite.R;
import com.milania.hdblite.model.FoodInventoryInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.landatia.library.utils.MoneyUtil;
import com.landatia.library.utils.Utils;

import java.util.List;

public class FoodManagementAdapter extends BaseQuickAdapter<FoodInventoryInfo, BaseViewHolder> {


    public FoodManagementAdapter(int layoutResId, @Nullable List<FoodInventoryInfo> data) {
        super(layoutResId, data);
    }

    @Override
    public int getItemViewType(int position) {
        // The state string is parsed as the view type, so "0" and "1" become types 0 and 1. A
        // non-numeric state throws NumberFormatException.
        return Integer.valueOf(getData().get(position).getState());
    }

    @Override
    protected void convert(final BaseViewHolder holder, final FoodInventoryInfo mFoodInventoryInfo) {
        holder.setText(R.id.tv_food_name, mFoodInventoryInfo.getFood_name());
        holder.setText(R.id.tv_food_price, "￥ " + MoneyUtil.convertTwoDecimal(mFoodInventoryInfo.getPrice()));
        // A state other than "0" or "1" leaves the button's text and background as the recycled
        // view had them.
        if (mFoodInventoryInfo.getState().equals("1")) {
            holder.setText(R.id.btn_food_state, "下架");
            holder.setBackgroundRes(R.id.btn_food_state, R.color.color_2b1002);

        } else if (mFoodInventoryInfo.getState().equals("0")) {
            holder.setText(R.id.btn_food_state, "上架");
            holder.setBackgroundRes(R.id.btn_food_state, R.color.default_red);
        }

        holder.setOnClickListener(R.id.btn_food_state, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With inventory "0" an off-sale dish is never put on sale. The button is grayed and a toast
                // shown, but the listener is still called with the unchanged item.
                if (mFoodInventoryInfo.getInventory().equals("0") && mFoodInventoryInfo.getState().equals("0")) {
                    holder.setText(R.id.btn_food_state, "上架");
                    holder.setBackgroundRes(R.id.btn_food_state, R.color.font_gray5);
                    Utils.showToast(mContext, "菜品库存为0,不能上架");
                    UpdateFoodState(mData, mFoodInventoryInfo);
                } else {
                    // Flips the model in place, so state "1" becomes "0" and the reverse. The
                    // button's text and color are updated only when the row is bound again.
                    if (mFoodInventoryInfo.getState().equals("1")) {
                        mFoodInventoryInfo.setState("0");
                        Utils.showToast(mContext, "菜品已下架!");
                    } else if (mFoodInventoryInfo.getState().equals("0")) {
                        mFoodInventoryInfo.setState("1");
                        Utils.showToast(mContext, "菜品已上架!");
                    }
                    UpdateFoodState(mData, mFoodInventoryInfo);
                }
            }
        });
    }

    /**
     * Stays null until SetOnUpdateFoodStateListener is called; until then UpdateFoodState does
     * nothing.
     */
    private OnUpdateFoodStateListener onUpdateFoodStateListener;

    public void SetOnUpdateFoodStateListener(OnUpdateFoodStateListener onUpdateFoodStateListener){

        this.onUpdateFoodStateListener = onUpdateFoodStateListener;
    }

    public interface OnUpdateFoodStateListener {

        void setFoodState(List<FoodInventoryInfo> dataList, FoodInventoryInfo mFoodInventoryInfo);
    }

    /**
     * Forwards to the listener only when one is set, passing mData, the adapter's own data list,
     * together with the changed item.
     */
    private void UpdateFoodState(List<FoodInventoryInfo> dataList, FoodInventoryInfo mFoodInventoryInfo) {

        if (onUpdateFoodStateListener != null) {
            onUpdateFoodStateListener.setFoodState(dataList, mFoodInventoryInfo);
        }
    }
}
