/*
 * Base activity that fixes the creation order for subclasses and manages three progress dialogs
 * and an app-private broadcast channel. The final onCreate records the activity in BaseUtils, then
 * calls the subclass onCreate with the simple class name, findView and initialize, and only then
 * registers the receiver, so broadcasts never arrive before initialize. A broadcast carries an int
 * action code under the extra "intent" and goes to onReceiveBroadcast. onDestroy undoes this work:
 * it closes open dialogs, unregisters the receiver and removes the activity from BaseUtils.
 */
package com.landatia.library.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.landatia.library.widget.FrameDialog;

/**
 * 界面基类: onCreate(Bundle, String) → findView() → initialize(),
 * 接收本应用的 "<包名>.broadcast" 广播并交给 onReceiveBroadcast
 */
public abstract class BaseActivity extends FragmentActivity {
	/**
	 * 广播中的动作码
	 */
	private static final String EXTRA_INTENT = "intent";

	/**
	 * Set in onCreate and cleared after unregistering, so onDestroy unregisters it at most once.
	 */
	private BroadcastReceiver mReceiver;
	/** showMyProgressDialog 的加载框 */
	private Dialog mMyProgressDialog;
	/** showHintProgressBar 的提示框 */
	private Dialog mHintDialog;
	/** 网络请求的加载框 */
	private Dialog mLoadingDialog;
	/**
	 * Written only by onStart and onStop.
	 */
	private boolean mUserVisible;

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseUtils.addActivity(this);
		// getSimpleName is taken from the runtime class, so a subclass receives its own name.
		onCreate(savedInstanceState, getClass().getSimpleName());
		findView();
		initialize();

		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// A broadcast without the action extra reaches the subclass as -1.
				onReceiveBroadcast(intent.getIntExtra(EXTRA_INTENT, -1), intent.getExtras());
			}
		};
		registerAppReceiver(this, mReceiver);
	}

	/**
	 * 注册接收本应用 "<包名>.broadcast" 广播的接收器, 不接收其他应用发来的
	 */
	static void registerAppReceiver(Context context, BroadcastReceiver receiver) {
		IntentFilter filter = new IntentFilter(context.getPackageName() + ".broadcast");
		// From API 33 (TIRAMISU) the RECEIVER_NOT_EXPORTED flag keeps out broadcasts from other
		// apps; older versions take no flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter);
		}
	}

	/**
	 * 设置界面
	 * @param savedInstanceState 保存的状态
	 * @param tag 界面类名
	 */
	protected abstract void onCreate(Bundle savedInstanceState, String tag);

	/**
	 * 查找控件
	 */
	protected abstract void findView();

	/**
	 * 初始化数据
	 */
	protected abstract void initialize();

	/**
	 * 收到本应用的广播
	 * @param action 动作码(extra "intent")
	 * @param extras 广播的全部参数
	 */
	protected void onReceiveBroadcast(int action, Bundle extras) {
	}

	/**
	 * 发送本应用的广播
	 * @param code 动作码
	 */
	public void sendBroadcast(int code) {
		Intent intent = new Intent(getPackageName() + ".broadcast");
		// setPackage limits delivery to this app, and the action matches the filter built in
		// registerAppReceiver.
		intent.setPackage(getPackageName());
		intent.putExtra(EXTRA_INTENT, code);
		sendBroadcast(intent);
	}

	protected void startIntent(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	protected void startIntent(Class<?> cls, Bundle extras) {
		Intent intent = new Intent(this, cls);
		if (extras != null) {
			intent.putExtras(extras);
		}
		startActivity(intent);
	}

	protected void startActivityForResult(Class<?> cls, int requestCode) {
		startActivityForResult(new Intent(this, cls), requestCode);
	}

	/**
	 * 返回按钮
	 */
	public void actionFinish(View v) {
		finish();
	}

	/**
	 * 关闭应用的所有界面
	 */
	public void requestExit() {
		BaseUtils.requestExit(this);
	}

	public void showMyProgressDialog() {
		showMyProgressDialog(true);
	}

	/**
	 * 显示加载框, 先关闭请求的加载框以免重叠
	 * @param cancelable 能否用返回键关闭
	 */
	public void showMyProgressDialog(boolean cancelable) {
		// The network loading dialog is closed first so two progress dialogs are not on screen
		// together.
		dismissProgressDialog();
		if (mMyProgressDialog == null) {
			mMyProgressDialog = FrameDialog.getProgressDialog(this, cancelable);
		}
		// The stored dialog is reused across calls, so cancelable is applied again each time
		// rather than only at creation.
		mMyProgressDialog.setCancelable(cancelable);
		show(mMyProgressDialog);
	}

	public void dismissMyProgressDialog() {
		dismiss(mMyProgressDialog);
	}

	/**
	 * 显示带文字的提示框, 先关闭请求的加载框以免重叠
	 * @param msg 提示文字
	 * @param cancelable 能否用返回键关闭
	 */
	public void showHintProgressBar(String msg, boolean cancelable) {
		dismissProgressDialog();
		// A new hint dialog is built on every call so the message can change; the previous one is
		// closed first.
		dismissHintProgressBar();
		mHintDialog = FrameDialog.getProgressDialog(this, cancelable, msg);
		show(mHintDialog);
	}

	public void dismissHintProgressBar() {
		dismiss(mHintDialog);
	}

	/**
	 * 网络请求的加载框; 已有其他加载框显示时不再显示
	 */
	protected void showLoadingProgressDialog() {
		// Either of the other dialogs showing is enough to skip this one, so a request that starts
		// while they are up adds no second dialog.
		if (isShowing(mMyProgressDialog) || isShowing(mHintDialog)) {
			return;
		}
		if (mLoadingDialog == null) {
			mLoadingDialog = FrameDialog.getProgressDialog(this, true);
		}
		show(mLoadingDialog);
	}

	protected void dismissProgressDialog() {
		dismiss(mLoadingDialog);
	}

	/**
	 * 界面是否对用户可见(onStart之后, onStop之前)
	 */
	public boolean getUserVisible() {
		return mUserVisible;
	}

	/**
	 * 隐藏视频显示; 本应用的界面不显示视频, 没有需要隐藏的内容
	 */
	public void hideVideoDisplay() {
	}

	@Override
	protected void onStart() {
		super.onStart();
		mUserVisible = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		mUserVisible = false;
	}

	@Override
	protected void onDestroy() {
		// Dialogs are closed before super.onDestroy while the window is still attached.
		dismiss(mMyProgressDialog);
		dismiss(mHintDialog);
		dismiss(mLoadingDialog);
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		BaseUtils.removeActivity(this);
		super.onDestroy();
	}

	private void show(Dialog dialog) {
		// Nothing is shown for a finishing or destroyed activity, and a dialog already on screen
		// is not shown again.
		if (!isFinishing() && !isDestroyed() && !dialog.isShowing()) {
			dialog.show();
		}
	}

	private static boolean isShowing(Dialog dialog) {
		// Null means the dialog was never created.
		return dialog != null && dialog.isShowing();
	}

	private static void dismiss(Dialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
