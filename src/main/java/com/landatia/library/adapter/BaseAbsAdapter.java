/*
 * Keeps the list behind an adapter and answers count, item and id from it; subclasses supply
 * getView using mInflater and mContext. mDataSource is never null, because both setters turn null
 * into an empty list.
 */
package com.landatia.library.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类, 子类只需实现getView
 */
public abstract class BaseAbsAdapter<T> extends BaseAdapter {
	protected Context mContext;
	protected LayoutInflater mInflater;
	protected List<T> mDataSource = new ArrayList<T>();

	public BaseAbsAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * 用传入数据的副本替换列表并刷新
	 * @param list 新数据, null时清空
	 */
	public void update(List<T> list) {
		// update stores a private copy, so later changes to the caller's list do not show up.
		mDataSource = list == null ? new ArrayList<T>() : new ArrayList<T>(list);
		notifyDataSetChanged();
	}

	public List<T> getmDataSource() {
		return mDataSource;
	}

	/**
	 * 直接使用传入的列表并刷新
	 * @param list 数据, null时清空
	 */
	public void setmDataSource(List<T> list) {
		// Unlike update, the caller's list is kept itself, so the caller's later edits appear
		// after the next notifyDataSetChanged.
		mDataSource = list == null ? new ArrayList<T>() : list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDataSource.size();
	}

	@Override
	public T getItem(int position) {
		return mDataSource.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the row index.
		return position;
	}
}
