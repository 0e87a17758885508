/*
 * Expandable list that draws an extra header view over its top rows and lets contact rows be
 * swiped sideways. The header is measured and laid out by hand, then positioned and faded by
 * configureHeaderView from the adapter's pinned state, and drawn last in dispatchDraw.
 * configureHeaderView runs on changed layouts and whenever onPinnedHeaderScroll is called.
 * onTouchEvent splits each event: touches inside the visible header feed a tap check and a
 * long-press timer. Other touches, once setTouchSlop has set a nonzero slop, choose between
 * letting the list scroll and forwarding a horizontal swipe to the touched row's
 * ContactSlidingItem, with flag, mSlided, canSlided and mListScroll carrying that choice across
 * DOWN, MOVE and UP.
 */
package cn.com.prinofen.view.pinnedheader;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;

import cn.com.prinofen.adapter.SysContactExpandableAdapter;
import cn.com.prinofen.view.ContactSlidingItem;
import android.widget.AbsListView;

/**
 * 
 * 支持设置一个View在List最顶端悬停
 * 
 */
public class PinnedHeaderExpandableListViewOne extends
		PullDownExpandableListView {

	// PinnedHeader的适配器
	private PinnedHeaderExpandableListAdapter mAdapter;
	/**
	 * Drawn on top of the list but never added as a child here, so its measure, layout and draw
	 * are all done by hand in this class.
	 */
	private View mHeaderView;
	/**
	 * True only while configureHeaderView last chose a visible or pushed-up state; it gates
	 * drawing, header touch handling and the long-press callback.
	 */
	private boolean mHeaderViewVisible;

	final String Tag = "PinnedHeaderExpandableListView";
	private int mHeaderViewWidth, mHeaderViewHeight;
	/**
	 * Set after the first changed layout so the header is placed at (0, 0) once; later moves go
	 * through configureHeaderView.
	 */
	private boolean mFirstLayout;

	/**
	 * While this is zero the row-swipe branch of onTouchEvent never runs; setTouchSlop is what
	 * turns swiping on.
	 */
	private int mTouchSlop = 0;
	private float mDownX, mDownY;
	/**
	 * Starts true and is set false on each row-swipe UP and when DOWN lands on an already opened
	 * row; no code in this class sets it true again.
	 */
	private boolean mSlided = true;

	private OnPinnedHeaderClickLisenter mPinnedHeaderClickLisenter;

	private float mLastX;
	private float mLastY;
	private long mLastDownTime;
	private boolean mIsLongPressed;

	private OnPinnedHeaderLongClickLisenter mPinnedHeaderLongClickLisenter;

	/*
	 * 最大的透明度值
	 */
	private final int fMaxAlpha = 255;

	/**
	 * 动态HeaderView的透明变化效果开关，默认是打开状态的
	 */
	private boolean mEnabledDynamicAlphaEffect = true;

	/**
	 * 手指移动阈值设定（两个点之间的距离小于这个值，就认为是同一个点）
	 */
	private final float fFinerWidth = 10;

	/**
	 * 判断是否拖动的标记
	 */
	private boolean flag;

	/**
	 * 滑动视图view
	 */
	private ContactSlidingItem mFocusedItemView;

	/**
	 * 上一个滑动的ITEM
	 */
	private ContactSlidingItem mLastItemView;

	/**
	 * Set when a MOVE passes the slop vertically while staying inside it sideways, marking the
	 * gesture as a list scroll so no swipe is chosen; cleared on UP.
	 */
	private boolean mListScroll;

	/**
	 * 允许移动的标记
	 */
	private boolean canSlided;

	/**
	 * 长按定时器
	 */
	private final CountDownTimer mCountDownTimer = new CountDownTimer(
			ViewConfiguration.getLongPressTimeout(), 1/* min */) {
		// Fires once after the system long-press timeout; the 1 ms tick does nothing. It is
		// started on a header DOWN and cancelled on UP, CANCEL or any event outside the visible
		// header.
		@Override
		public void onFinish() {
			// onLongClickForHeaderView checks visibility again, since a scroll can hide the header
			// before the timeout ends.
			onLongClickForHeaderView();
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	};

	public PinnedHeaderExpandableListViewOne(Context context) {
		super(context);
	}

	public PinnedHeaderExpandableListViewOne(Context context,
			AttributeSet attrs) {
		super(context, attrs);
	}

	public PinnedHeaderExpandableListViewOne(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 设置HeadView
	 * 
	 * @param view
	 */
	public void setPinnedHeaderView(View view) {
		// Below API level 8 the call is ignored and no header is set.
		if (Build.VERSION.SDK_INT >= 8) {
			mHeaderView = view;
			if (mHeaderView != null) {
				setFadingEdgeLength(0);
			} else {
				// A null header also clears the visible flag so dispatchDraw and onTouchEvent stop
				// using it.
				mHeaderViewVisible = false;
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
	public void setEnabledDynamicAlphaEffect(boolean enabled) {
		mEnabledDynamicAlphaEffect = enabled;
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		// The cast throws ClassCastException for an adapter that does not implement
		// PinnedHeaderExpandableListAdapter, after super.setAdapter has already taken it.
		this.mAdapter = (PinnedHeaderExpandableListAdapter) adapter;
	}

	public void setTouchSlop(int mTouchSlop) {
		this.mTouchSlop = mTouchSlop;
		// This replaces any scroll listener set earlier; it closes the focused row when the list
		// starts flinging or comes to rest, and it does not call onPinnedHeaderScroll.
		setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_FLING
						|| scrollState == SCROLL_STATE_IDLE) {// 如果滑动或滑动已经停止
					if (mFocusedItemView != null) {// 如果有焦点item
						mFocusedItemView.scrollback();// item滑回到原始位置
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

	}

	// 需要同时调用measureChild来计算HeaderView的宽和高
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			// The list's specs are passed straight through; onLayout and configureHeaderView rely
			// on the cached width and height.
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
			mHeaderViewWidth = mHeaderView.getMeasuredWidth();
			mHeaderViewHeight = mHeaderView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mHeaderView != null && mAdapter != null) {
			if (changed) {
				if (!mFirstLayout) {
					// 第一次初始化布局
					mHeaderView
							.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
					mFirstLayout = true;
				}
				// The flat first-visible position is turned into a packed group/child pair, the
				// form the adapter's state query takes.
				long packedPosition = getExpandableListPosition(getFirstVisiblePosition());
				int groupPosition = getPackedPositionGroup(packedPosition);
				int childPosition = getPackedPositionChild(packedPosition);
				// 初始化HeadView的显示
				configureHeaderView(groupPosition, childPosition);
			}
		}
	}

	/**
	 * 初始化HeadView的显示，包括状态、位置以及透明度
	 * 
	 * @param groupPosition
	 * @param childPosition
	 */
	public void configureHeaderView(int groupPosition, int childPosition) {
		if (mHeaderView == null || mAdapter == null) {
			return;
		}
		int state = mAdapter.getPinnedHeaderState(groupPosition, childPosition);
		switch (state) {
		case PinnedHeaderExpandableListAdapter.PINNED_HEADER_GONE: // 不显示
			mHeaderViewVisible = false;
			break;
		case PinnedHeaderExpandableListAdapter.PINNED_HEADER_VISIBLE: // 显示
			mAdapter.configurePinnedHeader(mHeaderView, groupPosition,
					childPosition, fMaxAlpha); // 设置透明度为最大
			// layout is repeated only when the top has moved, so steady scrolling inside one group
			// does not relayout the header.
			if (mHeaderView.getTop() != 0) {
				mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
			}
			mHeaderViewVisible = true;
			break;
		case PinnedHeaderExpandableListAdapter.PINNED_HEADER_PUSHED_UP: // 推动
			View firstView = getChildAt(0);
			if (null != firstView) {// 首个条目图像
				int bottom = firstView.getBottom();
				int headerHeight = mHeaderView.getHeight();
				int y;
				int alpha;
				// Example: a 60 px header with the first row's bottom at 45 gives y = -15 and
				// alpha = 45 * 255 / 60 = 191, so the header spans -15 to 45; a bottom of 60 or
				// more keeps it at 0 and fully opaque.
				if (bottom < headerHeight) {
					y = (bottom - headerHeight);
					alpha = ((y + headerHeight) * fMaxAlpha) / headerHeight;
				} else {
					y = 0;
					alpha = fMaxAlpha;
				}
				if (!mEnabledDynamicAlphaEffect)
					alpha = fMaxAlpha;
				mAdapter.configurePinnedHeader(mHeaderView, groupPosition,
						childPosition, alpha);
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
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderViewVisible) {
			// Drawn after the children so it covers the rows beneath it, at wherever its last
			// layout call put it.
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}

	/**
	 * 
	 * 设置Lisenter
	 * 
	 */
	public interface OnPinnedHeaderClickLisenter {
		/**
		 * Receives the header view and the UP event that ended a tap within 10 px of its DOWN.
		 */
		public void onClick(View view, MotionEvent event);
	}

	/**
	 * 
	 * 设置Lisenter
	 * 
	 */
	public interface OnPinnedHeaderLongClickLisenter {
		/**
		 * Called with the header view when the long-press timer finishes while the header is still
		 * visible.
		 */
		public void onLongClick(View view);
	}

	/**
	 * 点击事件
	 * 
	 * @param presenter
	 */
	public void setOnPinnedHeaderClickLisenter(
			OnPinnedHeaderClickLisenter presenter) {
		mPinnedHeaderClickLisenter = presenter;
	}

	/**
	 * 长事件
	 * 
	 * @param presenter
	 */
	public void setOnPinnedHeaderLongClickLisenter(
			OnPinnedHeaderLongClickLisenter presenter) {
		mPinnedHeaderLongClickLisenter = presenter;
	}

	/**
	 * 长事件的实现
	 */
	private void onLongClickForHeaderView() {
		if (mHeaderViewVisible) {
			// 并且必须有setOnPinnedHeaderLongClickLisenter()才允许执行onLongClick.
			if (mPinnedHeaderLongClickLisenter != null)
				mPinnedHeaderLongClickLisenter.onLongClick(mHeaderView);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		Log.e(Tag, "----mHeaderViewVisible=" + mHeaderViewVisible);
		Log.e(Tag,
				"----mHeaderView.getBottom() >= ev.getY()="
						+ (mHeaderView != null && mHeaderView.getBottom() >= ev.getY()));
		// When the header is hidden, the short-circuit keeps mHeaderView from being read.
		if (!mHeaderViewVisible || mHeaderView.getBottom() < ev.getY()) {
			mCountDownTimer.cancel();
		}
		// 如果已经显示了PinnedHeader
		if (mHeaderViewVisible && (mHeaderView.getBottom() >= ev.getY())) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastX = ev.getX();
				mLastY = ev.getY();
				mLastDownTime = ev.getEventTime();
				mDownX = ev.getX();
				mDownY = ev.getY();
				mFocusedItemView = null;
				flag = false;
				// 判断是否进行手势识别
				mCountDownTimer.start();
				// DOWN is consumed and never reaches the superclass, so the list starts no press
				// or scroll under the header.
				return true;
			case MotionEvent.ACTION_UP:
				mCountDownTimer.cancel();// 取消点击事件
				mIsLongPressed = false;
				// 若touch_up与touch_down之间变化量较小（≤10），视为点击
				float upX = ev.getX();
				float upY = ev.getY();
				// Example: DOWN at (100, 20) and UP at (106, 28) moves 6 and 8 px, both within 10,
				// so it is a tap; a larger move falls through to the superclass.
				if (Math.abs(upX - mLastX) <= fFinerWidth
						&& Math.abs(upY - mLastY) <= fFinerWidth) {
					if (mPinnedHeaderClickLisenter != null) {
						mPinnedHeaderClickLisenter.onClick(mHeaderView, ev);
						playSoundEffect(SoundEffectConstants.CLICK);
					}
					return true;
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				mCountDownTimer.cancel();
				mIsLongPressed = false;
				break;
			case MotionEvent.ACTION_MOVE:

				if (!mListScroll) {
					if (Math.abs(ev.getX() - mDownX) < mTouchSlop) {
						if (Math.abs(ev.getY() - mDownY) > mTouchSlop) {
							mListScroll = true;
						}
					}
				}

				if (mSlided) {
					mListScroll = false;
				}

				if (!mListScroll) {
					if (mSlided) {
						requestDisallowInterceptTouchEvent(true);
						if (Math.abs(ev.getX() - mDownX) > mTouchSlop
								&& Math.abs(ev.getY() - mDownY) > mTouchSlop) {
							canSlided = true;
						}
					}
					if (!canSlided) {
						if (Math.abs(ev.getX() - mDownX) > mTouchSlop
								&& Math.abs(ev.getY() - mDownY) < mTouchSlop) {
							canSlided = true;
						}
					}
					if (canSlided) {
						requestDisallowInterceptTouchEvent(true);
						// A copy turned into CANCEL, keeping the pointer index bits, is fed back
						// through onTouchEvent so the list and the long-press timer drop the
						// gesture before the move goes to the row.
						MotionEvent ev1 = MotionEvent.obtain(ev);
						ev1.setAction(MotionEvent.ACTION_CANCEL | (ev.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
						onTouchEvent(ev1);
						ev1.recycle();
						if (mFocusedItemView != null) {
							mFocusedItemView.onRequireTouchEvent(ev);
						}
						return true;
					}
					if (mSlided) {
						return true;
					}
				}

				break;
			}
		} else if (mTouchSlop != 0) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = ev.getX();
				mDownY = ev.getY();
				int position = pointToPosition((int) mDownX, (int) mDownY);
				Log.e(Tag, "----position=" + position);
				if (position != AdapterView.INVALID_POSITION) {
					// pointToPosition gives an adapter position; subtracting the first visible
					// position turns it into a child index.
					View view = getChildAt(position - getFirstVisiblePosition());
					Log.e(Tag, "----position=" + position
							+ "----view instanceof SlidingExpandableItem="
							+ (view instanceof ContactSlidingItem));
					// A row left open by the previous gesture is scrolled back before the new
					// touch is handled.
					if (mLastItemView != null) {
						hideListItem();
					}
					// Only rows tagged with a ContactViewHolder take part in swiping; flag records
					// that for the MOVE and UP that follow.
					if (view != null
							&& view.getTag() instanceof SysContactExpandableAdapter.ContactViewHolder) {
						flag = true;
						SysContactExpandableAdapter.ContactViewHolder holder = (SysContactExpandableAdapter.ContactViewHolder) view
								.getTag();
						if (holder != null) {
							mFocusedItemView = holder.slidingItem;
							if (mFocusedItemView != null) {
								mFocusedItemView.onRequireTouchEvent(ev);
							}
							// 条目已滑开
							if (mFocusedItemView.getScrollX() != 0) {
								mSlided = false;
							}
						}
					}
				}

				break;
			case MotionEvent.ACTION_UP:
				if (flag) {
					flag = false;
					// 获得当前滑动条内容宽度的一半，当滑动距离没有超过宽度一半的时候，自动回退，当滑动距离超过一半的时候，item存留在控件上
					if (mFocusedItemView.getScrollX() < mFocusedItemView
							.getHolderWidth() / 2) {
						mLastItemView = mFocusedItemView;
					} else {
						mLastItemView = null;
					}
				}
				// All swipe state is reset on UP so the next gesture decides afresh, and the UP is
				// still forwarded to the focused row.
				mSlided = false;
				canSlided = false;
				mListScroll = false;
				if (mFocusedItemView != null) {
					mFocusedItemView.onRequireTouchEvent(ev);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				Log.e(Tag, "----mSlided=" + mSlided+"----(Math.abs(ev.getX() - mDownX) < mTouchSlop="+(Math.abs(ev.getX() - mDownX) < mTouchSlop)+"--Math.abs(ev.getY() - mDownY) > mTouchSlop)="+(Math.abs(ev.getY() - mDownY) > mTouchSlop));


				// Without flag the DOWN did not land on a contact row, so the move goes straight
				// to the list.
				if (flag) {
					if (!mListScroll) {
						if (Math.abs(ev.getX() - mDownX) < mTouchSlop) {
							if (Math.abs(ev.getY() - mDownY) > mTouchSlop) {
								mListScroll = true;
							}
						}
					}

					if (mSlided) {
						mListScroll = false;
					}
					Log.e(Tag, "--mListScroll=" + mListScroll);

					// canSlided is cleared only on UP, so once a move is taken as a swipe every
					// later move in the gesture goes to the row instead of the list.
					if (!mListScroll) {
						if (mSlided) {
							requestDisallowInterceptTouchEvent(true);
							if (Math.abs(ev.getX() - mDownX) > mTouchSlop
									&& Math.abs(ev.getY() - mDownY) > mTouchSlop) {
								canSlided = true;
							}
						}
						if (!canSlided) {
							if (Math.abs(ev.getX() - mDownX) > mTouchSlop
									&& Math.abs(ev.getY() - mDownY) < mTouchSlop) {
								canSlided = true;
							}
						}
						Log.e(Tag, "--canSlided=" + canSlided);
						if (canSlided) {

							requestDisallowInterceptTouchEvent(true);
							// 向列表发送取消事件
							MotionEvent ev1 = MotionEvent.obtain(ev);
							ev1.setAction(MotionEvent.ACTION_CANCEL | (ev.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
							onTouchEvent(ev1);
							ev1.recycle();

							requestDisallowInterceptTouchEvent(true);
							if (mFocusedItemView != null) {
								mFocusedItemView.onRequireTouchEvent(ev);
							}
							return true;
						}
						// While mSlided holds, moves that are not yet a swipe are still consumed,
						// keeping the list from scrolling.
						if (mSlided) {
							return true;
						}
					}
				}

				break;
			}
		}
		// An IllegalArgumentException from the superclass is swallowed and the event is then
		// reported as unhandled.
		boolean result = false;
		try {
			result = super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
		}
		return result;
	}

	/**
	 * 关闭联系人列表条目
	 */
	public void hideListItem() {
		// When nothing is remembered this only clears the field.
		if (mLastItemView != null) {
			mLastItemView.scrollback();
		}
		mLastItemView = null;
	}

	/**
	 * return true if the point does long press.
	 */
	private boolean isLongPressed(float downX, float downY, float upX,
			float upY, long downTime, long upTime, long verticalLimit) {
		// True only when the up point is within 10 px of the down point on both axes and at least
		// verticalLimit passed between the two times; e.g. 5 px over 600 with a limit of 500 gives
		// true.
		float finerWidth = 10;
		float finerHeight = 10;

		float offsetWidth = Math.abs(upX - downX);
		float offsetHeight = Math.abs(upY - downY);

		if (offsetWidth > finerWidth || offsetHeight > finerHeight) {
			return false;
		}

		long duration = upTime - downTime;
		if (duration >= verticalLimit) {
			return true;
		}
		return false;
	}

	/**
	 * The signature matches AbsListView.OnScrollListener.onScroll so a scroll listener can forward
	 * its arguments here.
	 */
	public void onPinnedHeaderScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (mHeaderView == null || mAdapter == null) {
			return;
		}
		long packedPosition = getExpandableListPosition(firstVisibleItem);
		int groupPosition = getPackedPositionGroup(packedPosition);
		int childPosition = getPackedPositionChild(packedPosition);
		configureHeaderView(groupPosition, childPosition);
	}

	/**
	 * 定制Expandable
	 * 
	 */
	public static interface PinnedHeaderExpandableListAdapter {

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
		 * 
		 * @param groupPosition
		 * @param childPosition
		 * @return
		 */
		int getPinnedHeaderState(int groupPosition, int childPosition);

		/**
		 * 配置HeaderView
		 * 
		 * @param header
		 * @param groupPosition
		 * @param childPosition
		 * @param alpha
		 */
		void configurePinnedHeader(View header, int groupPosition,
				int childPosition, int alpha);

	}

}
