package com.landatia.library.constants;

/**
 * 基础库常量
 */
public class BaseConstants {
	/**
	 * 是否为正式发布版本
	 */
	public static final boolean PRODUCTION_MODEL = true;

	/**
	 * 下一次请求是否使用长等待时间, Server用过后即清除
	 */
	public static boolean wait_type_long = false;
}
