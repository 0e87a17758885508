/*
 * Flat list that draws an extra header view over its top rows, using the same measure, layout,
 * push-up and alpha steps as the expandable variant but keyed by one position. configureHeaderView
 * asks the adapter for the header state and runs on changed layouts and from onPinnedHeaderScroll.
 * dispatchDraw paints the header only while the visible flag and forceHeaderViewVisible both hold.
 * Touches within the header's height are swallowed, and all other touches go first to an optional
 * HorizontalSlidingCallBack, then to normal list handling.
 */
package cn.com.prinofen.view.pinnedheader;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;

import cn.com.prinofen.view.PullDownRefreshListView;
import cn.com.prinofen.view.SlidingItem;

/**
 * 
 * 支持设置一个View在List最顶端悬停
 * 
 */
public class PinnedHeaderListView extends PullDownRefreshListView {

	// 成员变量
	private PinnedHeaderListAdapter mAdapter;
	private View mHeaderView;
	private boolean mHeaderViewVisible;
	private int mHeaderViewWidth, mHeaderViewHeight;
	private boolean mFirstLayout;

	private int mPosition;
	/**
	 * Set by a DOWN within the header so the matching UP is consumed too; any other action there
	 * clears it.
	 */
	private boolean mIsTouchDown;

	/*
	 * 最大的透明度值
	 */
	private final int fMaxAlpha = 255;

	/**
	 * 动态HeaderView的透明变化效果开关，默认是打开状态的
	 */
	private boolean mEnabledDynamicAlphaEffect = true;

	/** 强制显示HearderView */
	private boolean forceHeaderViewVisible = true;

	private final long slideStartTime = 0;

	private final int slidePosition = 0;

	/** 允许移动的标记 */
	private boolean canSlided;

	private boolean mSlided;

	private float mDownX;
	private float mDownY;

	private boolean mListScroll;

	private boolean mFlag = true;

	SlidingItem mFocusedItemView;
	/** 上一个滑动的ITEM的位置 */
	private int mLastSlideViewWithStatusOnPosition;

	private HorizontalSlidingCallBack mhscb;

	public interface HorizontalSlidingCallBack {
		/**
		 * Receives each touch event outside the visible header, with this list, before the
		 * superclass sees it; any exception it throws is swallowed.
		 */
		void horizontalSliding(MotionEvent ev, PinnedHeaderListView contactList);

		void scrollback();
	}

	public PinnedHeaderListView(Context context) {
		super(context);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 设置HeadView
	 * 
	 * @param view
	 */
	public void setPinnedHeaderView(View view) {
		// Below API level 8 the call is ignored. A null header leaves mHeaderViewVisible as it
		// was, so the null check in dispatchDraw is what stops drawing.
		if (Build.VERSION.SDK_INT >= 8) {
			mHeaderView = view;
			if (mHeaderView != null) {
				setFadingEdgeLength(0);
			}
			requestLayout();
		}
	}

	/**
	 * 设置是否开启HeaderView的动态变换效果，默认是开启的.<br>
	 * 设置true表示开启动态变换效果，设置false表示关闭动态变换效果。
	 * 
	 * @param enabled
	 *            true or false
	 */
	public void setEnabledPinnedHeaderDynamicAlphaEffect(boolean enabled) {
		mEnabledDynamicAlphaEffect = enabled;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// Throws ClassCastException for an adapter that does not implement
		// PinnedHeaderListAdapter.
		this.mAdapter = (PinnedHeaderListAdapter) adapter;
	}

	public void setSearchAdapter(ListAdapter adapter) {
		// mAdapter is left unchanged, so header state queries keep going to the last adapter
		// passed to setAdapter.
		super.setAdapter(adapter);
	}

	// 需要同时调用measureChild来计算HeaderView的宽和高
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
			mHeaderViewWidth = mHeaderView.getMeasuredWidth();
			mHeaderViewHeight = mHeaderView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		try {
			// An IllegalStateException from the list's own layout is swallowed so the header is
			// still laid out and configured.
			super.onLayout(changed, l, t, r, b);
		} catch (IllegalStateException e) {
		}
		if (mHeaderView != null && changed) {
			if (!mFirstLayout) {
				// 第一次初始化布局
				mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
				mFirstLayout = true;
			}
			int firstVisiblePosition = getFirstVisiblePosition();
			// 初始化HeadView的显示
			configureHeaderView(firstVisiblePosition);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		// 如果已经显示了PinnedHeader
		if (mHeaderViewVisible && ev.getY() <= mHeaderViewHeight) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN: // 按下
				mIsTouchDown = true;
				// DOWN never reaches the superclass, so taps on the header do not press or scroll
				// the rows beneath.
				return true;
			case MotionEvent.ACTION_UP: // 放开
				if (mIsTouchDown) {
					mIsTouchDown = false;
					return true;
				}
				break;
			default:
				mIsTouchDown = false;
				break;
			}
		} else {
			if (mhscb != null) {
				try {
					mhscb.horizontalSliding(ev, this);
				} catch (Exception e) {
				}
			}
		}
		boolean result = false;
		try {
			// An IllegalArgumentException from the superclass is swallowed and the event is
			// reported as unhandled.
			result = super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
		}
		return result;
	}

	/**
	 * 初始化HeadView的显示，包括位置以及透明度
	 * 
	 * @param position
	 */
	public void configureHeaderView(int position) {
		if (mHeaderView == null || mAdapter == null) {
			return;
		}
		int state = mAdapter.getPinnedHeaderState(position); // 获得HeaderView的状态:消失、可见、推动
		switch (state) {
		case PinnedHeaderListAdapter.PINNED_HEADER_GONE: // 不显示
			mHeaderViewVisible = false;
			break;
		case PinnedHeaderListAdapter.PINNED_HEADER_VISIBLE: // 可见状态
			mAdapter.configurePinnedHeader(mHeaderView, position, fMaxAlpha); // 设置透明度为最大
			if (mHeaderView.getTop() != 0) {
				mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
			}
			mHeaderViewVisible = true; // 设置可见标志
			break;
		case PinnedHeaderListAdapter.PINNED_HEADER_PUSHED_UP: // 推动状态-向上滚动，滑动条处于最顶端的选项
			View firstView = getChildAt(0); // 获取第一个选项
			if (null != firstView) { // 滑动条处于最顶端的选项
				int bottom = firstView.getBottom(); // 获取第一个选项底部的位置
				int headerHeight = mHeaderView.getHeight(); // 获取HeadView的高度
				int y;
				int alpha;
				// Example: a 50 px header with the first row's bottom at 20 gives y = -30 and
				// alpha = 20 * 255 / 50 = 102, so the header spans -30 to 20.
				if (bottom < headerHeight) { // 第一个选项底部小于HeadView高度
					y = (bottom - headerHeight);
					alpha = ((y + headerHeight) * fMaxAlpha) / headerHeight;
				} else { // 第一个条目底部大于等于HeadView高度的情况
					y = 0;
					alpha = fMaxAlpha; // 255最大值
				}

				if (!mEnabledDynamicAlphaEffect)
					alpha = fMaxAlpha;

				mAdapter.configurePinnedHeader(mHeaderView, position, alpha); // 更新HeadView
				if (mHeaderView.getTop() != y) {
					mHeaderView.layout(0, y, mHeaderViewWidth, mHeaderViewHeight + y);
				}
				mHeaderViewVisible = true;
			}
			break;
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {

		super.dispatchDraw(canvas);
		if (mHeaderViewVisible && forceHeaderViewVisible && mHeaderView != null) {
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}

	public void onPinnedHeaderScroll(int firstVisibleItem) {
		if (mHeaderView == null) {
			return;
		}
		configureHeaderView(firstVisibleItem);

	}

	@Override
	public void setSelection(int position) {

		// A zero-distance smooth scroll halts any running fling or smooth scroll so it does not
		// carry on past the jump.
		smoothScrollBy(0, 0);
		super.setSelection(position);
	}

	/**
	 * 定制PinnedHeader适配器
	 * 
	 */
	public interface PinnedHeaderListAdapter {

		/**
		 * Header View 消失
		 */
		public static int PINNED_HEADER_GONE = 0;

		/**
		 * Header View 显示
		 */
		public static int PINNED_HEADER_VISIBLE = 1;

		/**
		 * Header View 推动
		 */
		public static int PINNED_HEADER_PUSHED_UP = 2;

		/**
		 * 获得HeaderView的状态
		 */
		int getPinnedHeaderState(int position);

		/**
		 * 配置HeaderView
		 *
		 * @param pinnedHeader
		 * @param position
		 * @param alpha
		 */
		void configurePinnedHeader(View pinnedHeader, int position, int alpha);
	}

	/**
	 * 设置是否强制显示HearderView
	 *
	 * @param force
	 */
	public void setForceHeaderViewVisible(boolean force) {
		// This only gates drawing; when false the header keeps its visible state and still
		// swallows touches in its area.
		forceHeaderViewVisible = force;
	}

	public void setHorizontalSlidingCallBack(HorizontalSlidingCallBack hscb) {
		mhscb = hscb;
	}

}
