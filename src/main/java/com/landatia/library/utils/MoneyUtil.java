/*
 * Formats money text with half-up rounding to two decimals.
 */
package com.landatia.library.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 金额格式化
 */
public class MoneyUtil {

	/**
	 * 保留两位小数, 如 "12.5" 为 "12.50"; 无法识别时为 "0.00"
	 */
	public static String convertTwoDecimal(String money) {
		BigDecimal value = parse(money);
		// "12.345" rounds to 12.35, giving "12.35".
		return value == null ? "0.00" : value.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/**
	 * 最多两位小数并去掉末尾的0, 如 "12.50" 为 "12.5", "12.00" 为 "12"; 无法识别时为 "0"
	 */
	public static String convertDecimal(String money) {
		BigDecimal value = parse(money);
		if (value == null) {
			return "0";
		}
		value = value.setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
		// stripTrailingZeros可能得到负的小数位数(如1E+1), 补回到整数
		return value.scale() < 0 ? value.setScale(0).toPlainString() : value.toPlainString();
	}

	private static BigDecimal parse(String money) {
		try {
			// Null input throws at trim and is caught just like an unreadable number, so both give
			// null.
			return new BigDecimal(money.trim());
		} catch (RuntimeException e) {
			return null;
		}
	}
}
