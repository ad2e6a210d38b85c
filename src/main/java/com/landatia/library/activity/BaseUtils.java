/*
 * Keeps a static list of live activities and uses it to finish them all at once.
 * BaseActivity.onCreate adds to the list and onDestroy removes from it. The list is guarded by its
 * own lock, and UI work is moved to the main thread through runOnUiThread, so the public methods
 * can be called from any thread. The loading-dialog helpers find the BaseActivity behind a context
 * and call its dialog methods.
 */
package com.landatia.library.activity;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面管理: 记录存活的界面, 退出应用, 为请求显示加载框
 */
public class BaseUtils {
	/**
	 * 已创建且未销毁的界面, 由BaseActivity登记
	 */
	private static final List<Activity> ACTIVITIES = new ArrayList<Activity>();

	static void addActivity(Activity activity) {
		synchronized (ACTIVITIES) {
			ACTIVITIES.add(activity);
		}
	}

	static void removeActivity(Activity activity) {
		synchronized (ACTIVITIES) {
			ACTIVITIES.remove(activity);
		}
	}

	/**
	 * 关闭应用当前所有的界面, 可在任意线程调用
	 * @param context 上下文
	 */
	public static void requestExit(Context context) {
		final List<Activity> activities;
		synchronized (ACTIVITIES) {
			// A copy is taken under the lock, so the main-thread loop runs without the lock and is
			// unaffected by later add or remove calls.
			activities = new ArrayList<Activity>(ACTIVITIES);
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				for (Activity activity : activities) {
					// Activities already finishing are skipped so finish is not called on them
					// again.
					if (!activity.isFinishing()) {
						activity.finish();
					}
				}
			}
		});
	}

	/**
	 * 在上下文所属的界面上显示加载框; 不属于界面的上下文(如Application)不显示
	 */
	public static void showLoadingProgressDialog(Context context) {
		final BaseActivity activity = findActivity(context);
		if (activity != null) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activity.showLoadingProgressDialog();
				}
			});
		}
	}

	/**
	 * 关闭上下文所属界面的加载框
	 */
	public static void dismissProgressDialog(Context context) {
		final BaseActivity activity = findActivity(context);
		if (activity != null) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activity.dismissProgressDialog();
				}
			});
		}
	}

	private static BaseActivity findActivity(Context context) {
		// Unwraps base contexts until a BaseActivity is found; an Application's chain ends at a
		// context that is not a ContextWrapper, which gives null.
		while (context instanceof ContextWrapper) {
			if (context instanceof BaseActivity) {
				return (BaseActivity) context;
			}
			context = ((ContextWrapper) context).getBaseContext();
		}
		return null;
	}

	private static void runOnUiThread(Runnable runnable) {
		// On the main thread the runnable runs at once, before the method returns; from other
		// threads it is posted and runs later.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			new Handler(Looper.getMainLooper()).post(runnable);
		}
	}
}
