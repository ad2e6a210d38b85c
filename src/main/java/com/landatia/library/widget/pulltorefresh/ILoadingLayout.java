package com.landatia.library.widget.pulltorefresh;

/**
 * 刷新提示的文字
 */
public interface ILoadingLayout {
	/** 拉动未到位时的文字 */
	void setPullLabel(CharSequence pullLabel);

	/** 刷新中的文字 */
	void setRefreshingLabel(CharSequence refreshingLabel);

	/** 拉动到位、松开即刷新时的文字 */
	void setReleaseLabel(CharSequence releaseLabel);
}
