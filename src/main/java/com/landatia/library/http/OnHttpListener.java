package com.landatia.library.http;

/**
 * web请求返回监听
 */
public interface OnHttpListener {
	/**
	 * 请求成功
	 * @param data 解析后的数据
	 * @param requestCode 请求坐标
	 */
	void onResponse(Object data, int requestCode);

	/**
	 * 请求失败
	 * @param error 错误信息
	 * @param responseCode 服务器或网络错误码
	 * @param requestCode 请求坐标
	 */
	void onFailure(String error, int responseCode, int requestCode);
}
