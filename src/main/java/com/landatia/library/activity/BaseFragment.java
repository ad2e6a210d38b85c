/*
 * Fragment counterpart of BaseActivity. The final onCreateView stores the view the subclass
 * builds, runs findView and initialize, and then registers an app-private broadcast receiver on
 * the host activity. onDestroyView removes the receiver, so onReceiveBroadcast is called only
 * while the fragment has a view. Loading dialogs are delegated to the host when it is a
 * BaseActivity.
 */
package com.landatia.library.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment基类: onCreateView(…, String) → findView() → initialize(),
 * 接收本应用的 "<包名>.broadcast" 广播并交给 onReceiveBroadcast
 */
public abstract class BaseFragment extends Fragment {
	private View mRootView;
	private BroadcastReceiver mReceiver;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// mRootView is stored before findView, so findViewById works inside findView and
		// initialize.
		mRootView = onCreateView(inflater, container, savedInstanceState, getClass().getSimpleName());
		findView();
		initialize();

		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Uses the same extra key as BaseActivity; the value is -1 when the extra is
				// absent.
				onReceiveBroadcast(intent.getIntExtra("intent", -1), intent.getExtras());
			}
		};
		// Registered on the host activity, so onDestroyView unregisters it there too.
		BaseActivity.registerAppReceiver(getActivity(), mReceiver);
		return mRootView;
	}

	/**
	 * 创建视图
	 * @param tag Fragment类名
	 */
	protected abstract View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState, String tag);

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
	 * 在视图中查找控件
	 */
	protected View findViewById(int id) {
		// Returns null until onCreateView has stored the root view.
		return mRootView == null ? null : mRootView.findViewById(id);
	}

	protected void startIntent(Class<?> cls) {
		startActivity(new Intent(getActivity(), cls));
	}

	protected void startIntent(Class<?> cls, Bundle extras) {
		Intent intent = new Intent(getActivity(), cls);
		if (extras != null) {
			intent.putExtras(extras);
		}
		startActivity(intent);
	}

	/**
	 * 显示所在界面的加载框
	 */
	public void showLoadingProgressDialog() {
		// With any other host activity this does nothing.
		if (getActivity() instanceof BaseActivity) {
			((BaseActivity) getActivity()).showLoadingProgressDialog();
		}
	}

	/**
	 * 关闭所在界面的加载框
	 */
	public void dismissProgressDialog() {
		if (getActivity() instanceof BaseActivity) {
			((BaseActivity) getActivity()).dismissProgressDialog();
		}
	}

	@Override
	public void onDestroyView() {
		if (mReceiver != null) {
			getActivity().unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		super.onDestroyView();
	}
}
