/*
 * A vertical container that stacks a header prompt, the scrollable view a subclass creates, and a
 * footer prompt; both prompts start at height 0. Touch handling decides when a drag begins:
 * downward with the view at its top, or upward in BOTH mode with it at its bottom. While dragging
 * it turns finger travel, divided by FRICTION, into the height of the prompt for that direction.
 * Releasing past mLoadingHeight enters REFRESHING, holds the prompt open and calls the listener;
 * the caller must then call onRefreshComplete() to collapse it. While refreshing, touches are left
 * to the children.
 */
package com.landatia.library.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉刷新控件基类: 上方是刷新提示, 中间是可刷新的控件, 下方是加载提示。
 * 可刷新的控件在顶部时下拉、(Mode.BOTH时)在底部时上拉, 拉到位松开即开始刷新,
 * 刷新完成后调用onRefreshComplete()
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** 可拉动的方向 */
	public enum Mode {
		/** 只能下拉刷新 */
		PULL_FROM_START,
		/** 下拉刷新和上拉加载 */
		BOTH
	}

	/**
	 * RESET keeps both prompts at height 0. PULL_TO_REFRESH and RELEASE_TO_REFRESH follow the
	 * finger below and at or above mLoadingHeight. REFRESHING holds the prompt at mLoadingHeight
	 * until onRefreshComplete().
	 */
	public enum State {
		RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
	}

	/** 刷新监听, 两个方向都回调onRefresh */
	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/** 分方向的刷新监听 */
	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** 列表最后一项可见 */
	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	/** 拉动距离与手指移动距离之比 */
	private static final float FRICTION = 2.0f;

	/**
	 * Created by the subclass during construction; it takes the weight, so it fills whatever
	 * height the two prompts leave.
	 */
	private final T mRefreshableView;
	private final LoadingLayout mHeader;
	private final LoadingLayout mFooter;
	/** 提示的高度, 也是松开即刷新所需的拉动距离 */
	private final int mLoadingHeight;
	/**
	 * Pixels the finger must move from the down position before a gesture can become a pull.
	 */
	private final int mTouchSlop;

	private Mode mMode = Mode.PULL_FROM_START;
	private State mState = State.RESET;
	/**
	 * At most one of these two is non-null, since each setter clears the other.
	 */
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;

	/**
	 * Y of ACTION_DOWN; pull distance is measured from here, so the slop travelled before the drag
	 * began also counts.
	 */
	private float mInitialY;
	private boolean mIsBeingDragged;
	/** 当前拉动是否为下拉 */
	private boolean mPullFromStart;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 60dp, e.g. 120px at density 2, so with FRICTION 2 the finger must travel 240px to reach
		// release-to-refresh.
		mLoadingHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
				getResources().getDisplayMetrics());

		mHeader = new LoadingLayout(context, "下拉刷新", "松开刷新", "正在刷新...");
		// 布局属性(如分割线)也用于可刷新的控件, 但id和可见性只属于本控件
		mRefreshableView = createRefreshableView(context, attrs);
		mRefreshableView.setId(View.NO_ID);
		mRefreshableView.setVisibility(View.VISIBLE);
		mFooter = new LoadingLayout(context, "上拉加载更多", "松开加载更多", "正在加载...");
		// super.addView is used because this class's addView sends children into the refreshable
		// view. Both prompts start at height 0, so they are hidden until pulled.
		super.addView(mHeader, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		super.addView(mFooter, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	/**
	 * 创建可刷新的控件
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/**
	 * 控件是否已滚动到顶部
	 */
	protected abstract boolean isReadyForPullStart();

	/**
	 * 控件是否已滚动到底部
	 */
	protected abstract boolean isReadyForPullEnd();

	/**
	 * 布局文件中写在本控件内的子控件放入可刷新的控件
	 */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (mRefreshableView instanceof ViewGroup) {
			((ViewGroup) mRefreshableView).addView(child, index, params);
		} else {
			throw new UnsupportedOperationException("只能在可刷新的控件中添加子控件");
		}
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final State getState() {
		return mState;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		// Setting one listener type drops the other, so callRefreshListener never calls both.
		mOnRefreshListener = listener;
		mOnRefreshListener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	/**
	 * 上下两个提示的文字
	 */
	public final ILoadingLayout getLoadingLayoutProxy() {
		return getLoadingLayoutProxy(true, true);
	}

	/**
	 * 指定提示的文字
	 * @param includeStart 包含上方的刷新提示
	 * @param includeEnd 包含下方的加载提示
	 */
	public final ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
		// The proxy keeps the prompts chosen at this call. Each setter updates the stored label,
		// and the visible text at once if that label matches the prompt's current state.
		final List<LoadingLayout> layouts = new ArrayList<LoadingLayout>();
		if (includeStart) {
			layouts.add(mHeader);
		}
		if (includeEnd) {
			layouts.add(mFooter);
		}
		return new ILoadingLayout() {
			@Override
			public void setPullLabel(CharSequence pullLabel) {
				for (LoadingLayout layout : layouts) {
					layout.setPullLabel(pullLabel);
				}
			}

			@Override
			public void setRefreshingLabel(CharSequence refreshingLabel) {
				for (LoadingLayout layout : layouts) {
					layout.setRefreshingLabel(refreshingLabel);
				}
			}

			@Override
			public void setReleaseLabel(CharSequence releaseLabel) {
				for (LoadingLayout layout : layouts) {
					layout.setReleaseLabel(releaseLabel);
				}
			}
		};
	}

	/**
	 * 刷新完成, 收起提示
	 */
	public final void onRefreshComplete() {
		// Ignored in every other state, so an early or repeated call does nothing.
		if (mState == State.REFRESHING) {
			setState(State.RESET, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While refreshing no drag can start, and touches go straight to the children.
		if (mState == State.REFRESHING) {
			return false;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mInitialY = ev.getY();
				mIsBeingDragged = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// Once checkStartDrag sets the flag, returning true takes the gesture from the
				// child: it gets ACTION_CANCEL, and later moves arrive in onTouchEvent.
				checkStartDrag(ev.getY());
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mIsBeingDragged = false;
				break;
			default:
				break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mState == State.REFRESHING) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// 可刷新的控件没有处理按下(如没有内容)时, 由本控件接着处理拉动
				mInitialY = event.getY();
				mIsBeingDragged = false;
				// Returning false here gives up the whole gesture when neither end is reachable,
				// so no later moves arrive.
				return isReadyForPullStart() || (mMode == Mode.BOTH && isReadyForPullEnd());
			case MotionEvent.ACTION_MOVE:
				if (!mIsBeingDragged) {
					// Here the gesture went straight to this view and onInterceptTouchEvent is no
					// longer consulted, so drag detection must happen here as well.
					checkStartDrag(event.getY());
				}
				if (mIsBeingDragged) {
					// Reversal is clamped to 0. Example: the finger is 300px below the down point,
					// 300/2 = 150, which is at least 120 and gives RELEASE_TO_REFRESH; moving back
					// above the start gives 0 but stays in PULL_TO_REFRESH.
					int distance = (int) (Math.max(0, mPullFromStart ? event.getY() - mInitialY : mInitialY - event.getY()) / FRICTION);
					setState(distance >= mLoadingHeight ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH, distance);
					return true;
				}
				return false;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mIsBeingDragged) {
					mIsBeingDragged = false;
					if (mState == State.RELEASE_TO_REFRESH) {
						// The state is set before the listener runs, so a listener that finishes
						// at once can call onRefreshComplete() and see REFRESHING.
						setState(State.REFRESHING, mLoadingHeight);
						callRefreshListener();
					} else {
						setState(State.RESET, 0);
					}
					return true;
				}
				return false;
			default:
				return false;
		}
	}

	/**
	 * 手指移动超过阈值, 且控件在对应的一端时开始拉动
	 */
	private void checkStartDrag(float y) {
		// Positive dy means the finger moved down. Downward is tested first; upward needs BOTH
		// mode.
		float dy = y - mInitialY;
		if (dy > mTouchSlop && isReadyForPullStart()) {
			mIsBeingDragged = true;
			mPullFromStart = true;
		} else if (dy < -mTouchSlop && mMode == Mode.BOTH && isReadyForPullEnd()) {
			mIsBeingDragged = true;
			mPullFromStart = false;
		}
	}

	/**
	 * 更新状态和提示
	 * @param height 当前方向提示的高度
	 */
	private void setState(State state, int height) {
		mState = state;
		LoadingLayout current = mPullFromStart ? mHeader : mFooter;
		LoadingLayout other = mPullFromStart ? mFooter : mHeader;
		// The opposite prompt is always collapsed, so only one prompt is ever open. RESET forces
		// height 0 whatever height is passed.
		other.show(State.RESET, 0);
		current.show(state, state == State.RESET ? 0 : height);
	}

	private void callRefreshListener() {
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mOnRefreshListener2 != null) {
			if (mPullFromStart) {
				mOnRefreshListener2.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}

	/**
	 * 刷新提示: 进度圈和文字
	 */
	private static class LoadingLayout extends LinearLayout {
		/**
		 * One prompt: a small spinner shown only while refreshing, and a label chosen from its own
		 * copy of the state.
		 */
		private final ProgressBar mProgressBar;
		private final TextView mLabel;
		private CharSequence mPullLabel;
		private CharSequence mReleaseLabel;
		private CharSequence mRefreshingLabel;
		private State mState = State.RESET;

		LoadingLayout(Context context, CharSequence pullLabel, CharSequence releaseLabel,
				CharSequence refreshingLabel) {
			super(context);
			mPullLabel = pullLabel;
			mReleaseLabel = releaseLabel;
			mRefreshingLabel = refreshingLabel;
			setOrientation(LinearLayout.HORIZONTAL);
			setGravity(Gravity.CENTER);
			mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
			mProgressBar.setVisibility(View.GONE);
			addView(mProgressBar);
			mLabel = new TextView(context);
			mLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			mLabel.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
					getResources().getDisplayMetrics()), 0, 0, 0);
			addView(mLabel);
			// The state starts as RESET, so the pull label shows first.
			updateLabel();
		}

		void show(State state, int height) {
			mState = state;
			// Needs layout params, so show() must only run after this layout has been added to its
			// parent, as the outer constructor does before any touch.
			getLayoutParams().height = height;
			requestLayout();
			mProgressBar.setVisibility(state == State.REFRESHING ? View.VISIBLE : View.GONE);
			updateLabel();
		}

		private void updateLabel() {
			// RESET and PULL_TO_REFRESH both fall to the default and show the pull label.
			switch (mState) {
				case RELEASE_TO_REFRESH:
					mLabel.setText(mReleaseLabel);
					break;
				case REFRESHING:
					mLabel.setText(mRefreshingLabel);
					break;
				default:
					mLabel.setText(mPullLabel);
					break;
			}
		}

		void setPullLabel(CharSequence pullLabel) {
			mPullLabel = pullLabel;
			updateLabel();
		}

		void setReleaseLabel(CharSequence releaseLabel) {
			mReleaseLabel = releaseLabel;
			updateLabel();
		}

		void setRefreshingLabel(CharSequence refreshingLabel) {
			mRefreshingLabel = refreshingLabel;
			updateLabel();
		}
	}
}
