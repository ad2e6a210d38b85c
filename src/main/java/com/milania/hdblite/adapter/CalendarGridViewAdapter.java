/*
 * Builds a six-week month grid whose cells are computed from a start date rather than stored. The
 * constructor moves mStartDate back to the Monday on or before the 1st, getItem adds the position
 * in days to a copy of it, and getView colours each day by month, today and the selected date.
 * setSelectedDate only stores the value, so the caller must refresh the grid for the highlight to
 * move.
 */
package com.milania.hdblite.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milania.hdblite.R;

import java.util.Calendar;
import java.util.Date;

/**
 * 一个月的日历格子：6 周 42 天，从当月 1 日所在周的周一开始。每格的 id 是 position+5000，
 * tag 是那天的 Date，供 DateActivity 点选时取用。
 */
public class CalendarGridViewAdapter extends BaseAdapter {
	/**
	 * Six rows of seven always cover a month, because even a 31-day month that starts on a Sunday
	 * ends within the sixth row.
	 */
	private static final int DAY_COUNT = 42;
	private static final int CELL_ID_BASE = 5000;

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * 显示的月份
	 */
	private int mMonth;
	private Calendar mStartDate;
	/**
	 * Captured once when the adapter is built, so "today" is not updated if the grid stays open
	 * past midnight.
	 */
	private Calendar mToday = Calendar.getInstance();
	private Calendar mSelectedDate;

	public CalendarGridViewAdapter(Context context, Calendar month) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mMonth = month.get(Calendar.MONTH);
		mStartDate = Calendar.getInstance();
		mStartDate.setTime(month.getTime());
		mStartDate.set(Calendar.DAY_OF_MONTH, 1);
		// DAY_OF_WEEK 周日为 1，算出距周一的天数后往回退
		int daysFromMonday = (mStartDate.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		mStartDate.add(Calendar.DATE, -daysFromMonday);
	}

	public void setSelectedDate(Calendar selectedDate) {
		mSelectedDate = selectedDate;
	}

	@Override
	public int getCount() {
		return DAY_COUNT;
	}

	@Override
	public Object getItem(int position) {
		// Works on a clone so that mStartDate stays at the grid's first cell for every later call.
		Calendar day = (Calendar) mStartDate.clone();
		day.add(Calendar.DATE, position);
		return day.getTime();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_calendar_grid, null);
		}
		LinearLayout cell = (LinearLayout) convertView;
		TextView dayTx = (TextView) cell.findViewById(R.id.calendar_day_tx);
		Date date = (Date) getItem(position);
		Calendar day = Calendar.getInstance();
		day.setTime(date);

		// Adds the base to the position, so cell 0 gets id 5000 and cell 41 gets id 5041.
		cell.setId(position + CELL_ID_BASE);
		cell.setTag(date);
		dayTx.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));

		// 非本月的日子灰显，今天用强调色，选中的日子加底色
		int textColor = R.color.widget_text_dark;
		// Only the month is compared. The grid spans at most three consecutive months, so a match
		// means the cell belongs to the displayed month, and grey wins over today's accent colour.
		if (day.get(Calendar.MONTH) != mMonth) {
			textColor = R.color.widget_text_gray;
		} else if (isSameDay(day, mToday)) {
			textColor = R.color.widget_accent;
		}
		dayTx.setTextColor(mContext.getResources().getColor(textColor));
		cell.setBackgroundResource(mSelectedDate != null && isSameDay(day, mSelectedDate)
				? R.color.widget_selected_bg : android.R.color.transparent);
		return convertView;
	}

	/**
	 * Compares the year and the day of the year, ignoring the time, so two Calendars at different
	 * hours of the same date match.
	 */
	private boolean isSameDay(Calendar a, Calendar b) {
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
				&& a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}
}
