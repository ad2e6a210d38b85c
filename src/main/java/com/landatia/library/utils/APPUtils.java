/*
 * Reads the app's package name and version code from a context.
 */
package com.landatia.library.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用信息
 */
public class APPUtils {

	/**
	 * 应用标识, 即包名(用于Intent.setPackage)
	 */
	public static String getAppName(Context context) {
		return context.getPackageName();
	}

	/**
	 * 当前版本号, 取不到时为0
	 */
	public static int getAppVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// An unknown package gives 0 instead of an exception.
			return 0;
		}
	}
}
