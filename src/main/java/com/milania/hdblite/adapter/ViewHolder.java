package com.milania.hdblite.adapter;

import android.widget.TextView;

/**
 * Row holder for single-label rows such as RotaryTablesSpinnerAdapter's, kept in the row's tag so
 * recycled rows skip findViewById.
 */
class ViewHolder {
	TextView mTextView;
}
