/*
 * Shows suggested strings under an input field. setListener pairs one listener with one EditText
 * for the whole adapter, and a tap passes the row's text together with that EditText, so the
 * listener knows which field to fill.
 */
package com.milania.hdblite.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.milania.hdblite.R;
import com.landatia.library.adapter.BaseAbsAdapter;

/**
 * 输入框下拉的候选文字，点一行把文字连同目标输入框交给监听者。
 */
public class ChoiceStrAdapter extends BaseAbsAdapter<String> {
	private OnChoiceStrListener mListener;
	private EditText mEditText;

	public ChoiceStrAdapter(Context context) {
		super(context);
	}

	/**
	 * The two values are stored together; every row reports the same EditText until this method is
	 * called again.
	 */
	public void setListener(OnChoiceStrListener listener, EditText editText) {
		mListener = listener;
		mEditText = editText;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_choice_str, null);
			holder.mContentTx = (TextView) convertView.findViewById(R.id.choice_str_tx);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final String content = mDataSource.get(position);
		holder.mContentTx.setText(content);
		// 每次绑定都重设，复用的行报告的是当前内容
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					// The EditText may still be null here if it was passed as null to setListener.
					mListener.onChoiceItem(content, mEditText);
				}
			}
		});
		return convertView;
	}

	private class ViewHolder {
		private TextView mContentTx;
	}

	public interface OnChoiceStrListener {
		void onChoiceItem(String content, EditText view);
	}
}
