/*
 * Shows toasts from any thread. show() makes and shows the toast at once when called on the main
 * looper; otherwise it posts the same work to a main-looper Handler, so the call returns before
 * the toast appears. The two public methods only fix the duration.
 */
package com.landatia.library.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 提示工具, 可在任意线程调用
 */
public class ToastUtils {

	public static void showShorTost(Context context, String msg) {
		show(context, msg, Toast.LENGTH_SHORT);
	}

	public static void showLongTost(Context context, String msg) {
		show(context, msg, Toast.LENGTH_LONG);
	}

	static void show(final Context context, final CharSequence msg, final int duration) {
		// A thread with no looper gets null from myLooper(), so it also takes the posting branch.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, msg, duration).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, msg, duration).show();
				}
			});
		}
	}
}
