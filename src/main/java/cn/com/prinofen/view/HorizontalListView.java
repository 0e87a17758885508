package cn.com.prinofen.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A list that lays its items out from left to right in one row and scrolls sideways (the selected
 * friends of the pickers, the expression packages). Every item of the adapter is a child; a tap
 * on one calls the item click listener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	private int mOffsetX;
	private int mMaxX;
	private int mSelection = -1;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			resetLayout();
		}

		@Override
		public void onInvalidated() {
			resetLayout();
		}
	};

	private final GestureDetector mGesture;

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				scrollTo(mOffsetX + (int) distanceX);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					int x = (int) e.getX();
					int y = (int) e.getY();
					if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
						performItemClick(child, i, mAdapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		resetLayout();
	}

	/** Drops the item views and lays the adapter's items out again from the start. */
	public void resetLayout() {
		removeAllViewsInLayout();
		mOffsetX = 0;
		requestLayout();
		invalidate();
	}

	@Override
	public View getSelectedView() {
		return mSelection >= 0 && mSelection < getChildCount() ? getChildAt(mSelection) : null;
	}

	/** Marks the item and scrolls it into view. */
	@Override
	public void setSelection(int position) {
		mSelection = position;
		if (position >= 0 && position < getChildCount()) {
			View child = getChildAt(position);
			if (child.getLeft() < 0) {
				scrollTo(mOffsetX + child.getLeft());
			} else if (child.getRight() > getWidth()) {
				scrollTo(mOffsetX + child.getRight() - getWidth());
			}
		}
	}

	/** Scrolls the row so that x pixels of it lie left of the view, within its length. */
	public void scrollTo(int x) {
		mOffsetX = Math.max(0, Math.min(x, mMaxX));
		requestLayout();
	}

	@Override
	public int getFirstVisiblePosition() {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i).getRight() > 0) {
				return i;
			}
		}
		return 0;
	}

	@Override
	public int getLastVisiblePosition() {
		for (int i = getChildCount() - 1; i >= 0; i--) {
			if (getChildAt(i).getLeft() < getWidth()) {
				return i;
			}
		}
		return getChildCount() - 1;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		return mGesture.onTouchEvent(ev) || handled;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mAdapter == null) {
			return;
		}
		int count = mAdapter.getCount();
		if (getChildCount() != count) {
			removeAllViewsInLayout();
			for (int i = 0; i < count; i++) {
				View child = mAdapter.getView(i, null, this);
				LayoutParams params = child.getLayoutParams();
				if (params == null) {
					params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				}
				addViewInLayout(child, -1, params, true);
			}
		}
		int height = bottom - top;
		int x = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
			int w = child.getMeasuredWidth();
			int childTop = (height - child.getMeasuredHeight()) / 2;
			child.layout(x - mOffsetX, childTop, x - mOffsetX + w, childTop + child.getMeasuredHeight());
			x += w;
		}
		mMaxX = Math.max(0, x - (right - left));
		if (mOffsetX > mMaxX) {
			mOffsetX = mMaxX;
		}
	}
}
