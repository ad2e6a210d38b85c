/*
 * GridView whose cells can be reordered with a long press and a drag. dispatchTouchEvent records
 * each down point. The long-click listener then snapshots the pressed cell into a bitmap, hides
 * the original and enters drag mode. While dragging, onTouchEvent follows the finger and asks the
 * adapter to move the item whenever the finger enters another cell, and dispatchDraw paints the
 * snapshot above the children. Release or cancel leaves drag mode and shows every item again.
 */
package com.milania.hdblite.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.milania.hdblite.adapter.DragGridBaseAdapter;

/**
 * 长按格子后可拖动排序的 GridView。适配器须实现 DragGridBaseAdapter：
 * 拖动中被拖的格子用 setHideItem 隐藏，经过别的格子时 reorderItems 换位，松手时 setHideItem(-1)。
 */
public class DragGridView extends GridView {

    /**
     * Set by a successful long press and cleared on up or cancel; while it is set, onTouchEvent
     * handles every event itself.
     */
    private boolean mDragging;
    /**
     * Adapter position the dragged item currently occupies; it moves along with the item on each
     * reorder.
     */
    private int mDragPosition = INVALID_POSITION;
    /**
     * 被拖格子的图像，跟着手指画
     */
    private Bitmap mDragBitmap;
    /**
     * Point of the last ACTION_DOWN in view coordinates, kept for the long-click callback that
     * fires later.
     */
    private int mDownX;
    private int mDownY;
    /**
     * Latest finger position during a drag; it decides where the snapshot is drawn.
     */
    private int mTouchX;
    private int mTouchY;
    /**
     * 按下点相对格子左上角的偏移
     */
    private int mOffsetX;
    private int mOffsetY;

    public DragGridView(Context context) {
        this(context, null);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The long press is the only way into drag mode. Returning true consumes it, so no item
        // click follows.
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return startDrag(view, position);
            }
        });
    }

    private boolean startDrag(View view, int position) {
        ListAdapter adapter = getAdapter();
        // The drag is refused, and the long press reported as unhandled, when the adapter cannot
        // hide or reorder items or the cell has no size. Creating a bitmap of zero width or height
        // would throw.
        if (!(adapter instanceof DragGridBaseAdapter) || view.getWidth() == 0 || view.getHeight() == 0) {
            return false;
        }
        mDragBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // The snapshot is taken before the cell is hidden, so it still shows the cell's content.
        view.draw(new Canvas(mDragBitmap));
        // The offset keeps the grab point under the finger. A press at (130, 90) on a cell whose
        // left/top is (100, 60) gives an offset of (30, 30), so the bitmap is drawn 30 px left of
        // and above the finger.
        mOffsetX = mDownX - view.getLeft();
        mOffsetY = mDownY - view.getTop();
        mTouchX = mDownX;
        mTouchY = mDownY;
        mDragPosition = position;
        mDragging = true;
        // 拖动时不让外层滚动控件抢走事件
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        ((DragGridBaseAdapter) adapter).setHideItem(position);
        invalidate();
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Recorded before the grid's own handling because the long-click callback receives only
        // the view and position, not the touch point.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = (int) ev.getX();
            mDownY = (int) ev.getY();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mDragging) {
            return super.onTouchEvent(ev);
        }
        DragGridBaseAdapter adapter = (DragGridBaseAdapter) getAdapter();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                mTouchX = (int) ev.getX();
                mTouchY = (int) ev.getY();
                // pointToPosition yields INVALID_POSITION over gaps and outside cells, and then
                // nothing moves.
                int position = pointToPosition(mTouchX, mTouchY);
                if (position != INVALID_POSITION && position != mDragPosition) {
                    // After reorderItems the dragged item sits at the new position, so that
                    // position is the one hidden next. Dragging from 2 over 5 moves the item to 5
                    // and hides cell 5.
                    adapter.reorderItems(mDragPosition, position);
                    adapter.setHideItem(position);
                    mDragPosition = position;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                mDragBitmap = null;
                mDragPosition = INVALID_POSITION;
                // -1 tells the adapter to show every item again.
                adapter.setHideItem(-1);
                // 让 GridView 自己的触摸状态复位，不再触发点击
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                // The copy came from MotionEvent's pool, so it is recycled right after use.
                cancel.recycle();
                invalidate();
                break;
            default:
                break;
        }
        // Every event is consumed while dragging, so the grid neither scrolls nor fires clicks
        // under the finger.
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mDragging && mDragBitmap != null) {
            // Drawn after the children so the snapshot floats above them.
            canvas.drawBitmap(mDragBitmap, mTouchX - mOffsetX, mTouchY - mOffsetY, null);
        }
    }
}
