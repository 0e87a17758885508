/*
 * A ListView version of the pinned header, fed by an adapter that is cast to PinnedHeaderAdapter.
 * For a flat position, the adapter returns the header state and fills the header view. onMeasure
 * sizes the header, onLayout and onPinnedHeaderScroll pass a first visible position to
 * configureHeaderView, and dispatchDraw paints the header over the rows. A press that both starts
 * and ends on the header is consumed, so the row under it does not react. Once a header is set,
 * layout calls the adapter, so setAdapter must come before that layout.
 */
package cn.com.prinofen.android.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 将字母索引列表展现于最上方的列表。仅供上下文适配器 {@code PinnedHeaderAdapter} 使用。
 */
public class PinnedHeaderListView extends ListView {
	private static final int MAX_ALPHA = 255; // 最大的透明度。
	private PinnedHeaderAdapter mAdapter;
	private View mHeaderView;
	private boolean mHeaderViewVisible; // 标识悬浮头部是否可见。
	private int mHeaderViewWidth; // 悬浮头部的宽度。
	private int mHeaderViewHeight; // 悬浮头部的高度。
	private boolean mEnabledDynamicAlphaEffect = true; // 悬浮按钮是否支持渐变。
	private boolean mFirstLayout; // 是否第一次调布局。
	/**
	 * True between a down on the header and the next event. An up is consumed only when it
	 * directly follows such a down.
	 */
	private boolean mIsTouchDown;

	public PinnedHeaderListView(Context context) {
		super(context);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 配置悬浮头部。
	 * 
	 * @param position
	 *            采用原生 {@link ListView} 计算的分组头所在位置。
	 */
	public void configureHeaderView(int position) {
		// Only the header is checked; the adapter is used on the next line, so it must already be
		// set.
		if (mHeaderView == null) {
			return;
		}

		// 0 hides the header, 1 pins it at the top opaque, and 2 slides it up with the first row;
		// other values change nothing.
		int state = mAdapter.getPinnedHeaderState(position);
		switch (state) {
		// 不悬浮显示。
		case 0: {
			mHeaderViewVisible = false;
			break;
		}

			// 悬浮显示且不做移动。
		case 1: {
			mAdapter.configurePinnedHeader(mHeaderView, position, MAX_ALPHA);
			if (mHeaderView.getTop() != 0) {
				mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
			}
			mHeaderViewVisible = true;
			break;
		}

			// 悬浮显示且做移动效果。
		case 2: {
			View firstView = getChildAt(0);
			if (firstView != null) {
				int bottom = firstView.getBottom();
				int headerHeight = mHeaderView.getHeight();
				int dy;
				int alpha;

				// Example: headerHeight 40 and bottom 10 give dy = -30, so the header is raised 30
				// px, and alpha = 255*10/40 = 63.
				if (bottom < headerHeight) {
					dy = (bottom - headerHeight);

					// 这一句主要针对渐变效果的。
					alpha = MAX_ALPHA * (headerHeight + dy) / headerHeight;
				} else {
					dy = 0;
					alpha = MAX_ALPHA;
				}

				// As in state 1, the flat position goes to the adapter, which subtracts the list's
				// header views itself.
				mAdapter.configurePinnedHeader(mHeaderView, position,
						mEnabledDynamicAlphaEffect ? alpha : MAX_ALPHA);

				// The header is moved only when its top differs from dy, so a header that is
				// already in place is not laid out again.
				if (mHeaderView.getTop() != dy) {
					mHeaderView.layout(0, dy, mHeaderViewWidth, mHeaderViewHeight + dy);
				}

				mHeaderViewVisible = true;
			}
			break;
		}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);

		if (mHeaderViewVisible) {
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		// Layout refreshes the header only when the bounds changed; scrolling refreshes it through
		// onPinnedHeaderScroll.
		if (mHeaderView != null && changed) {
			if (!mFirstLayout) {
				mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);

				mFirstLayout = true;
			}

			// The flat first visible position is passed as is, including any header views the list
			// has added.
			configureHeaderView(getFirstVisiblePosition());
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		if (mHeaderView != null) {
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
			mHeaderViewWidth = mHeaderView.getMeasuredWidth();
			mHeaderViewHeight = mHeaderView.getMeasuredHeight();
		}
	}

	/**
	 * 滚动的状态，因为是设置的一直有监听，所以很好的用于在滚动的过程中配置悬浮头部。
	 * 
	 * @param position
	 *            第一个可见的子项的位置/列表的位置(在列表中)。如 {@link ListView#getFirstVisiblePosition()} 。
	 */
	public void onPinnedHeaderScroll(int position) {
		if (mHeaderView != null) {
			configureHeaderView(position);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The touch area is the measured header height measured from the view's top, even while
		// the header is pushed up.
		if (!mHeaderViewVisible || ev.getY() > mHeaderViewHeight) {
			return super.onTouchEvent(ev);
		}

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			mIsTouchDown = true;
			return true;
		}
		// An up without a prior down on the header falls through to default and goes to the list.
		// A move clears the flag, so a down, then a move, then an up also reaches the list.
		case MotionEvent.ACTION_UP: {
			if (mIsTouchDown) {
				mIsTouchDown = false;
				return true;
			}
		}
		default: {
			mIsTouchDown = false;
			break;
		}
		}

		return super.onTouchEvent(ev);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// The adapter must implement PinnedHeaderAdapter or this cast throws ClassCastException.
		this.mAdapter = (PinnedHeaderAdapter) adapter;
	}

	/**
	 * 设置是否启用动态渐变效果，默认为启用。
	 * 
	 * @param enabledDynamicAlphaEffect
	 *            是否启用动态渐变效果（true将启用，false不启用）。
	 */
	public void setEnabledPinnedHeaderDynamicAlphaEffect(boolean enabledDynamicAlphaEffect) {
		mEnabledDynamicAlphaEffect = enabledDynamicAlphaEffect;
	}

	/**
	 * 设置悬浮头部，仅供上下文适配器内。
	 * 
	 * @param view
	 *            该类将要浮动的View。
	 */
	@SuppressLint("NewApi")
	public void setPinnedHeaderView(View view) {
		// Below API level 8 the header is ignored and the list behaves like a plain ListView.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			return;
		}

		this.mHeaderView = view;
		if (this.mHeaderView != null) {
			setFadingEdgeLength(0);
		}
		requestLayout();
	}
}
