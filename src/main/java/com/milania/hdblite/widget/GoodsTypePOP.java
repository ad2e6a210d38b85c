/*
 * Bottom popup with three views. Two of them report a goods-type code to the callback, and the
 * third only closes the popup. Every click dismisses the popup, which also restores the dimmed
 * activity through the parent class.
 */
package com.milania.hdblite.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.milania.hdblite.R;

/**
 * 商品类型选择弹窗：“1” 按数量卖，“2” 按重量卖。
 */
public class GoodsTypePOP extends ShadowDismissPopupWindow implements View.OnClickListener {

    /**
     * Must not be null: onClick calls it with no check.
     */
    private CallBackGoodsType mCallBack;

    public GoodsTypePOP(Context context, CallBackGoodsType callBack) {
        super(context, LayoutInflater.from(context).inflate(R.layout.pop_goods_type, null));
        mCallBack = callBack;
        View view = getContentView();
        view.findViewById(R.id.goods_type_number_tv).setOnClickListener(this);
        view.findViewById(R.id.goods_type_weight_tv).setOnClickListener(this);
        view.findViewById(R.id.goods_type_cancel_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Codes are sent as the strings "1" and "2". The cancel view matches neither branch and
        // reaches dismiss without a callback.
        if (v.getId() == R.id.goods_type_number_tv) {
            mCallBack.setSelect("1");
        } else if (v.getId() == R.id.goods_type_weight_tv) {
            mCallBack.setSelect("2");
        }
        // Dismissed after the callback, so the callback runs while the popup is still showing.
        dismiss();
    }

    public interface CallBackGoodsType {
        void setSelect(String type);
    }
}
