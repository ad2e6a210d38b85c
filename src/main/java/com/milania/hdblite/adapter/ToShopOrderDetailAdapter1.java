/*
 * Draws the same rows as ToShopOrderDetailAdapter, but remark rows show each item's message
 * instead of all_message.
 */
package com.milania.hdblite.adapter;

import android.content.Context;
import android.os.Handler;

import com.milania.hdblite.model.ToShopOrderFood;

/**
 * 到店订单详情用的菜品列表：与 ToShopOrderDetailAdapter 相同，只是备注行读 message。
 */
public class ToShopOrderDetailAdapter1 extends ToShopOrderDetailAdapter {

	public ToShopOrderDetailAdapter1(Context context, Handler handler) {
		super(context, handler);
	}

	@Override
	protected String getRemark(ToShopOrderFood food) {
		return food.getMessage();
	}
}
