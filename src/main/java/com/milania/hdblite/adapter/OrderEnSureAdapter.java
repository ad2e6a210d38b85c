package com.milania.hdblite.adapter;

import android.content.Context;

/**
 * Dishes on the order-confirm screen. The rows are those of OrderDetailFoodTagAdapter, which was
 * written for the order_ensure_item layout.
 */
public class OrderEnSureAdapter extends OrderDetailFoodTagAdapter {
	public OrderEnSureAdapter(Context context) {
		super(context);
	}
}
