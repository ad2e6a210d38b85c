/*
 * Row layout whose horizontal swipe scrolls its own content sideways to reveal menu children
 * placed past its right edge. onMeasure sizes the row from the first child and totals the menu
 * widths, and onLayout lines all children up in one row. onInterceptTouchEvent decides whether a
 * gesture belongs to the row. onTouchEvent drags scrollX within 0 and the menu width, then settles
 * it on release through a Scroller that computeScroll drives frame by frame.
 */
package com.milania.hdblite.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 左滑出菜单的行布局。第一个子控件是内容，占满宽度；其后的子控件是菜单按钮，排在内容右侧，
 * 左滑时露出。松手时滑过菜单宽度一半就展开，否则收起；展开时点内容区先收起。
 */
public class SwipeMenuLayout extends ViewGroup {

    /**
     * Length of the settle animation after release, in milliseconds.
     */
    private static final int SETTLE_DURATION = 200;

    /**
     * Minimum horizontal travel before a move counts as a swipe.
     */
    private int mTouchSlop;
    private Scroller mScroller;
    /**
     * Total width of the visible menu children and the upper bound for scrollX.
     */
    private int mMenuWidth;
    /**
     * Down point of the current gesture, shared by the intercept and touch handlers.
     */
    private float mDownX;
    private float mDownY;
    /**
     * x of the previous event, so that each move scrolls only by its own delta.
     */
    private float mLastX;
    /**
     * True once the current gesture has been claimed as a horizontal swipe.
     */
    private boolean mSwiping;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mScroller = new Scroller(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int contentWidth = 0;
        int contentHeight = 0;
        // Only the first child sets the row's size; the menus add nothing to the measured width.
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        if (content != null) {
            // The content gets the parent's full spec. With a match_parent width it fills the row,
            // which leaves the menus out of view to the right.
            measureChild(content, widthMeasureSpec, heightMeasureSpec);
            contentWidth = content.getMeasuredWidth();
            contentHeight = content.getMeasuredHeight();
        }
        setMeasuredDimension(resolveSize(contentWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(contentHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
        // 菜单和内容一样高，宽度按自身
        mMenuWidth = 0;
        // Menus are measured after the content because their height comes from it. The UNSPECIFIED
        // width lets each menu take its natural width.
        int menuHeightSpec = MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY);
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            if (menu.getVisibility() == GONE) {
                continue;
            }
            measureChild(menu, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), menuHeightSpec);
            // Two menus 80 and 100 px wide give an mMenuWidth of 180.
            mMenuWidth += menu.getMeasuredWidth();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are placed one after another with no gaps and no margins applied. When the
        // content fills the row, the menus start just past the visible area.
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mLastX = mDownX;
                mSwiping = false;
                // A new touch stops a running settle, so the finger catches the row where it is.
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                // 菜单展开时点到内容区：拦下来，抬手时收起
                return getScrollX() > 0 && ev.getX() < getWidth() - getScrollX();
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - mDownX);
                // A move counts as a swipe only if it passes the slop and is more horizontal than
                // vertical, so vertical scrolling still reaches the parent.
                if (dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
                    mSwiping = true;
                    // mLastX is reset here so the first scroll step does not jump by the slop
                    // distance.
                    mLastX = ev.getX();
                    // Stops the parent from taking the gesture back for its own scrolling.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Claiming the down makes the rest of the gesture come here, for example when no
                // child handled the touch.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Handles gestures that arrive here without an intercepted move; this path checks
                // only the horizontal distance.
                if (!mSwiping && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mSwiping = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mSwiping) {
                    // Moving the finger left increases scrollX, and the result is clamped to
                    // 0..mMenuWidth. At scrollX 170 with 180 px of menus, a 20 px move left gives
                    // 190, which is clamped to 180.
                    int scrollX = (int) (getScrollX() + mLastX - ev.getX());
                    scrollTo(Math.max(0, Math.min(mMenuWidth, scrollX)), 0);
                }
                mLastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The row settles open only past half the menu width: with 180 px, scrollX 91
                // opens and 90 closes. A tap without a swipe always closes, which is how a tap on
                // the content shuts an open menu.
                if (mSwiping && getScrollX() > mMenuWidth / 2) {
                    smoothScrollTo(mMenuWidth);
                } else {
                    smoothScrollTo(0);
                }
                mSwiping = false;
                return true;
            default:
                return true;
        }
    }

    private void smoothScrollTo(int x) {
        // The Scroller only computes positions. invalidate starts a draw, and the draw calls
        // computeScroll, which applies them.
        mScroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, SETTLE_DURATION);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Frames keep being requested until the scroller reports it is finished.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            postInvalidate();
        }
    }

    /**
     * 不带动画立即收起菜单。
     */
    public void quickClose() {
        // Aborting first stops a running settle from scrolling the row open again after the jump.
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
        scrollTo(0, 0);
    }
}
