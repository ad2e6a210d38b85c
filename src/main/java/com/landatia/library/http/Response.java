package com.landatia.library.http;

import org.apache.http.HttpEntity;

/**
 * 一次请求及其结果
 */
class Response {
	/** 0 GET, 2 PUT, 4 POST */
	int httpMethod;
	int requestCode;
	String requestUrl;
	/** 解析类 */
	Class<?> cls;
	HttpEntity entity;
	/** 1 上传文件, 其他为普通请求 */
	int requestType;
	/** 返回的文本, 解析后为解析类的对象 */
	Object data;
	/** 返回数据里的状态码 */
	int code;
	/** 失败时的错误码 */
	int responseCode;
	String error;

	/**
	 * 返回数据的文本
	 */
	@Override
	public String toString() {
		return String.valueOf(data);
	}
}
