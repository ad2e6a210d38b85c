/*
 * Shows the ordering list. Each row shows a dish's name, price, stock and quantity, with add and
 * remove buttons. A tap calls changeNum, which writes the new quantity onto the CommodityResponse,
 * records it in the shared FoodSelectCommon under this table, redraws the list and notifies the
 * listener. The quantity is read from the model on every bind, so the model stays the only source
 * of truth.
 */
package com.milania.hdblite.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.milania.hdblite.R;
import com.milania.hdblite.common.FoodSelectCommon;
import com.milania.hdblite.listener.OnProductSelectListener;
import com.milania.hdblite.model.CommodityResponse;
import com.landatia.library.adapter.BaseAbsAdapter;
import com.landatia.library.utils.MoneyUtil;
import com.landatia.library.utils.Utils;

/**
 * 点菜列表：每行菜名、单价、库存和加减按钮，数量记在 FoodSelectCommon 中该餐台名下。
 * 加到库存用完为止，售罄的菜品不能再加。
 */
public class SelectFoodAdapter extends BaseAbsAdapter<CommodityResponse> {

	/**
	 * Every quantity change is recorded under this table id.
	 */
	private final String mTableId;
	private final FoodSelectCommon mFoodCommon;
	private OnProductSelectListener mListener;

	public SelectFoodAdapter(Context context, String tableId) {
		super(context);
		mTableId = tableId;
		// Fetched from FoodSelectCommon.getInstance, so each adapter created with the same context
		// shares it.
		mFoodCommon = FoodSelectCommon.getInstance(context);
	}

	public void setListener(OnProductSelectListener listener) {
		mListener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.select_food_item, null);
			holder.mTvName = (TextView) convertView.findViewById(R.id.tv_food_name);
			holder.mTvPrice = (TextView) convertView.findViewById(R.id.tv_food_price);
			holder.mTvStock = (TextView) convertView.findViewById(R.id.tv_food_stock);
			holder.mTvNum = (TextView) convertView.findViewById(R.id.tv_food_num);
			holder.mBtnAdd = (Button) convertView.findViewById(R.id.btn_food_add);
			holder.mBtnReduce = (Button) convertView.findViewById(R.id.btn_food_reduce);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final CommodityResponse food = mDataSource.get(position);
		holder.mTvName.setText(food.getFood_name());
		holder.mTvPrice.setText("￥" + MoneyUtil.convertTwoDecimal(String.valueOf(food.getPrice())));
		holder.mTvStock.setText(food.getInventory() > 0 ? "库存" + food.getInventory() : "已售罄");
		// Captured at bind time. Because changeNum redraws the list, the next click sees the new
		// value from the rebound row.
		final int num = food.getBuyNumber();
		holder.mTvNum.setText(String.valueOf(num));
		holder.mTvNum.setVisibility(num > 0 ? View.VISIBLE : View.INVISIBLE);
		holder.mBtnReduce.setVisibility(num > 0 ? View.VISIBLE : View.INVISIBLE);
		// A dish with zero stock gets a disabled add button, but the check inside the click
		// handler still applies.
		holder.mBtnAdd.setEnabled(food.getInventory() > 0);
		holder.mBtnAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 售罄或已点满库存时不能再加
				if (num >= food.getInventory()) {
					Utils.showToast(mContext, food.getInventory() > 0 ? "库存不足" : "该菜品已售罄");
					return;
				}
				changeNum(food, num + 1);
			}
		});
		holder.mBtnReduce.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Guards against going below zero; the remove button is also hidden when the
				// quantity is 0.
				if (num > 0) {
					changeNum(food, num - 1);
				}
			}
		});
		return convertView;
	}

	private void changeNum(CommodityResponse food, int num) {
		// Buy count, item count and the selected flag are all set here so that they always change
		// together.
		food.setBuyNumber(num);
		food.setItem_number(num);
		food.setHase(num > 0);
		// Records the change in the shared store before the redraw and before the listener runs,
		// so both already see the new quantity.
		mFoodCommon.updateBuyNum(food, mTableId);
		notifyDataSetChanged();
		if (mListener != null) {
			mListener.onProductSelected();
		}
	}

	private class ViewHolder {
		private TextView mTvName;
		private TextView mTvPrice;
		private TextView mTvStock;
		private TextView mTvNum;
		private Button mBtnAdd;
		private Button mBtnReduce;
	}
}
