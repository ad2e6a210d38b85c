/*
 * Toggles a view between hidden and shown by changing its layout height on every frame rather than
 * applying a drawing transform. The constructor reads the current visibility to choose the
 * direction and measures the full height when needed. For an expand it also shows the view at
 * height 0. applyTransformation then sets the height each frame, restores the original layout
 * height on the last one and hides the view after a collapse. An optional arrow view rotates in
 * step.
 */
package com.milania.hdblite.widget;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 展开/折叠动画：目标层可见时折叠到高度 0 后隐藏，隐藏时从 0 展开到完整高度。
 * 箭头随之转向，展开时朝上（180°），折叠时朝下（0°）。用 target.startAnimation 启动。
 */
public class ExpandAnimation extends Animation {

    /**
     * 动画结束后目标层是否可见。
     */
    public boolean mIsVisibleAfter;

    private View mArrow;
    private View mTarget;
    private int mFullHeight;
    /**
     * 布局里给的高度，动画结束时还原
     */
    private int mLayoutHeight;

    public ExpandAnimation(View arrow, View target, int duration) {
        mArrow = arrow;
        mTarget = target;
        setDuration(duration);
        // The direction is fixed here, so the animation has to be built right before it starts.
        mIsVisibleAfter = target.getVisibility() != View.VISIBLE;
        // Kept so that a wrap_content or match_parent value returns after the pixel heights used
        // during the animation.
        mLayoutHeight = target.getLayoutParams().height;
        mFullHeight = target.getHeight();
        if (mFullHeight == 0) {
            // 尚未布局或已隐藏：按父控件宽度量出完整高度
            int parentWidth = target.getParent() instanceof View ? ((View) target.getParent()).getWidth() : 0;
            int widthSpec = parentWidth > 0 ? View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.EXACTLY)
                    : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            target.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            mFullHeight = target.getMeasuredHeight();
        }
        if (mIsVisibleAfter) {
            // 隐藏的控件不绘制，动画不会跑，所以先以高度 0 显示出来
            target.getLayoutParams().height = 0;
            target.setVisibility(View.VISIBLE);
            target.requestLayout();
        }
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        ViewGroup.LayoutParams params = mTarget.getLayoutParams();
        // fraction runs from 0 to 1 when expanding and from 1 to 0 when collapsing. Collapsing a
        // 200 px view at interpolatedTime 0.25 gives a height of 150 and an arrow at 135°.
        float fraction = mIsVisibleAfter ? interpolatedTime : 1f - interpolatedTime;
        // The last frame restores the layout height instead of the measured pixels, so later
        // content changes still resize the view.
        if (interpolatedTime < 1f) {
            params.height = (int) (mFullHeight * fraction);
        } else {
            params.height = mLayoutHeight;
            if (!mIsVisibleAfter) {
                mTarget.setVisibility(View.GONE);
            }
        }
        mTarget.requestLayout();
        // A null arrow is allowed; only the height then animates.
        if (mArrow != null) {
            mArrow.setRotation(180f * fraction);
        }
    }
}
