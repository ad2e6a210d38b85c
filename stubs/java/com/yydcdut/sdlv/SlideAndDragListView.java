/*
 * Small replacement for SlideAndDragListView (com.yydcdut.sdlv, not served by any registry
 * reachable here): a ListView whose rows open a menu of MenuItems when slid sideways or
 * long-pressed. Items of direction -1 show at the row's right end (slide left), items of
 * direction 1 at its left end (slide right). A tap on a menu button is reported to the
 * OnMenuItemClickListener; a non-zero answer closes the menu. Dragging rows is not offered.
 */
package com.yydcdut.sdlv;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * Keeps at most one open menu, as a row position and a direction: openMenu closes any other menu
 * first, and closeMenu shows or hides the strips of that row only while it is on screen. A
 * sideways move past the touch slop on a row opens the menu of that side, or closes it when that
 * row already shows the opposite side's menu. RowAdapter wraps each view of the caller's adapter
 * in a Row and closes the open menu whenever that adapter changes. A Row rebuilds its button
 * strips only when the current Menu differs from the one they were built for.
 */
public class SlideAndDragListView extends ListView {

    public interface OnMenuItemClickListener {
        /**
         * @param itemPosition   the row's position in the adapter
         * @param buttonPosition the button's index among the items of its side
         * @param direction      -1 for the right-hand menu, 1 for the left-hand one
         * @return 0 to leave the menu open, anything else to close it
         */
        int onMenuItemClick(View v, int itemPosition, int buttonPosition, int direction);
    }

    public interface OnSlideListener {
        void onSlideOpen(View view, View parentView, int position, int direction);

        void onSlideClose(View view, View parentView, int position, int direction);
    }

    private Menu mMenu;
    private OnMenuItemClickListener mMenuItemClickListener;
    private OnSlideListener mSlideListener;
    private OnItemLongClickListener mUserLongClickListener;
    private RowAdapter mRowAdapter;

    private int mOpenPosition = INVALID_POSITION;
    private int mOpenDirection;

    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private int mDownPosition = INVALID_POSITION;
    private boolean mSliding;

    public SlideAndDragListView(Context context) {
        this(context, null);
    }

    public SlideAndDragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        super.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (mUserLongClickListener != null
                        && mUserLongClickListener.onItemLongClick(parent, view, position, id)) {
                    return true;
                }
                // A long press opens the right-hand menu, or the left-hand one if that is all there is.
                int direction = hasItems(MenuItem.DIRECTION_RIGHT) ? MenuItem.DIRECTION_RIGHT
                        : MenuItem.DIRECTION_LEFT;
                return openMenu(position, direction);
            }
        });
    }

    public void setMenu(Menu menu) {
        closeMenu();
        mMenu = menu;
        if (mRowAdapter != null) {
            mRowAdapter.notifyDataSetChanged();
        }
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mMenuItemClickListener = listener;
    }

    public void setOnSlideListener(OnSlideListener listener) {
        mSlideListener = listener;
    }

    @Override
    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mUserLongClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mRowAdapter != null) {
            mRowAdapter.detach();
        }
        mOpenPosition = INVALID_POSITION;
        mRowAdapter = adapter == null ? null : new RowAdapter(adapter);
        super.setAdapter(mRowAdapter);
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        // While a menu is open, a tap on a row only closes it.
        if (mOpenPosition != INVALID_POSITION) {
            closeMenu();
            return true;
        }
        return super.performItemClick(view, position, id);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            mDownPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
            mSliding = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && startSlide(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (mSliding) {
                    return true;
                }
                if (startSlide(ev)) {
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSliding) {
                    mSliding = false;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** A mostly sideways move past the touch slop slides the row that was touched. */
    private boolean startSlide(MotionEvent ev) {
        if (mSliding) {
            return true;
        }
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        if (mDownPosition == INVALID_POSITION || Math.abs(dx) <= mTouchSlop || Math.abs(dx) <= Math.abs(dy)) {
            return false;
        }
        mSliding = true;
        // Sliding left uncovers the right-hand menu (direction -1), sliding right the left-hand one.
        int direction = dx < 0 ? MenuItem.DIRECTION_RIGHT : MenuItem.DIRECTION_LEFT;
        if (mOpenPosition == mDownPosition && mOpenDirection == -direction) {
            closeMenu();
        } else {
            openMenu(mDownPosition, direction);
        }
        return true;
    }

    private boolean hasItems(int direction) {
        return mMenu != null && !mMenu.items(direction).isEmpty();
    }

    private boolean openMenu(int position, int direction) {
        if (!hasItems(direction) || mRowAdapter == null || position < 0 || position >= mRowAdapter.getCount()) {
            return false;
        }
        if (mOpenPosition == position && mOpenDirection == direction) {
            return true;
        }
        closeMenu();
        mOpenPosition = position;
        mOpenDirection = direction;
        Row row = rowAt(position);
        if (row != null) {
            row.showMenu(direction);
        }
        if (mSlideListener != null) {
            mSlideListener.onSlideOpen(row, this, position, direction);
        }
        return true;
    }

    private void closeMenu() {
        if (mOpenPosition == INVALID_POSITION) {
            return;
        }
        int position = mOpenPosition;
        int direction = mOpenDirection;
        mOpenPosition = INVALID_POSITION;
        Row row = rowAt(position);
        if (row != null) {
            row.showMenu(0);
        }
        if (mSlideListener != null) {
            mSlideListener.onSlideClose(row, this, position, direction);
        }
    }

    private Row rowAt(int position) {
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof Row ? (Row) child : null;
    }

    private void onMenuButtonClick(View button, int position, int buttonPosition, int direction) {
        if (mMenuItemClickListener == null) {
            return;
        }
        if (mMenuItemClickListener.onMenuItemClick(button, position, buttonPosition, direction) != 0) {
            closeMenu();
        }
    }

    /** Wraps the caller's adapter so that each of its views sits between the two menu strips. */
    private class RowAdapter extends BaseAdapter {
        private final ListAdapter mInner;
        private final DataSetObserver mObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                // Positions may have moved, so an open menu is closed.
                closeMenu();
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                closeMenu();
                notifyDataSetInvalidated();
            }
        };

        RowAdapter(ListAdapter inner) {
            mInner = inner;
            mInner.registerDataSetObserver(mObserver);
        }

        void detach() {
            mInner.unregisterDataSetObserver(mObserver);
        }

        @Override
        public int getCount() {
            return mInner.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mInner.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mInner.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mInner.hasStableIds();
        }

        @Override
        public int getViewTypeCount() {
            return mInner.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return mInner.getItemViewType(position);
        }

        @Override
        public boolean isEnabled(int position) {
            return mInner.isEnabled(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Row row = convertView instanceof Row ? (Row) convertView : new Row(getContext());
            row.bind(position, mInner.getView(position, row.content(), row.mContentFrame));
            return row;
        }
    }

    /** One row: left strip, the caller's view, right strip. Only the open side's strip shows. */
    private class Row extends LinearLayout {
        final FrameLayout mContentFrame;
        private final LinearLayout mLeftStrip;
        private final LinearLayout mRightStrip;
        private Menu mBuiltFor;
        private int mPosition;

        Row(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            mLeftStrip = new LinearLayout(context);
            mRightStrip = new LinearLayout(context);
            mContentFrame = new FrameLayout(context);
            addView(mLeftStrip, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            addView(mContentFrame, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            addView(mRightStrip, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }

        View content() {
            return mContentFrame.getChildCount() > 0 ? mContentFrame.getChildAt(0) : null;
        }

        void bind(int position, View view) {
            mPosition = position;
            if (view != content()) {
                mContentFrame.removeAllViews();
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                mContentFrame.addView(view);
            }
            if (mBuiltFor != mMenu) {
                buildStrip(mLeftStrip, MenuItem.DIRECTION_LEFT);
                buildStrip(mRightStrip, MenuItem.DIRECTION_RIGHT);
                mBuiltFor = mMenu;
            }
            showMenu(position == mOpenPosition ? mOpenDirection : 0);
        }

        void showMenu(int direction) {
            mLeftStrip.setVisibility(direction == MenuItem.DIRECTION_LEFT ? VISIBLE : GONE);
            mRightStrip.setVisibility(direction == MenuItem.DIRECTION_RIGHT ? VISIBLE : GONE);
        }

        private void buildStrip(LinearLayout strip, final int direction) {
            strip.removeAllViews();
            if (mMenu == null) {
                return;
            }
            List<MenuItem> items = mMenu.items(direction);
            for (int i = 0; i < items.size(); i++) {
                MenuItem item = items.get(i);
                TextView button = new TextView(getContext());
                button.setGravity(Gravity.CENTER);
                button.setText(item.text);
                button.setTextColor(item.textColor);
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.textSize);
                if (item.background != null) {
                    button.setBackground(item.background.getConstantState() != null
                            ? item.background.getConstantState().newDrawable() : item.background);
                }
                final int buttonPosition = i;
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onMenuButtonClick(v, mPosition, buttonPosition, direction);
                    }
                });
                strip.addView(button, new LayoutParams(item.width > 0 ? item.width
                        : ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
    }
}
