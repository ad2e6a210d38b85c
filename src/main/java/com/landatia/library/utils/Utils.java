/*
 * Static helpers used across the app. The toast overloads all delegate to ToastUtils.show, so they
 * are callable from any thread. The rest are null-tolerant checks for emptiness, phone and mail
 * format, and a conversion of an amount in fen to a two-decimal yuan string.
 */
package com.landatia.library.utils;

import android.content.Context;
import android.widget.Toast;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Collection;
import java.util.regex.Pattern;

/**
 * 常用工具
 */
public class Utils {
	/**
	 * Matches a 1 followed by exactly ten digits: "13800000000" matches, while a 10-digit value or
	 * a "+86" prefix does not.
	 */
	private static final Pattern TEL = Pattern.compile("^1\\d{10}$");
	private static final Pattern MAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	/**
	 * The resource id must name a string resource, or getString throws.
	 */
	public static void showToast(Context context, int resId) {
		ToastUtils.show(context, context.getString(resId), Toast.LENGTH_SHORT);
	}

	public static void showToast(Context context, String msg) {
		ToastUtils.show(context, msg, Toast.LENGTH_SHORT);
	}

	public static void showToast(Context context, String msg, int duration) {
		ToastUtils.show(context, msg, duration);
	}

	public static boolean isStringEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isCollectionEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}

	public static boolean isArrayEmpty(Object[] array) {
		return array == null || array.length == 0;
	}

	/**
	 * 是否为手机号码(1开头的11位数字)
	 */
	public static boolean isTel(String str) {
		return str != null && TEL.matcher(str).matches();
	}

	/**
	 * 是否为邮箱地址
	 */
	public static boolean isMail(String str) {
		return str != null && MAIL.matcher(str).matches();
	}

	/**
	 * 以分为单位的金额转为元, 保留两位小数
	 * @param data 金额(分)
	 * @return 金额(元), 无法识别时为"0.00"
	 */
	public static String intDataForPrice(String data) {
		try {
			// movePointLeft(2) divides by 100 exactly, then HALF_UP rounds to two places: "1234"
			// gives "12.34", "5" gives "0.05", "12.345" gives "0.12" and "-150" gives "-1.50".
			return new BigDecimal(data.trim()).movePointLeft(2)
					.setScale(2, RoundingMode.HALF_UP).toPlainString();
		} catch (RuntimeException e) {
			return "0.00";
		}
	}
}
