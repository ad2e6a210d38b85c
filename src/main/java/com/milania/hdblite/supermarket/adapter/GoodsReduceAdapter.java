/*
 * Shows the cart's Goods with price, name and an editable quantity that changes by typing or by
 * the add and reduce buttons. Every change is written into the shared data source, then sendTotal
 * hands the whole list to the registered OnGenerateGoodsListener so the caller can recompute
 * totals. Button clicks also rebind all rows and hide the keyboard. Quantities are doubles, while
 * stock comes from getInventory as an integer string.
 */
package com.milania.hdblite.supermarket.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.milania.hdblite.R;
import com.milania.hdblite.supermarket.listener.OnGenerateGoodsListener;
import com.milania.hdblite.supermarket.model.Goods;
import com.milania.hdblite.util.ActivityUtils;
import com.landatia.library.adapter.BaseAbsAdapter;
import com.landatia.library.utils.MoneyUtil;
import com.landatia.library.utils.ToastUtils;

import java.util.List;

/**
 *
 * @ClassName   类名: GoodsReduceAdapter
 * @Description 功能说明: 购物车页面
 */
@SuppressLint("UseSparseArrays")
public class GoodsReduceAdapter extends BaseAbsAdapter<Goods> {

	private int index;

	private boolean isLast;

	/**
	 * Optional: sendTotal does nothing while it is null, so setListener must be called before
	 * totals are reported.
	 */
	private OnGenerateGoodsListener mListener;

	public GoodsReduceAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.goods_reduce_item, null);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.mBuyNumberBtn = (EditText) convertView.findViewById(R.id.btnBuyNumber);
			holder.ibAdd = (ImageButton) convertView.findViewById(R.id.ibAdd);
			holder.ibReduce = (ImageButton) convertView.findViewById(R.id.ibReduce);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Goods resp = mDataSource.get(position);
		holder.tvPrice.setText(String.format(mContext.getString(R.string.format_money), MoneyUtil.convertDecimal(String.valueOf(resp.getPrice()))));
		holder.tvName.setText(resp.getFood_name());
		// 复用的行先移除旧的监听，避免修改其他位置的数量
		if (holder.mWatcher != null) {
			holder.mBuyNumberBtn.removeTextChangedListener(holder.mWatcher);
		}
		// The new watcher is attached only after this setText, so showing the stored quantity
		// neither runs the stock check nor writes the value back.
		holder.mBuyNumberBtn.setText(ActivityUtils.getDecimalFormat().format(resp.getBuyNumber()));
		holder.mWatcher = new MyTextWatcher(position, holder);
		holder.mBuyNumberBtn.addTextChangedListener(holder.mWatcher);

		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				switch (view.getId()) {
					case R.id.ibAdd:
						double counts = resp.getBuyNumber();
						resp.setBuyNumber(counts + 1);
						// Adding past stock clamps the quantity: with inventory "5" and a buy
						// number of 5, a click gives 6, shows the stock toast and resets it to 5.
						// getInventory must parse as an int or parseInt throws.
						if (resp.getBuyNumber() > Integer.parseInt(resp.getInventory())) {
							ToastUtils.showLongTost(mContext, "库存不足");
							resp.setBuyNumber(Integer.parseInt(resp.getInventory()));
						}
						break;
					case R.id.ibReduce:
						counts = resp.getBuyNumber();
						resp.setBuyNumber(counts - 1);
						// Only an exact 0 removes the item: reducing from 1 drops the row at this
						// position from the data source, and notifyDataSetChanged below redraws
						// the list without it.
						if (resp.getBuyNumber() == 0) {
							isLast = true;
							index = position;
							mDataSource.remove(index);
						}
						break;
				}
				notifyDataSetChanged();
				sendTotal();
				hideSoftInput(view);
			}
		};
		holder.ibAdd.setOnClickListener(listener);
		holder.ibReduce.setOnClickListener(listener);
		return convertView;
	}

	private class ViewHolder {
		private TextView tvPrice; // 价格
		private TextView tvName; // 菜品名
		private EditText mBuyNumberBtn; // 购买数量
		private ImageButton ibAdd; // 加减按钮
		private ImageButton ibReduce; // 加减按钮
		private MyTextWatcher mWatcher;
	}

	/**
	 * Each watcher is tied to one position and holder; getView replaces it on every bind, so a
	 * recycled EditText writes only to the item it currently shows.
	 */
	class MyTextWatcher implements TextWatcher {

		private int position; //该item的位置

		private ViewHolder mHolder; //存放自定义布局

		//在构造中传入相关控件
		public MyTextWatcher(int position, ViewHolder vh) {
			this.position = position;
			mHolder = vh;
		}

		@Override
		public void afterTextChanged(Editable s) {
			String counts = mHolder.mBuyNumberBtn.getText().toString().trim();
			if (!TextUtils.isEmpty(counts)) {
				try {
					mDataSource.get(position).setBuyNumber(Double.parseDouble(counts));
				} catch (NumberFormatException e) {
					return;
				}
				sendTotal();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String countsStr = s.toString().trim();
			if (TextUtils.isEmpty(countsStr)) {
				return;
			} else {
				// Typing exactly "0" is refused: the field is reset to the stored quantity with
				// the cursor at the end, and that setText runs this watcher again with the
				// restored text.
				if (countsStr.equals("0")) {
					ToastUtils.showLongTost(mContext, "您输入的数量无效，请重新输入");
					mHolder.mBuyNumberBtn.setText(ActivityUtils.getDecimalFormat().format(mDataSource.get(position).getBuyNumber()));
					mHolder.mBuyNumberBtn.setSelection(ActivityUtils.getDecimalFormat().format(mDataSource.get(position).getBuyNumber()).length());
					return;
				}
			}
			double counts;
			try {
				counts = Double.parseDouble(countsStr);
			} catch (NumberFormatException e) {
				return;
			}
			// Above stock the text is replaced with the stock count: typing 12 with inventory "10"
			// sets "10", and afterTextChanged, which reads the field rather than s, stores 10.
			if (counts > Integer.parseInt(mDataSource.get(position).getInventory())) {
				ToastUtils.showLongTost(mContext, "库存不足");
				int stock = Integer.parseInt(mDataSource.get(position).getInventory());
				mHolder.mBuyNumberBtn.setText(String.valueOf(stock));
				mHolder.mBuyNumberBtn.setSelection(String.valueOf(stock).length());
			}
		}
	}

	// 隐藏软键盘
	private void hideSoftInput(View view) {
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	private void sendTotal() {
		if (mListener != null) {
			mListener.selectProcess(mDataSource);
		}
	}

	public void setListener(OnGenerateGoodsListener mListener) {
		this.mListener = mListener;
	}

	public List<Goods> getDataSource() {
		return mDataSource;
	}
}
