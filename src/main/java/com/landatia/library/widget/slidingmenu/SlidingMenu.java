/*
 * A side menu that sits behind the content. The constructor stacks a menu frame under a content
 * frame, and attachToActivity moves the activity's content views into the upper frame, so it must
 * run after setContentView. toggle() slides the content right by the menu width and fades the menu
 * in, or reverses this. dispatchDraw paints a shadow at the content's moving left edge. While the
 * menu is open, touches on the exposed content are intercepted and a finger-up closes it.
 */
package com.landatia.library.widget.slidingmenu;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 侧滑菜单: 菜单在内容下方的左侧, toggle() 时内容右移露出菜单或移回
 */
public class SlidingMenu extends FrameLayout {
	/** 菜单在左侧 */
	public static final int LEFT = 0;
	/** 只移动界面的内容部分 */
	public static final int SLIDING_CONTENT = 1;

	/**
	 * Milliseconds for both the slide and the fade.
	 */
	private static final int ANIMATION_DURATION = 250;

	/** 菜单容器 */
	private final FrameLayout mBehind;
	/** 内容容器 */
	private final FrameLayout mAbove;
	private Drawable mShadowDrawable;
	private int mShadowWidth;
	/** 菜单打开时内容仍露出的宽度 */
	private int mBehindOffset;
	/**
	 * The menu fades from alpha 1 - mFadeDegree up to 1, e.g. 0.35 starts it at 0.65.
	 */
	private float mFadeDegree;
	/**
	 * Flipped at the start of toggle(), so touch handling follows the target state even
	 * mid-animation.
	 */
	private boolean mMenuShowing;

	public SlidingMenu(Context context) {
		super(context);
		mBehind = new FrameLayout(context);
		mBehind.setVisibility(View.INVISIBLE);
		mAbove = new FrameLayout(context);
		addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Added second, so the content frame is drawn over the menu frame.
		addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * 菜单位置, 只支持LEFT
	 */
	public void setMode(int mode) {
		// LEFT is accepted but nothing is stored; any other value throws.
		if (mode != LEFT) {
			throw new IllegalArgumentException("只支持SlidingMenu.LEFT");
		}
	}

	public void setShadowWidthRes(int resId) {
		mShadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		mShadowDrawable = ContextCompat.getDrawable(getContext(), resId);
		invalidate();
	}

	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
		requestLayout();
	}

	/**
	 * 菜单打开时的淡入程度, 0为不淡入, 1为从全透明淡入
	 */
	public void setFadeDegree(float fadeDegree) {
		mFadeDegree = fadeDegree;
	}

	/**
	 * 设置菜单布局
	 */
	public void setMenu(int layoutId) {
		mBehind.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutId, mBehind, true);
	}

	/**
	 * 把界面已设置的内容移入本控件, 并把本控件放到界面上
	 * @param activity 界面, 须已调用setContentView
	 * @param slideStyle 只支持SLIDING_CONTENT
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		if (slideStyle != SLIDING_CONTENT) {
			throw new IllegalArgumentException("只支持SlidingMenu.SLIDING_CONTENT");
		}
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		while (content.getChildCount() > 0) {
			View child = content.getChildAt(0);
			// Removed before adding, because a view that still has a parent cannot be added to
			// another.
			content.removeViewAt(0);
			mAbove.addView(child);
		}
		content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * 打开或关闭菜单
	 */
	public void toggle() {
		mMenuShowing = !mMenuShowing;
		// Cancelling first lets a quick second toggle start from the current position. It also
		// drops the pending end action, so reopening mid-close keeps the menu visible.
		mAbove.animate().cancel();
		mBehind.animate().cancel();
		if (mMenuShowing) {
			mBehind.setVisibility(View.VISIBLE);
			mBehind.setAlpha(1 - mFadeDegree);
			mBehind.animate().alpha(1).setDuration(ANIMATION_DURATION);
			// The update listener invalidates on every frame so dispatchDraw moves the shadow
			// along with the content edge.
			mAbove.animate().translationX(getMenuWidth(getWidth())).setDuration(ANIMATION_DURATION)
					.setUpdateListener(mInvalidateListener);
		} else {
			mBehind.animate().alpha(1 - mFadeDegree).setDuration(ANIMATION_DURATION);
			mAbove.animate().translationX(0).setDuration(ANIMATION_DURATION)
					.setUpdateListener(mInvalidateListener).withEndAction(new Runnable() {
						@Override
						public void run() {
							mBehind.setVisibility(View.INVISIBLE);
						}
					});
		}
	}

	private final ValueAnimator.AnimatorUpdateListener mInvalidateListener = new ValueAnimator.AnimatorUpdateListener() {
		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			invalidate();
		}
	};

	/**
	 * 菜单宽度: 总宽度减去露出的内容宽度; 露出宽度超过总宽度时菜单占一半
	 */
	private int getMenuWidth(int width) {
		// Example: width 1080 and offset 200 give 880; an offset of 1200 gives 540.
		return width > mBehindOffset ? width - mBehindOffset : width / 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Set before super.onMeasure so the menu frame is measured at menu width rather than full
		// width.
		mBehind.getLayoutParams().width = getMenuWidth(MeasureSpec.getSize(widthMeasureSpec));
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mMenuShowing) {
			// Keeps an open menu's content at the right position after a size change such as a
			// rotation.
			mAbove.setTranslationX(getMenuWidth(w));
		}
	}

	/**
	 * 菜单打开时, 点击露出的内容关闭菜单
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// mAbove's left plus its translation is the content's visible left edge. Only touches
		// there are taken, so the menu itself stays clickable.
		if (mMenuShowing && ev.getX() >= mAbove.getLeft() + mAbove.getTranslationX()) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mMenuShowing) {
			if (event.getActionMasked() == MotionEvent.ACTION_UP) {
				toggle();
			}
			// While open, every event on the exposed content is consumed and does nothing else;
			// only the finger-up closes the menu.
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Drawn after the children so the shadow lies over the menu, as a strip mShadowWidth wide
		// ending at the content edge. When closed the edge is 0, so nothing is drawn.
		float left = mAbove.getLeft() + mAbove.getTranslationX();
		if (mShadowDrawable != null && left > 0) {
			mShadowDrawable.setBounds((int) left - mShadowWidth, 0, (int) left, getHeight());
			mShadowDrawable.draw(canvas);
		}
	}
}
