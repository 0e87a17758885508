/*
 * Makes a horizontal row that slides sideways to show or hide a button area next to its content,
 * by changing its own scroll offset. A parent forwards touch events to onRequireTouchEvent. That
 * method drags the offset between 0 and mHolderWidth while the finger moves, then on release
 * animates it to fully open or fully closed through smoothScrollTo. computeScroll then moves the
 * row one Scroller step per frame. The listener hears START_SCROLL on press and OFF or ON on
 * release. mLastX and mLastY carry the previous touch point between calls so each move is measured
 * as a step.
 */
package cn.com.prinofen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.PrinofenLog;

/**
 * This view implements the sliding Effect view, we can put two view into this
 * one, which the one view is contentview, the other is buttonslayout,
 */
public class SlideView extends LinearLayout {

	/**
	 * Ratio a move's horizontal step must reach against its vertical step before it scrolls; e.g.
	 * dx 5, dy 3 gives 5 < 6, so the move is ignored.
	 */
	private static final int TAN = 2;

	private static final String TAG = "SlideView";

	private LinearLayout mViewContent;

	/** define Scroller auto scroll the linearlayout view */
	private Scroller mScroller;

	/** define listener interface */
	private OnSlideListener mOnSlideListener;

	/** This defines the button layout whidth */
	private int mHolderWidth = 80;

	private int mLastX = 0;

	private int mLastY = 0;

	private Context mContext;

	int xDown = 0;
	private int statusFlag;

	public int getStatusFlag() {
		return statusFlag;
	}

	public void setStatusFlag(int statusFlag) {
		this.statusFlag = statusFlag;
	}

	public SlideView(Context context, int flag) {
		super(context);
		this.statusFlag = flag;
		initView();
	}


	public SlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		mContext = this.getContext();
		mScroller = new Scroller(mContext);
		this.setOrientation(LinearLayout.HORIZONTAL);
		// The merge layout must contain a LinearLayout with id view_content; setContentView adds
		// to it and setButtonText looks up a TextView with id delete.
		View.inflate(mContext, R.layout.slide_view_merge, this);

		mViewContent = (LinearLayout) findViewById(R.id.view_content);
		mHolderWidth = Math.round(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, mHolderWidth, getResources()
						.getDisplayMetrics()));
	}

	public void setButtonText(CharSequence text) {
		((TextView) findViewById(R.id.delete)).setText(text);
	}

	public void setContentView(View view) {
		mViewContent.addView(view, new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	}

	public void setOnSlideListener(OnSlideListener onSlideListener) {
		this.mOnSlideListener = onSlideListener;
	}

	public void shrink() {
		if (getScrollX() != 0) {
			smoothScrollTo(0, 0);
		}
	}

	/**
	 * define interface for callback
	 * 
	 */
	public interface OnSlideListener {

		public SlideView getSlideViewByPostion(int position);
		/**
		 * Status CLOSE : hide button menu. OPEN : show button menu
		 */
		public static final int SLIDE_STATUS_OFF = 0;

		public static final int SLIDE_STATUS_START_SCROLL = 1;

		public static final int SLIDE_STATUS_ON = 2;

		/**
		 * call back method for status
		 * 
		 * @param view
		 * @param status
		 */
		public void onSlide(View view, int status);
	}

	/**
	 * Event handling for the ViewGroup of this class. We can handle the event
	 * in this method, anyway, it depends on your self.
	 */
	public void onRequireTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		int scrollX = getScrollX();
		PrinofenLog.debug(TAG, "x=" + x + "  y=" + y);
		// Reset on every event, so only an ACTION_UP with horizontal travel leaves it at
		// SLIDE_STATUS_ON.
		statusFlag = OnSlideListener.SLIDE_STATUS_OFF;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			xDown = (int) event.getX();
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			if (null != mOnSlideListener) {
				mOnSlideListener
						.onSlide(this, OnSlideListener.SLIDE_STATUS_START_SCROLL);
			}
			break;
		case MotionEvent.ACTION_MOVE:

			int dxMove = x - mLastX;
			int dyMove = y - mLastY;
			PrinofenLog.debug(TAG, "deltaX:" + dxMove + "  deltaY" + dyMove);
			if (Math.abs(dxMove) < Math.abs(dyMove) * TAN) {
				break;
			}
			// Dragging left (negative dx) raises the offset; it is clamped to 0..mHolderWidth,
			// e.g. offset 150, dx -20 and width 160 gives 160.
			int newScrollX = scrollX - dxMove;
			if (newScrollX < 0) {
				newScrollX = 0;
			} else if (newScrollX > mHolderWidth) {
				newScrollX = mHolderWidth;
			}
			scrollTo(newScrollX, 0);
			break;
		case MotionEvent.ACTION_UP:

			int upX = (int) event.getX();
			int newScrollToX = 0;
			// Opens only past three quarters of the width: with 160 px, an offset of 130 is over
			// 120 and opens, while 110 closes.
			if (scrollX - mHolderWidth * 0.75 > 0) {
				newScrollToX = mHolderWidth;
			}
			// statusFlag records whether the finger moved since the press, while the listener is
			// told the snap target; the two can differ.
			if (Math.abs(upX - xDown) == 0) {
				statusFlag = OnSlideListener.SLIDE_STATUS_OFF;
			} else {
				statusFlag = OnSlideListener.SLIDE_STATUS_ON;
			}
			smoothScrollTo(newScrollToX, 0);
			if (null != mOnSlideListener) {
				mOnSlideListener
						.onSlide(
								this,
								newScrollToX == 0 ? OnSlideListener.SLIDE_STATUS_OFF
										: OnSlideListener.SLIDE_STATUS_ON);
			}
			break;
		default:
			break;
		}

		// Stored for every action, including ACTION_DOWN, so the first move is measured from the
		// press point.
		mLastX = x;
		mLastY = y;
	}

	private void smoothScrollTo(int destX, int destY) {
		int scrollX = getScrollX();
		int delta = destX - scrollX;
		// Duration is three ms per pixel, e.g. a 160 px jump runs 480 ms; invalidate starts the
		// computeScroll cycle.
		mScroller.startScroll(scrollX, 0, delta, 0, Math.abs(delta) * 3);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}
	public void setmHolderWidth(int mHolderWidth) {
		this.mHolderWidth = Math.round(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, mHolderWidth, getResources()
						.getDisplayMetrics()));
	}



}
