package com.landatia.library.utils;

/**
 * 数字工具
 */
public class NumberHelper {

	/**
	 * 不足两位时左边补0, 如 3 为 "03"
	 */
	public static String LeftPad_Tow_Zero(int number) {
		return String.format("%02d", number);
	}
}
