/*
 * Thin wrapper over android.util.Base64.
 */
package com.landatia.library.utils;

import android.util.Base64;

/**
 * Base64编码
 */
public class BASE64 {

	public static byte[] encode(byte[] data) {
		// NO_WRAP gives the output as one line without newlines.
		return Base64.encode(data, Base64.NO_WRAP);
	}

	/**
	 * @throws IllegalArgumentException 不是合法的Base64文本时
	 */
	public static byte[] decode(String data) {
		return Base64.decode(data, Base64.DEFAULT);
	}
}
