package cn.com.prinofen.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.com.prinofen.adapter.DragListAdapter;

/**
 * A list whose rows the user puts in another order: pressing a row's handle (the view set with
 * setRes) lifts the row, which follows the finger while the others make room, and lifting the
 * finger drops it there. The order is kept by the DragListAdapter, which is told of the move.
 */
public class DragListView extends ListView {

	private int mHandleId = View.NO_ID;
	private DragListAdapter<?> mDragAdapter;
	private int mStartPosition = INVALID_POSITION;
	private int mDragPosition = INVALID_POSITION;
	private Bitmap mDragBitmap;
	private int mDragOffsetY;
	private int mDragY;

	public DragListView(Context context) {
		super(context);
	}

	public DragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The id of the view in each row that the user presses to drag the row. */
	public void setRes(int handleId) {
		mHandleId = handleId;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mDragAdapter = adapter instanceof DragListAdapter ? (DragListAdapter<?>) adapter : null;
		super.setAdapter(adapter);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN && mDragAdapter != null && startDrag((int) ev.getX(), (int) ev.getY())) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	private boolean startDrag(int x, int y) {
		int position = pointToPosition(x, y);
		if (position == INVALID_POSITION) {
			return false;
		}
		View row = getChildAt(position - getFirstVisiblePosition());
		View handle = mHandleId == View.NO_ID ? row : row.findViewById(mHandleId);
		if (handle == null) {
			return false;
		}
		Rect hit = new Rect();
		handle.getHitRect(hit);
		View parent = (View) handle.getParent();
		while (parent != null && parent != row) {
			hit.offset(parent.getLeft(), parent.getTop());
			parent = parent.getParent() instanceof View ? (View) parent.getParent() : null;
		}
		if (!hit.contains(x - row.getLeft(), y - row.getTop())) {
			return false;
		}
		mDragBitmap = Bitmap.createBitmap(Math.max(1, row.getWidth()), Math.max(1, row.getHeight()), Bitmap.Config.ARGB_8888);
		row.draw(new Canvas(mDragBitmap));
		mDragOffsetY = y - row.getTop();
		mDragY = y;
		mStartPosition = position;
		mDragPosition = position;
		mDragAdapter.copyList();
		mDragAdapter.showDropItem(false);
		mDragAdapter.setInvisiblePosition(position);
		mDragAdapter.notifyDataSetChanged();
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mDragPosition == INVALID_POSITION) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			mDragY = (int) ev.getY();
			int position = pointToPosition((int) ev.getX(), mDragY);
			if (position != INVALID_POSITION && position != mDragPosition) {
				mDragAdapter.exchangeCopy(mDragPosition, position);
				mDragAdapter.pastList();
				mDragPosition = position;
				mDragAdapter.setInvisiblePosition(position);
				mDragAdapter.notifyDataSetChanged();
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragAdapter.setInvisiblePosition(-1);
			mDragAdapter.showDropItem(true);
			if (mDragPosition != mStartPosition) {
				mDragAdapter.afterExchanged(mStartPosition, mDragPosition);
			}
			mDragAdapter.notifyDataSetChanged();
			mDragPosition = INVALID_POSITION;
			mStartPosition = INVALID_POSITION;
			mDragBitmap = null;
			invalidate();
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mDragBitmap != null) {
			canvas.drawBitmap(mDragBitmap, 0, mDragY - mDragOffsetY, null);
		}
	}
}
