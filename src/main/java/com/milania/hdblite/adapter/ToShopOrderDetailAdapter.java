/*
 * Draws the mixed rows of an order detail: addition headers, dishes and remark rows, chosen by
 * each item's status. Every bind hides all parts and then shows only the ones that row's type
 * needs. Dish rows show a category label when the category changes, and, when a Handler is given,
 * an action button that sends MSG_SELECT, MSG_UNSELECT or MSG_REMIND with the dish as obj.
 * getRemark is the hook subclasses override to choose the remark text.
 */
package com.milania.hdblite.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milania.hdblite.R;
import com.milania.hdblite.model.ToShopOrderFood;
import com.landatia.library.adapter.BaseAbsAdapter;

import java.util.Locale;

/**
 * 订单详情的菜品列表。列表由调用方拼好：status 1 是一次加单的标题行，status 2 是菜品，
 * status 3 是一段菜品后的备注行。给了 Handler 时菜品行带操作按钮：
 * action 1 可勾选确认（发 311，再点取消发 313），action 2 可单独通知取餐（发 312），obj 都是该菜品。
 */
public class ToShopOrderDetailAdapter extends BaseAbsAdapter<ToShopOrderFood> {
	private static final int MSG_SELECT = 311;
	private static final int MSG_REMIND = 312;
	private static final int MSG_UNSELECT = 313;

	/**
	 * When this is null, bindAction hides every action button, so the list is read-only.
	 */
	private Handler mHandler;

	public ToShopOrderDetailAdapter(Context context, Handler handler) {
		super(context);
		mHandler = handler;
	}

	/**
	 * 备注行显示的文字。
	 */
	protected String getRemark(ToShopOrderFood food) {
		return food.getAll_message();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_to_shop_order_detail, null);
			holder.mHeaderTx = (TextView) convertView.findViewById(R.id.add_header_tx);
			holder.mTagTx = (TextView) convertView.findViewById(R.id.food_tag_tx);
			holder.mFoodLy = convertView.findViewById(R.id.food_ly);
			holder.mNameTx = (TextView) convertView.findViewById(R.id.food_name_tx);
			holder.mNumTx = (TextView) convertView.findViewById(R.id.food_num_tx);
			holder.mPriceTx = (TextView) convertView.findViewById(R.id.food_price_tx);
			holder.mActionTx = (TextView) convertView.findViewById(R.id.food_action_tx);
			holder.mMessageTx = (TextView) convertView.findViewById(R.id.food_message_tx);
			holder.mRemarkTx = (TextView) convertView.findViewById(R.id.remark_tx);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 每一行先全部隐藏，再按类型打开，避免复用的行留着别的类型的内容
		holder.mHeaderTx.setVisibility(View.GONE);
		holder.mTagTx.setVisibility(View.GONE);
		holder.mFoodLy.setVisibility(View.GONE);
		holder.mMessageTx.setVisibility(View.GONE);
		holder.mRemarkTx.setVisibility(View.GONE);

		final ToShopOrderFood food = mDataSource.get(position);
		switch (food.getStatus()) {
			case ToShopOrderFood.PUBLIS_STATUS_HEADER:
				holder.mHeaderTx.setVisibility(View.VISIBLE);
				// For example, index 2 on a confirmed addition gives 第2次加单（已确认）.
				holder.mHeaderTx.setText("第" + food.getIndex() + "次加单" + (food.isIs_confirm() ? "（已确认）" : "（待确认）"));
				break;
			case ToShopOrderFood.PUBLIS_STATUS_FOOTER:
				String remark = getRemark(food);
				// A footer with an empty remark shows nothing at all, because everything was
				// hidden above.
				if (!TextUtils.isEmpty(remark)) {
					holder.mRemarkTx.setVisibility(View.VISIBLE);
					holder.mRemarkTx.setText("备注：" + remark);
				}
				break;
			// Any status other than header or footer is drawn as a dish.
			default:
				bindFood(holder, position, food);
				break;
		}
		return convertView;
	}

	private void bindFood(ViewHolder holder, int position, final ToShopOrderFood food) {
		// 分类名只在与上一道菜不同的地方显示
		String tag = food.getTag_name();
		// The previous row is needed to decide whether to show the category label; the first row
		// has none.
		ToShopOrderFood previous = position > 0 ? mDataSource.get(position - 1) : null;
		// The label is shown when the previous row is a header, a footer or a dish in another
		// category. For example, dishes tagged A, A, B show the label on the first A and on B
		// only.
		if (!TextUtils.isEmpty(tag) && (previous == null
				|| previous.getStatus() != ToShopOrderFood.PUBLIS_STATUS_DEFAULT || !tag.equals(previous.getTag_name()))) {
			holder.mTagTx.setVisibility(View.VISIBLE);
			// A tag_number of 0 or less shows only the name; for example, 3 gives A（共3份）.
			holder.mTagTx.setText(food.getTag_number() > 0 ? tag + "（共" + food.getTag_number() + "份）" : tag);
		}
		holder.mFoodLy.setVisibility(View.VISIBLE);
		holder.mNameTx.setText(food.getFood_name());
		// For example, a quantity of 2.0 with unit 份 gives x2份, and 0.5 with no unit gives x0.5.
		holder.mNumTx.setText("x" + formatNumber(food.getItem_number())
				+ (TextUtils.isEmpty(food.getSpu_unit()) ? "" : food.getSpu_unit()));
		// Locale.US keeps the decimal point as "." on every device, so 12.5 shows as ￥12.50.
		holder.mPriceTx.setText(String.format(Locale.US, "￥%.2f", food.getPrice()));
		if (!TextUtils.isEmpty(food.getMessage())) {
			holder.mMessageTx.setVisibility(View.VISIBLE);
			holder.mMessageTx.setText(food.getMessage());
		}
		bindAction(holder.mActionTx, food);
	}

	private void bindAction(TextView actionTx, final ToShopOrderFood food) {
		// Hidden and cleared first, so that a reused row never keeps a button or handler from
		// another dish.
		actionTx.setVisibility(View.GONE);
		actionTx.setOnClickListener(null);
		if (mHandler == null) {
			return;
		}
		final int what;
		if (food.getAction() == 1) {
			actionTx.setText("勾选确认");
			actionTx.setSelected(false);
			actionTx.setEnabled(true);
			what = MSG_SELECT;
		} else if (food.getAction() == -1 && food.isActioncancel()) {
			actionTx.setText("已勾选");
			actionTx.setSelected(true);
			actionTx.setEnabled(true);
			what = MSG_UNSELECT;
		} else if (food.getAction() == 2) {
			// remind_state "1" 表示已通知过，不能再点
			boolean reminded = "1".equals(food.getRemind_state());
			actionTx.setText(reminded ? "已通知" : "通知取餐");
			actionTx.setSelected(false);
			// An already reminded dish shows 已通知 with the button disabled.
			actionTx.setEnabled(!reminded);
			what = MSG_REMIND;
		} else {
			return;
		}
		actionTx.setVisibility(View.VISIBLE);
		actionTx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// obtainMessage sets what and obj, and sendToTarget queues the message on
				// mHandler's thread.
				mHandler.obtainMessage(what, food).sendToTarget();
			}
		});
	}

	/**
	 * 整数份数不带小数，如 2.0 显示 2，0.5 照原样。
	 */
	private String formatNumber(double number) {
		// Whole numbers are printed through long, so 3.0 becomes "3" instead of "3.0".
		if (number == Math.floor(number)) {
			return String.valueOf((long) number);
		}
		return String.valueOf(number);
	}

	private class ViewHolder {
		private TextView mHeaderTx;
		private TextView mTagTx;
		private View mFoodLy;
		private TextView mNameTx;
		private TextView mNumTx;
		private TextView mPriceTx;
		private TextView mActionTx;
		private TextView mMessageTx;
		private TextView mRemarkTx;
	}
}
