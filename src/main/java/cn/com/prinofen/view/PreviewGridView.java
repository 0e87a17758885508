/*
 * A grid that measures to the full height of all its rows and closes the expression preview popup
 * whenever a touch ends or is cancelled.
 */
package cn.com.prinofen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

public class PreviewGridView extends GridView{

	public PreviewGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PreviewGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PreviewGridView(Context context) {
		super(context);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An AT_MOST spec with a very large size lets the grid report its whole content height;
		// the shift keeps that size within the bits a MeasureSpec reserves for size.
		int measureSpecXY = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, measureSpecXY);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The popup closes first, and the event still reaches the grid normally.
			PriviewPopupWindow.dismissGuidePopView();
			break;

		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
	
}
