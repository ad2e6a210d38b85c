/*
 * Passes the row index of a tapped in-row button to the listener.
 */
package com.milania.hdblite.listener;

/**
 * 列表某行上的按钮被点击
 */
public interface OnPositionClickListener {
    void onPosition(int position);
}
