package com.gardenia.stayfit.ulity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * A ListView whose rows can be dragged to a new place. Holding a row for a long press picks it
 * up; a copy of the row follows the finger, and on release the DropListener gets the row's old
 * position and the position of the row it was dropped on. The list itself is not changed here:
 * the listener moves the item in the adapter.
 */
public class DragListView extends ListView {

	public interface DropListener {
		void drop(int from, int to);
	}

	private DropListener mDropListener;
	private boolean mDragging = false;
	private int mDragFrom = INVALID_POSITION;
	private int mDownX, mDownY, mDragY, mDragOffset;
	private Bitmap mDragBitmap;
	private Paint mDragPaint = new Paint();
	private int mTouchSlop;

	// Picks the row up once the finger has stayed down, without moving, for a long press.
	private Runnable mStartDrag = new Runnable() {
		public void run() {
			StartDrag();
		}
	};

	public DragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mDragPaint.setAlpha(160);
	}

	public void setDropListener(DropListener l) {
		mDropListener = l;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mDragging) {
			// Taking the gesture from a row's child turns this event into the child's cancel, so
			// a release arriving here ends the drag itself.
			if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL)
				onTouchEvent(ev);
			return true;
		}
		WatchForLongPress(ev);
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mDragging) {
			WatchForLongPress(ev);
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			mDragY = (int) ev.getY();
			// Near the top or bottom edge the list scrolls, so a row can go past the visible ones.
			int edge = getHeight() / 6;
			if (mDragY < edge)
				smoothScrollBy(-edge / 4, 50);
			else if (mDragY > getHeight() - edge)
				smoothScrollBy(edge / 4, 50);
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			int to = DropPosition((int) ev.getY());
			StopDrag();
			if (mDropListener != null && to != INVALID_POSITION && to != mDragFrom)
				mDropListener.drop(mDragFrom, to);
			break;
		case MotionEvent.ACTION_CANCEL:
			StopDrag();
			break;
		}
		return true;
	}

	private void WatchForLongPress(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = (int) ev.getX();
			mDownY = (int) ev.getY();
			mDragFrom = pointToPosition(mDownX, mDownY);
			removeCallbacks(mStartDrag);
			if (mDragFrom != INVALID_POSITION)
				postDelayed(mStartDrag, ViewConfiguration.getLongPressTimeout());
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getY() - mDownY) > mTouchSlop || Math.abs(ev.getX() - mDownX) > mTouchSlop)
				removeCallbacks(mStartDrag);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			removeCallbacks(mStartDrag);
			break;
		}
	}

	private void StartDrag() {
		View row = getChildAt(mDragFrom - getFirstVisiblePosition());
		if (row == null)
			return;
		if (row.getWidth() > 0 && row.getHeight() > 0) {
			mDragBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
			row.draw(new Canvas(mDragBitmap));
		}
		mDragOffset = mDownY - row.getTop();
		mDragY = mDownY;
		mDragging = true;
		// The list's own press and scrolling end here, and the parents leave the gesture to the drag.
		if (getParent() != null)
			getParent().requestDisallowInterceptTouchEvent(true);
		MotionEvent cancel = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0);
		super.onTouchEvent(cancel);
		cancel.recycle();
		invalidate();
	}

	private void StopDrag() {
		mDragging = false;
		if (mDragBitmap != null) {
			mDragBitmap.recycle();
			mDragBitmap = null;
		}
		invalidate();
	}

	// The row under y, or the next one when y is on a divider; above the rows it is the first
	// visible one, below them the last.
	private int DropPosition(int y) {
		int count = getChildCount();
		if (count == 0)
			return INVALID_POSITION;
		for (int i = 0; i < count; i++)
			if (y < getChildAt(i).getBottom())
				return getFirstVisiblePosition() + i;
		return getFirstVisiblePosition() + count - 1;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mDragging && mDragBitmap != null)
			canvas.drawBitmap(mDragBitmap, 0, mDragY - mDragOffset, mDragPaint);
	}
}
