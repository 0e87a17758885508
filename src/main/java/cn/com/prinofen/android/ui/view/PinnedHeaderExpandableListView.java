/*
 * An expandable list that paints one extra header view over its top rows, so the current group's
 * header stays pinned while the rows scroll under it. The adapter is cast to ContactSelectListener
 * in setAdapter; for a group and child position it picks the header state and fills in the
 * header's content and alpha. onMeasure sizes the header. onLayout and onPinnedHeaderScroll turn
 * the first visible flat position into a group and child and call configureHeaderView, and
 * dispatchDraw paints the header after the rows. A header appears only after both
 * setPinnedHeaderView and setAdapter have been called.
 */
package cn.com.prinofen.android.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * 将悬浮头部展现于最上方的可展开式列表。<br>
 * 使用的时候适配器需要实现 {@code ContactSelectListener} 接口。<br>
 * 
 */
public class PinnedHeaderExpandableListView extends ExpandableListView {
	/**
	 * Fully opaque alpha, given to the adapter when the header is not fading; it is also the scale
	 * for the fade calculation.
	 */
	private static final int MAX_ALPHA = 255;
	private ContactSelectListener mAdapter;
	private View mHeaderView;
	private boolean mHeaderViewVisible;
	private int mHeaderViewWidth;
	private int mHeaderViewHeight;
	private boolean mEnabledDynamicAlphaEffect = true;//悬浮按钮是否支持渐变。

	private OnPinnedHeaderClickListener mPinnedHeaderClickLisenter;
	private OnPinnedHeaderLongClickListener mPinnedHeaderLongClickLisenter;

	/**
	 * Set after the header's first placement at the top-left, so later layouts leave its position
	 * to configureHeaderView.
	 */
	private boolean mFirstLayout;
	/**
	 * Set during a move once the finger has stayed close to the press point for the long-press
	 * timeout; cleared on up or cancel.
	 */
	private boolean mIsLongPressed;
	/**
	 * Press position and event time, recorded on ACTION_DOWN over the header and used by the
	 * long-press and tap tests.
	 */
	private float mLastX;
	private float mLastY;
	private long mLastDownTime;

	/**
	 * Each axis is checked on its own: a release 8 px right and 12 px down fails, because 12
	 * exceeds 10.
	 */
	private final float fFinerWidth = 10; //浮动按钮的有效的点击范围。
	/**
	 * Created in every constructor with the system long-press timeout. It is restarted on each
	 * press on the header and cancelled on move or up.
	 */
	private CountDownTimer mCountDownTimer;

	public PinnedHeaderExpandableListView(Context context) {
		super(context);

		mCountDownTimer = new LongPressTimer(ViewConfiguration.getLongPressTimeout());
	}

	public PinnedHeaderExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		mCountDownTimer = new LongPressTimer(ViewConfiguration.getLongPressTimeout());
	}
	public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mCountDownTimer = new LongPressTimer(ViewConfiguration.getLongPressTimeout());
	}

	/**
	 * 长按监听时间计数器
	 * 
	 */
	private class LongPressTimer extends CountDownTimer {

		/**
		 * The same value is passed as both duration and tick interval, so the timer finishes once
		 * after the timeout and onTick does nothing.
		 */
		public LongPressTimer(long millisInFuture) {
			super(millisInFuture, millisInFuture);
		}

		@Override
		public void onFinish() {
			// Reached only when no move or up event cancelled the timer before the timeout ran
			// out.
			onLongClickForHeaderView();
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}

	/**
	 * 判断是否为长按
	 * 
	 * @param lastX
	 *            按下的X位置
	 * @param lastY
	 *            按下的Y位置
	 * @param upX
	 *            放开的X位置
	 * @param upY
	 *            放开的Y位置
	 * @param lastTime
	 *            按下的时间
	 * @param upTime
	 *            放开的时间
	 * @param longPressTime
	 *            超过次时间，则为长按
	 * @return
	 */
	private boolean isLongPressed(float lastX, float lastY, float upX,
			float upY, long lastTime, long upTime, long longPressTime) {
		// Example: down at (100,50) at 1000 ms and move at (106,55) at 1600 ms, with a 500 ms
		// timeout, gives offsets 6 and 5 and an interval of 600, so the press counts as long.
		float offsetX = Math.abs(upX - lastX);
		float offsetY = Math.abs(upY - lastY);
		long intervalTime = upTime - lastTime;
		if (offsetX <= fFinerWidth && offsetY <= fFinerWidth
				&& intervalTime >= longPressTime) {
			return true;
		}

		return false;
	}

	/**
	 * 长按悬浮头部事件
	 */
	private void onLongClickForHeaderView() {
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The header is not a real child, so it is drawn by hand after super; this puts it on top
		// of the rows.
		super.dispatchDraw(canvas);
		if (mHeaderViewVisible) {
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}

	/**
	 * 配置悬浮头部。
	 * 
	 * @param groupPosition
	 *            所谓悬浮的头部分组号。
	 * @param childPosition
	 *            子项位置。
	 */
	public void configureHeaderView(int groupPosition, int childPosition) {
		// Without a header or an adapter the call returns at once, and mHeaderViewVisible keeps
		// its previous value.
		if (mHeaderView == null || mAdapter == null) {
			return;
		}
		// 0 hides the header, 1 pins it at the top fully opaque, and 2 lets the first row push it
		// up. Any other value changes nothing.
		int state = mAdapter.getPinnedHeaderState(groupPosition, childPosition);
		switch (state) {
		case 0://不悬浮显示。
			mHeaderViewVisible = false;
			break;
		case 1://悬浮显示且不做移动。
			mAdapter.configurePinnedHeader(mHeaderView, groupPosition,
					childPosition, MAX_ALPHA);
			// The header is laid out again only when it has moved away from the top, so most
			// scroll frames skip a layout pass.
			if (mHeaderView.getTop() != 0) {
				mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
			}
			mHeaderViewVisible = true;
			break;
		case 2://悬浮显示且做移动效果。
			View firstView = getChildAt(0);
			// With no visible rows, the header's visibility and position stay as they were.
			if (firstView != null) {
				int bottom = firstView.getBottom();
				int headerHeight = mHeaderView.getHeight();
				int y;
				int alpha;

				// Example: headerHeight 60 and bottom 45 give y = -15, so the header sits 15 px
				// above the top, and alpha = 255*45/60 = 191. Multiplying before dividing keeps
				// integer precision, and alpha reaches 0 when bottom reaches 0.
				if (bottom < headerHeight) {
					y = (bottom - headerHeight);
					alpha = MAX_ALPHA * (headerHeight + y) / headerHeight;//这一句主要针对渐变效果的。
				} else {
					y = 0;
					alpha = MAX_ALPHA;
				}

				// With the fade turned off, the header still slides up but stays opaque.
				mAdapter.configurePinnedHeader(mHeaderView, groupPosition,
						childPosition,
						mEnabledDynamicAlphaEffect ? alpha : MAX_ALPHA);
						// The header's top and bottom are shifted together by y, and only when y
						// differs from the current top.
						if (mHeaderView.getTop() != y) {
							mHeaderView.layout(0, y, mHeaderViewWidth, mHeaderViewHeight
									+ y);
						}
						mHeaderViewVisible = true;
			}
			break;
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The header is refreshed here only when the bounds changed; scrolling reaches it through
		// onPinnedHeaderScroll.
		if (mHeaderView != null && mAdapter != null && changed) {
			if (!mFirstLayout) {
				// This first placement gives the header a real height, which case 2 of
				// configureHeaderView reads through getHeight().
				mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
				mFirstLayout = true;
			}
			// The flat position becomes a packed group and child position; the child is -1 when
			// the first visible row is a group row.
			long packPos = getExpandableListPosition(getFirstVisiblePosition());
			configureHeaderView(getPackedPositionGroup(packPos),
					getPackedPositionChild(packPos));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			// The header is measured with the list's own specs, so it can take the list's width.
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
			mHeaderViewWidth = mHeaderView.getMeasuredWidth();
			mHeaderViewHeight = mHeaderView.getMeasuredHeight();
		}
	}

	/**
	 * 滚动的状态，因为是设置的一直有监听，所以很好的用于在滚动的过程中配置悬浮头部。
	 * 
	 * @param view
	 *            ExpandListView
	 * @param firstVisibleItem
	 *            当前第一个可见的子项的位置/列表的位置(在列表中)。
	 * @param visibleItemCount
	 *            当前能看见的列表项总数。
	 * @param totalItemCount
	 *            上下文适配器里面的数据的总数量。
	 */
	public void onPinnedHeaderScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Only firstVisibleItem is used; view, visibleItemCount and totalItemCount are ignored.
		if (mHeaderView != null && mAdapter != null) {
			long packPos = getExpandableListPosition(firstVisibleItem);// 第一项的位置
			configureHeaderView(getPackedPositionGroup(packPos),
					getPackedPositionChild(packPos));// configureHeaderView()那里配置
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Events pass straight to the list unless the header is visible and the touch is above its
		// bottom. When the header is pushed up, this touch area shrinks with it.
		if (!mHeaderViewVisible || mHeaderView.getBottom() < ev.getY()) {
			return super.onTouchEvent(ev);
		}

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = ev.getX();
			mLastY = ev.getY();
			mLastDownTime = ev.getEventTime();

			// The timer starts on press, and any move or up event cancels it.
			mCountDownTimer.start();
			return true;
		case MotionEvent.ACTION_MOVE:
			// Any move cancels the timer, even one that stays within fFinerWidth.
			mCountDownTimer.cancel();
			if (!mIsLongPressed) {
				mIsLongPressed = isLongPressed(mLastX, mLastY, ev.getX(),
						ev.getY(), mLastDownTime, ev.getEventTime(),
						ViewConfiguration.getLongPressTimeout());
			}
			if (mIsLongPressed) {
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			mIsLongPressed = false;
			break;
		case MotionEvent.ACTION_UP:
			mCountDownTimer.cancel();
			mIsLongPressed = false;
			// A release within fFinerWidth of the press on both axes counts as a header click;
			// otherwise the up event goes to the list.
			float offsetX = Math.abs(ev.getX() - mLastX);
			float offsetY = Math.abs(ev.getY() - mLastY);
			if (offsetX > fFinerWidth || offsetY > fFinerWidth) {
				return super.onTouchEvent(ev);
			}
			if (mPinnedHeaderClickLisenter != null) {
				mPinnedHeaderClickLisenter.onPinnedHeaderClick();
				playSoundEffect(SoundEffectConstants.CLICK);
			}
			// The event is consumed even when no listener is set, so the row under the header
			// never gets the tap.
			return true;
		default:
			break;
		}

		return super.onTouchEvent(ev);
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		// The adapter must implement ContactSelectListener or this cast throws ClassCastException;
		// super runs first, so the list has the adapter before the field is set.
		this.mAdapter = (ContactSelectListener) adapter;
	}

	/**
	 * 设置是否启用动态渐变效果，默认为启用。
	 * 
	 * @param enabledDynamicAlphaEffect
	 *            是否启用动态渐变效果（true将启用，false不启用）。
	 */
	public void setEnabledDynamicAlphaEffect(boolean enabledDynamicAlphaEffect) {
		mEnabledDynamicAlphaEffect = enabledDynamicAlphaEffect;
	}

	/**
	 * 注册悬浮头部被点击后的监听。
	 * 
	 * @param pinnedHeaderClickLisenter
	 *            被点击后的监听。
	 */
	public void setOnPinnedHeaderClickLisenter(
			OnPinnedHeaderClickListener pinnedHeaderClickLisenter) {
		mPinnedHeaderClickLisenter = pinnedHeaderClickLisenter;
	}

	/**
	 * 注册悬浮头部被长点击后的监听。
	 * 
	 * @param PinnedHeaderClickLisenter
	 *            被点击后的监听。
	 */
	public void setOnPinnedHeaderLongClickLisenter(
			OnPinnedHeaderLongClickListener PinnedHeaderClickLisenter) {
		mPinnedHeaderLongClickLisenter = PinnedHeaderClickLisenter;
	}

	/**
	 * 设置悬浮头部，仅供上下文适配器内。
	 * 
	 * @param view
	 *            该类将要浮动的View。
	 */
	@SuppressLint("NewApi")
	public void setPinnedHeaderView(View view) {
		// Below API level 8 the header is ignored and the list behaves like a plain
		// ExpandableListView.
		if (Build.VERSION.SDK_INT < 8) {
			return;
		}
		mHeaderView = view;

		if (mHeaderView != null) {
			setFadingEdgeLength(0);
		}
		// The new layout runs onMeasure and onLayout, which size, place and configure the new
		// header.
		requestLayout();
	}
}
