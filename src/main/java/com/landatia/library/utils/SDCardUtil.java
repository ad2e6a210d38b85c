/*
 * Chooses a root path for files: external storage when it is mounted, otherwise the app's internal
 * files directory.
 */
package com.landatia.library.utils;

import android.content.Context;
import android.os.Environment;

/**
 * 存储卡
 */
public class SDCardUtil {

	/**
	 * 存储卡根目录(不带末尾的/); 没有挂载存储卡时为应用的文件目录
	 */
	public static String getSDCardPath(Context context) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		return context.getFilesDir().getAbsolutePath();
	}
}
