package cn.com.prinofen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * A list whose rows are SlideViews: a sideways drag on a row goes to that row, which slides open
 * to show its buttons; a tap still clicks the row.
 */
public class SlideListView extends ListView {

	private SlideView mFocusedItemView;

	public SlideListView(Context context) {
		super(context);
	}

	public SlideListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlideListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			int position = pointToPosition((int) event.getX(), (int) event.getY());
			mFocusedItemView = null;
			if (position != INVALID_POSITION) {
				View row = getChildAt(position - getFirstVisiblePosition());
				if (row instanceof SlideView) {
					mFocusedItemView = (SlideView) row;
				}
			}
		}
		if (mFocusedItemView != null) {
			mFocusedItemView.onRequireTouchEvent(event);
		}
		return super.onTouchEvent(event);
	}
}
