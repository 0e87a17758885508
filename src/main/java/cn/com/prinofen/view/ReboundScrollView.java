/*
 * A ScrollView that can be dragged past its top or bottom by a fixed amount, 150
 * density-independent units converted to pixels. This limit replaces the vertical overscroll
 * maximum the framework passes in.
 */
package cn.com.prinofen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ReboundScrollView extends ScrollView {
	
	private Context mContext;

	// 滚动过界后的最大滚动值
	private static final int MAX_Y_OVERSCROLL_DISTANCE = 150;

	private int mMaxYOverscrollDistance;

	public ReboundScrollView(Context context) {
		super(context);
		mContext = context;
		initBounceScrollView();
	}

	public ReboundScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initBounceScrollView();
	}

	public ReboundScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initBounceScrollView();
	}

	/**
	 * 计算过界后滚动大小
	 */
	private void initBounceScrollView() {
		float density = mContext.getResources().getDisplayMetrics().density;
		// Example: at a density of 2.0, the limit becomes 300 px.
		mMaxYOverscrollDistance = (int) (density * MAX_Y_OVERSCROLL_DISTANCE);
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX,
			int scrollY, int scrollRangeX, int scrollRangeY,
			int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		// Only maxOverScrollY is replaced, and all other arguments pass through unchanged. The
		// framework still applies the view's overscroll mode to this limit.
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY,
				scrollRangeX, scrollRangeY, maxOverScrollX,
				mMaxYOverscrollDistance, isTouchEvent);
	}
}
