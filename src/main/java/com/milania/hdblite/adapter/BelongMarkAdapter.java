/*
 * Draws the single-choice tag list: each row shows a tag name and a check mark, and the checked
 * state lives on each TagModel's hasChecked field, so the adapter and the caller share the same
 * objects. setCheck rewrites those flags and redraws the list.
 */
package com.milania.hdblite.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.milania.hdblite.R;
import com.milania.hdblite.model.TagModel;
import com.landatia.library.adapter.BaseAbsAdapter;

/**
 * 选择所属标签的单选列表，勾选状态存在 TagModel.hasChecked 上。
 */
public class BelongMarkAdapter extends BaseAbsAdapter<TagModel> {

	public BelongMarkAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_belong_mark, null);
			holder.mNameTx = (TextView) convertView.findViewById(R.id.mark_name_tx);
			holder.mCheckImg = (ImageView) convertView.findViewById(R.id.mark_check_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TagModel model = mDataSource.get(position);
		holder.mNameTx.setText(model.getTag_name());
		// INVISIBLE rather than GONE keeps the mark's space, so unchecked rows do not change width
		// or alignment.
		holder.mCheckImg.setVisibility(model.hasChecked ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}

	/**
	 * 只勾选 position 这一行，其余取消。
	 */
	public void setCheck(int position) {
		// Every item is rewritten, not just the old and new rows. For example, setCheck(2) on four
		// tags gives false, false, true, false; a position outside the list, such as -1, clears
		// all of them.
		for (int i = 0; i < mDataSource.size(); i++) {
			mDataSource.get(i).hasChecked = i == position;
		}
		notifyDataSetChanged();
	}

	private class ViewHolder {
		private TextView mNameTx;
		private ImageView mCheckImg;
	}
}
