/*
 * Pages horizontally through its children, each sized to this layout, following the finger and
 * then animating to a page boundary. onInterceptTouchEvent takes a horizontal drag from the
 * children once it passes the touch slop. onTouchEvent scrolls by each move and, on release, picks
 * the previous or next page for a fast fling or the nearest page otherwise. snapToScreen clamps
 * the target, notifies the listener, starts the Scroller and updates mCurScreen, and computeScroll
 * replays the Scroller frame by frame. mCurScreen is shared by measuring, touch handling and the
 * public navigation methods.
 */
package cn.com.prinofen.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

public class ScrollLayout extends ViewGroup
{

	private static final String TAG = "ScrollLayout";

	// 已左边的视图为原点，坐标向右为正方向
	private Scroller mScroller;

	// 当前可见位置
	private int mCurScreen;

	// 默认可见位置
	private int mDefaultScreen = 0;

	/**
	 * Not dragging: touches go to the children.
	 */
	private static final int TOUCH_STATE_REST = 0;

	/**
	 * Dragging or catching a running animation: touches are intercepted and handled by
	 * onTouchEvent.
	 */
	private static final int TOUCH_STATE_SCROLLING = 1;

	/**
	 * Fling threshold in pixels per second, because onTouchEvent computes velocity with units of
	 * 1000 ms.
	 */
	private static final int SNAP_VELOCITY = 600;

	private int mTouchState = TOUCH_STATE_REST;

	/**
	 * Scaled distance a finger must move horizontally before a gesture counts as a page drag.
	 */
	private int mTouchSlop;

	/**
	 * X of the last handled event; set on down in both touch methods and advanced on every move in
	 * onTouchEvent, so each scrollBy uses only the newest step.
	 */
	private float mLastMotionX;

	private OnScrollListener onScrollListener;

	private VelocityTracker mVelocityTracker;

	public ScrollLayout(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public ScrollLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		mScroller = new Scroller(context);

		mCurScreen = mDefaultScreen;

		mTouchSlop = ViewConfiguration
				.get(getContext())
				.getScaledTouchSlop();
	}

	/**
	 * A new child changes the page strip, so a redraw is queued; onLayout sees the changed child
	 * count and lays the pages out again.
	 */
	@Override
	public void addView(View child, LayoutParams params)
	{
		super.addView(child, params);

		postInvalidate();
	}

	@Override
	public void computeScroll()
	{
		// Runs during drawing; while the Scroller is still running it moves to the current frame
		// and posts another invalidate, which brings the next call.
		if (mScroller.computeScrollOffset())
		{
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	public int getCurScreen()
	{
		return mCurScreen;
	}

	public OnScrollListener getOnScrollListener()
	{
		return onScrollListener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		final int action = ev.getAction();
		// Once a drag has started, every later move is intercepted without checking the slop
		// again.
		if ((action == MotionEvent.ACTION_MOVE)
				&& (mTouchState != TOUCH_STATE_REST))
		{
			Log.e(TAG, "onInterceptTouchEvent-" + "action:" + action);
            return true;
        }

		final float x = ev.getX();
		switch (action)
		{

			case MotionEvent.ACTION_DOWN :
				mLastMotionX = x;

				// A down while a snap animation is still running goes straight into the dragging
				// state, so the finger catches the moving page.
				mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
				break;
			case MotionEvent.ACTION_CANCEL :

			case MotionEvent.ACTION_UP :

				mTouchState = TOUCH_STATE_REST;
				break;

			case MotionEvent.ACTION_MOVE :

				// Distance from the down point, in either direction; with a slop of 16, a 20 px
				// move starts dragging.
				int deltaX = (int) Math.abs(mLastMotionX - x);
				if (deltaX > mTouchSlop)
				{
					mTouchState = TOUCH_STATE_SCROLLING;
				}

				break;

		}

		// Returning true sends the rest of the gesture to onTouchEvent.
		return mTouchState != TOUCH_STATE_REST;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		// Children are placed only when the bounds changed or the child count differs from the
		// last pass.
		if (changed || mOldChildCount != getChildCount())
		{
			mOldChildCount = getChildCount();

			int childLeft = 0;
			final int childCount = getChildCount();

			for (int i = 0; i < childCount; i++)
			{
				final View childView = getChildAt(i);
				if (childView.getVisibility() != View.GONE)
				{
					final int childWidth = childView.getMeasuredWidth();
					// Pages sit side by side from x = 0; at width 480 three visible children get
					// lefts 0, 480 and 960, and GONE children take no slot.
					childView.layout(childLeft, 0, childLeft + childWidth, childView.getMeasuredHeight());
					childLeft += childWidth;
				}
			}
		}
	}

	/**
	 * Child count seen by the last layout pass, compared in onLayout to catch added or removed
	 * children.
	 */
	int mOldChildCount;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// Both dimensions must be exact, otherwise measuring throws; the children then get the
		// same specs, so each page is exactly as big as this view.
		if (widthMode != MeasureSpec.EXACTLY)
		{
			throw new IllegalStateException(
					"ScrollLayout only canmCurScreen run at EXACTLY mode!");
		}

		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		if (heightMode != MeasureSpec.EXACTLY)
		{
			throw new IllegalStateException(
					"ScrollLayout only can run at EXACTLY mode!");
		}

		// The children are given the same width and height as the scrollLayout
		final int count = getChildCount();
		for (int i = 0; i < count; i++)
		{
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}

		// Keeps the current page in view after a size change: page 2 at width 480 gives scrollX
		// 960.
		scrollTo(mCurScreen * width, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{

		// The tracker is obtained on first use and then fed every event of every gesture.
		if (mVelocityTracker == null)
		{
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);

		final int action = event.getAction();
		final float x = event.getX();
		switch (action)
		{
			case MotionEvent.ACTION_DOWN :

				if (!mScroller.isFinished())
				{
					mScroller.abortAnimation();
				}
				mLastMotionX = x;
				break;
			case MotionEvent.ACTION_MOVE :

				// Previous x minus current x, so a finger moving left scrolls toward later pages:
				// from 300 to 280 gives scrollBy(20).
				int deltaX = (int) (mLastMotionX - x);
				mLastMotionX = x;

				scrollBy(deltaX, 0);
				break;
			case MotionEvent.ACTION_UP :

				int velocityX = 0;
				final VelocityTracker velocityTracker = mVelocityTracker;
				// Units of 1000 give pixels per second, the same scale as SNAP_VELOCITY.
				velocityTracker.computeCurrentVelocity(1000);
				velocityX = (int) velocityTracker.getXVelocity();
				
				// Positive velocity means the finger moved right; at 800 px/s on page 2 this snaps
				// to page 1, and the first page cannot go further left.
				if (velocityX > SNAP_VELOCITY && mCurScreen > 0)
				{
					// Fling enough to move left
					snapToScreen(mCurScreen - 1);
				}
				else if (velocityX < -SNAP_VELOCITY
						&& mCurScreen < getChildCount() - 1)
				{
					// Fling enough to move right
					snapToScreen(mCurScreen + 1);
				}
				else
				{
					// A slow release, or a fling at an edge page, settles on whichever page is
					// nearest.
					snapToDestination();
				}

				// Clears the state that onInterceptTouchEvent may have set to dragging.
				mTouchState = TOUCH_STATE_REST;
				break;

			case MotionEvent.ACTION_CANCEL :

				mTouchState = TOUCH_STATE_REST;
				break;

		}

		return true;
	}

	public void scrollToLeft()
	{
		// Relies on the clamp in snapToScreen; on the first page this only settles any partial
		// offset back to page 0.
		snapToScreen(mCurScreen - 1);
	}

	public void scrollToRight()
	{
		snapToScreen(mCurScreen + 1);
	}

	public void setOnScrollListener(OnScrollListener onScrollListener)
	{
		this.onScrollListener = onScrollListener;
	}

	public void setToScreen(int whichScreen)
	{
		// Jumps with no animation and no listener call; an index of 5 with three children becomes
		// 2.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));

		mCurScreen = whichScreen;

		scrollTo(whichScreen * getWidth(), 0);
	}

	public void snapToDestination()
	{
		final int screenWidth = getWidth();
		// Rounds to the nearest page: at width 480, scrollX 700 gives (700 + 240) / 480 = 1 and
		// scrollX 730 gives 2. The width must be nonzero, since the integer division throws at 0.
		final int whichScreen = (getScrollX() + (screenWidth / 2)) / screenWidth;
		snapToScreen(whichScreen);
	}

	public void snapToScreen(int whichScreen)
	{
		final int requestedScreen = whichScreen;
		// get the valid layout page
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		// Nothing happens, and no listener is called, when the view already sits exactly on the
		// target page.
		if (getScrollX() != (whichScreen * getWidth()))
		{
			final int delta = whichScreen * getWidth() - getScrollX();

			if (null != onScrollListener)
			{
				// The direction is taken from the old page index against the clamped target.
				if (mCurScreen > whichScreen)
				{
					onScrollListener.onScrollLeft();
				}
				else if (mCurScreen < whichScreen)
				{
					onScrollListener.onScrollRight();
				}
				else if (null != onScrollListener
						&& requestedScreen == getChildCount())
				{
					onScrollListener.onScrollOutOfRange();
				}
			}

			// The duration in ms is twice the distance in pixels: a 480 px snap lasts 960 ms.
			mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);

			// The page index changes at once, before the animation ends.
			mCurScreen = whichScreen;
			invalidate(); // Redraw the layout
		}
		Log.i("snapToScreen", "whichScreen:   " + whichScreen);
	}

}
