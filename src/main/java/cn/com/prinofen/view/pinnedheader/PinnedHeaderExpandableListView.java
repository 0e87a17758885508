/*
 * Extends a pull-down expandable list with a group header pinned to the top and with rows that
 * slide sideways. The adapter must implement the nested adapter interface. It reports, for each
 * position, whether the header is hidden, fixed or being pushed up; configureHeaderView positions
 * the header and dispatchDraw paints it over the rows. Touches on the visible header become click
 * and long-click callbacks. Once setTouchSlop sets a nonzero slop, other touches are routed to the
 * SlidingItem row under the finger, using gesture flags that persist from DOWN through UP.
 */
package cn.com.prinofen.view.pinnedheader;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListAdapter;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.view.SlidingItem;
import android.widget.AbsListView;

public class PinnedHeaderExpandableListView extends PullDownExpandableListView {
	
	private PinnedHeaderExpandableListAdapter mAdapter;
    private View mHeaderView;
    /**
     * Gates both drawing and header touch handling; set by configureHeaderView and cleared when
     * the header is removed.
     */
    private boolean mHeaderViewVisible;

    private int mHeaderViewWidth;

    private int mHeaderViewHeight;
    
    final String Tag = "PinnedHeaderExpandableListView";

	private float mDownX;

	private float mDownY;

	private SlidingItem mFocusedItemView;

	private boolean canSlided;

	/**
	 * Set when DOWN lands on a SlidingItem row, so UP knows to decide whether that row stays
	 * recorded as the last one.
	 */
	private boolean flag;

	/**
	 * True when the current gesture began on the row already recorded as last; it starts true and
	 * is reset on every UP outside the header.
	 */
	private boolean mSlided;

	/**
	 * Zero keeps the row-sliding branch of onTouchEvent switched off; only setTouchSlop changes
	 * it.
	 */
	private int mTouchSlop = 0;

	/**
	 * Row recorded at the end of the previous slide, scrolled back by hideListItem when another
	 * row or a non-sliding row is touched.
	 */
	private SlidingItem mLastItemView;

	private boolean mListScroll;

	private float mLastX;

	private float mLastY;

	private long mLastDownTime;

	private boolean mIsLongPressed;

	private OnPinnedHeaderClickLisenter mPinnedHeaderClickLisenter;

	private OnPinnedHeaderLongClickLisenter mPinnedHeaderLongClickLisenter;
	
	/**
	 * Runs for the system long-press timeout after a DOWN on the header and fires the long-click
	 * callback on finish unless UP, CANCEL or a touch outside the header cancels it first.
	 */
	private final CountDownTimer mCountDownTimer;

	/**
	 * Ensures the header's initial layout at the top happens only once; later positioning is done
	 * by configureHeaderView.
	 */
	private boolean mFirstLayout;
	
	private final int fMaxAlpha = 255;
	
	private boolean mEnabledDynamicAlphaEffect = true;
	
	/**
	 * Maximum finger drift in pixels on either axis for a header release to still count as a
	 * click.
	 */
	private final float fFinerWidth = 10.0f;

    public PinnedHeaderExpandableListView(Context context) {
        super(context);
        
        this.mSlided = true;
        
        // The one-millisecond tick does no work; only onFinish matters, so the callback fires once
        // after the long-press timeout.
        mCountDownTimer = new CountDownTimer(ViewConfiguration.getLongPressTimeout(),1) {
			
			@Override
			public void onTick(long millisUntilFinished) {
			}
			
			@Override
			public void onFinish() {
				onLongClickForHeaderView();
			}
		};
    }
    
    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        this.mSlided = true;
        
        mCountDownTimer = new CountDownTimer(ViewConfiguration.getLongPressTimeout(),1) {
			
			@Override
			public void onTick(long millisUntilFinished) {
			}
			
			@Override
			public void onFinish() {
				onLongClickForHeaderView();
			}
		};
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        this.mSlided = true;
        
        mCountDownTimer = new CountDownTimer(ViewConfiguration.getLongPressTimeout(),1) {
			
			@Override
			public void onTick(long millisUntilFinished) {
			}
			
			@Override
			public void onFinish() {
				onLongClickForHeaderView();
			}
		};
    }
    
    public void setPinnedHeaderView(View view) {
    	// Below API level 8 the call is ignored and the list keeps any previous header.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
    	
    	{
	        mHeaderView = view;
	
	        // Disable vertical fading when the pinned header is present
	        if (mHeaderView != null) {
				setFadingEdgeLength(0);
	        } else {
				mHeaderViewVisible = false;
	        }
	        requestLayout();
    	}
    }
    
    public void setEnabledDynamicAlphaEffect(boolean enabled) {
    	this.mEnabledDynamicAlphaEffect = enabled;
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // The cast throws ClassCastException when the adapter does not implement
        // PinnedHeaderExpandableListAdapter; super.setAdapter has already run by then.
        mAdapter = (PinnedHeaderExpandableListAdapter) adapter;
    }

    public void setTouchSlop(int touchSlop) {
    	this.mTouchSlop = touchSlop;
    	// Replaces any scroll listener set earlier, so callers relying on onPinnedHeaderScroll
    	// must wire it from elsewhere.
    	setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view,int scrollState) {
				// Scroll the focused item back when the list flings (2) or comes to rest (0)
				if (scrollState == 2
						|| scrollState == 0) {
					if (mFocusedItemView != null) {
						mFocusedItemView.scrollback();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
			
			}
    	});
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeaderView != null) {
            // Measured with the list's own specs so the header spans the list width; the cached
            // sizes are reused by every later layout call.
            measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
            mHeaderViewWidth = mHeaderView.getMeasuredWidth();
            mHeaderViewHeight = mHeaderView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only a changed layout re-evaluates the header, mapping the first visible flat position
        // to its packed group and child.
        if (mHeaderView != null && mAdapter != null &&  changed) {
            if (!mFirstLayout) {
                mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
                mFirstLayout = true;
            }

            long pos = getExpandableListPosition(getFirstVisiblePosition());
            int groupPosition = getPackedPositionGroup(pos);
            int childPosition = getPackedPositionChild(pos);
            configureHeaderView(groupPosition, childPosition);
        }
    }

    /**
     * Takes the state from the adapter and repositions the header so that dispatchDraw only needs
     * the visibility flag.
     */
    public void configureHeaderView(int groupPosition, int childPosition) {
        if (mHeaderView == null || mAdapter == null) {
            return;
        }

        int state = mAdapter.getPinnedHeaderState(groupPosition, childPosition);
        switch (state) {
            case PinnedHeaderExpandableListAdapter.PINNED_HEADER_GONE: {
                mHeaderViewVisible = false;
                break;
            }

            case PinnedHeaderExpandableListAdapter.PINNED_HEADER_VISIBLE: {
                mAdapter.configurePinnedHeader(mHeaderView, groupPosition, childPosition, fMaxAlpha);
                
                // Relayout only when the header is not already at the top, avoiding a redundant
                // layout each scroll step.
                if (mHeaderView.getTop() != 0) {
                    mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
                }
                mHeaderViewVisible = true;
                break;
                                
            }

            case PinnedHeaderExpandableListAdapter.PINNED_HEADER_PUSHED_UP: {
                View firstView = getChildAt(0);
                // With no child rows, the header's visibility and position stay as they were.
                if (firstView != null) {
                    int bottom = firstView.getBottom();
                    int headerHeight = mHeaderView.getHeight();
                    int y;
                    int alpha;
                    // The next group's row is pushing in: the header is shifted up by the overlap
                    // and faded in proportion. Example: header height 60, first row bottom 45
                    // gives y -15 and alpha (60-15)*255/60 = 191 after integer division.
                    if (bottom < headerHeight) {
                        y = (bottom - headerHeight);
                        alpha = ((headerHeight + y) * fMaxAlpha) / headerHeight;
                    } else {
                        y = 0;
                        alpha = fMaxAlpha;
                    }
                    
                    mAdapter.configurePinnedHeader(mHeaderView, groupPosition, childPosition, mEnabledDynamicAlphaEffect?alpha:fMaxAlpha);
                    
                    if (mHeaderView.getTop() != y) {
                        mHeaderView.layout(0, y, mHeaderViewWidth, mHeaderViewHeight + y);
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
            // Drawn after the rows, so the header covers whatever scrolls beneath it.
            drawChild(canvas, mHeaderView, getDrawingTime());
        }
    }
    
    public void setOnPinnedHeaderClickLisenter(OnPinnedHeaderClickLisenter lisenter) {
    	this.mPinnedHeaderClickLisenter = lisenter;
    }
    
    public void setOnPinnedHeaderLongClickLisenter(OnPinnedHeaderLongClickLisenter lisenter) {
    	this.mPinnedHeaderLongClickLisenter = lisenter;
    }
    
    private void onLongClickForHeaderView() {
    	if (mHeaderViewVisible && mPinnedHeaderLongClickLisenter != null) {
			mPinnedHeaderLongClickLisenter.onLongClick(mHeaderView);
		}
    }
    
    @Override
	public boolean onTouchEvent(MotionEvent ev) {
    	boolean result = false;
    	PrinofenLog.log(Tag, "----mHeaderViewVisible="+mHeaderViewVisible);
    	PrinofenLog.log(Tag, "----mHeaderView.getBottom() >= ev.getY()="+(mHeaderView != null && mHeaderView.getBottom() >= ev.getY()));
    	// A touch outside the visible header stops any pending long press.
    	if (!mHeaderViewVisible || mHeaderView.getBottom() < ev.getY()) {
    		mCountDownTimer.cancel();
    	}
    	// The header region runs from the list top down to the header's bottom edge, which moves
    	// up as the header is pushed.
    	if(mHeaderViewVisible && mHeaderView.getBottom()>=ev.getY()){
    		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				
				mLastX = ev.getX();
				
				mLastY = ev.getY();
				
				mLastDownTime = ev.getEventTime();
				
				mCountDownTimer.start();
				
				// Consuming DOWN keeps later events for this gesture coming to the list.
				return true;
			case MotionEvent.ACTION_UP:
				
				mCountDownTimer.cancel();
				
				mIsLongPressed = false;
				
				// Example: a release 4 px right and 6 px below the press point is a click; 11 px
				// on either axis is not, and the event goes to the list instead.
				if (Math.abs(ev.getX() - mLastX) <= fFinerWidth && Math.abs(ev.getY() - mLastY) <= fFinerWidth) {
					
					if (mPinnedHeaderClickLisenter != null) {
						
						mPinnedHeaderClickLisenter.onClick(mHeaderView,ev);
						
						playSoundEffect(SoundEffectConstants.CLICK);
					}
					// A short tap is consumed even with no click listener set.
					return true;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (!mListScroll && Math.abs(ev.getX()- mDownX) < mTouchSlop && Math.abs(ev.getY()- mDownY) > mTouchSlop) {
					mListScroll = true;
				}
				if (mSlided) {
					mListScroll = false;
				}
				if (!mListScroll) {
					if (mSlided) {
						this.requestDisallowInterceptTouchEvent(true);
						if (Math.abs(ev.getX() - mDownX) > mTouchSlop && Math.abs(ev.getY() - mDownY) > mTouchSlop) {
							canSlided = true;
						}
					}
					if (!canSlided && Math.abs(ev.getX() - mDownX) > mTouchSlop && Math.abs(ev.getY() - mDownY) < mTouchSlop) {
						canSlided = true;
					}
					if (canSlided) {
						this.requestDisallowInterceptTouchEvent(true);
						MotionEvent cancelEvent = MotionEvent.obtain(ev);
						cancelEvent.setAction(MotionEvent.ACTION_CANCEL|(ev.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
						onTouchEvent(cancelEvent);
						cancelEvent.recycle();
						
						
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
			case MotionEvent.ACTION_CANCEL:
				
				mCountDownTimer.cancel();
				
				mIsLongPressed = false;
				break;
			}
    	} else if (mTouchSlop != 0) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = ev.getX();
				mDownY = ev.getY();
				// Rows are found by flat position, and the child index is offset by the first
				// visible position since only visible rows are children.
				int position = pointToPosition((int) mDownX,(int) mDownY);
				PrinofenLog.log(Tag, "----position="+position);
				if (position != INVALID_POSITION) {
					View view = getChildAt(position- getFirstVisiblePosition());
					PrinofenLog.log(Tag, "----position="+position+"----view instanceof SlidingExpandableItem="+(view instanceof SlidingItem));
					if (view instanceof SlidingItem) {
						flag = true;
						mFocusedItemView = (SlidingItem) view;
						// Touching a different row closes the previous one; touching the same row
						// again marks the gesture as continuing on an open row.
						if (mFocusedItemView != mLastItemView) {
							if (mLastItemView != null) {
								hideListItem();
							}
						} else {
							mSlided = true;
						}
						mFocusedItemView.onRequireTouchEvent(ev);
						break;
					} else {
						if (mLastItemView != null) {
							hideListItem();
						}
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				if (flag) {
					flag = false;
					// The row stays recorded as last only while it is scrolled less than half its
					// holder width; otherwise the record is cleared.
					if (mFocusedItemView.getScrollX() < mFocusedItemView
							.getHolderWidth() / 2) {
						mLastItemView = mFocusedItemView;
					} else {
						mLastItemView = null;
					}
				}
				// Per-gesture flags are reset here so the next DOWN starts clean.
				mSlided = false;
				canSlided = false;
				mListScroll = false;
				if (mFocusedItemView != null) {
					mFocusedItemView.onRequireTouchEvent(ev);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				PrinofenLog.log(Tag, "----mSlided="+mSlided+"----(Math.abs(ev.getX() - mDownX) < mTouchSlop="+(Math.abs(ev.getX() - mDownX) < mTouchSlop)+"--Math.abs(ev.getY() - mDownY) > mTouchSlop)="+(Math.abs(ev.getY() - mDownY) > mTouchSlop));
				// Mostly vertical movement beyond the slop is taken as list scrolling, unless the
				// gesture started on the open row.
				if (!mListScroll && Math.abs(ev.getX()- mDownX) < mTouchSlop && Math.abs(ev.getY()- mDownY) > mTouchSlop) {
					mListScroll = true;
				}
				if (mSlided) {
					mListScroll = false;
				}
				PrinofenLog.log(Tag, "--mListScroll="+mListScroll);
				if (!mListScroll) {
					if (mSlided) {
						this.requestDisallowInterceptTouchEvent(true);
						if (Math.abs(ev.getX() - mDownX) > mTouchSlop && Math.abs(ev.getY() - mDownY) > mTouchSlop) {
							canSlided = true;
						}
					}
					// Mostly horizontal movement starts a slide. Example: slop 8 with dx 20 and dy
					// 3 sets canSlided, whereas dx 20 and dy 12 only does when mSlided is set.
					if (!canSlided && Math.abs(ev.getX() - mDownX) > mTouchSlop && Math.abs(ev.getY() - mDownY) < mTouchSlop) {
						canSlided = true;
					}
					PrinofenLog.log(Tag, "--canSlided="+canSlided);
					if (canSlided) {
						this.requestDisallowInterceptTouchEvent(true);
						// A synthetic CANCEL sent back through this method makes the list drop its
						// own press and scroll tracking before the row takes over the drag.
						MotionEvent cancelEvent = MotionEvent.obtain(ev);
						cancelEvent.setAction(MotionEvent.ACTION_CANCEL|(ev.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
						onTouchEvent(cancelEvent);
						cancelEvent.recycle();
						this.requestDisallowInterceptTouchEvent(true);
						if (mFocusedItemView != null) {
							mFocusedItemView.onRequireTouchEvent(ev);
						}
						return true;
					}
					// Moves on the already open row are consumed even before a direction is
					// decided.
					if (mSlided) {
						return true;
					}
				}
				break;
			default:
				break;
			}
		}
		result = false;
		// An IllegalArgumentException from the list's own handling is caught, and the event is
		// then reported as not consumed.
		try {
			result = super.onTouchEvent(ev);
		} catch (java.lang.IllegalArgumentException ex) {
		}
		return result;
		
	}
    

	/**
	 * Scrolls the recorded row back and clears the record, so a second call does nothing.
	 */
	public void hideListItem() {
		if (mLastItemView != null) {
			mLastItemView.scrollback();
		}
		mLastItemView = null;
	}
	
	
	/**
	 * True only when the finger stayed within fFinerWidth on both axes and at least longPressTime
	 * has passed since the press.
	 */
	private boolean isLongPressed(float lastX, float lastY, float thisX,float thisY, long lastDownTime, long thisEventTime,long longPressTime) {
		float offsetX = Math.abs(thisX - lastX);
		float offsetY = Math.abs(thisY - lastY);
		if (offsetX <= fFinerWidth && offsetY <= fFinerWidth && thisEventTime- lastDownTime >= longPressTime) {
			return true;
		}
		return false;
	}
	
    /**
     * Maps the first visible flat position to group and child and reconfigures the header; callers
     * supply the values from an AbsListView scroll callback.
     */
    public void onPinnedHeaderScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mHeaderView == null || mAdapter == null) {
            return;
        }

        long pos = getExpandableListPosition(firstVisibleItem);
        int groupPosition = getPackedPositionGroup(pos);
        int childPosition = getPackedPositionChild(pos);
        configureHeaderView(groupPosition, childPosition);
    }

    public static interface PinnedHeaderExpandableListAdapter {
        /**
         * Normal list item that is not pinned.
         */
        public static final int PINNED_HEADER_GONE = 0;

        /**
         * The header should be drawn in its original position.
         */
        public static final int PINNED_HEADER_VISIBLE = 1;

        /**
         * The header is being pushed up from below.
         */
        public static final int PINNED_HEADER_PUSHED_UP = 2;

        /**
         * Returns one of the three constants above for the row at the top of the list.
         */
        int getPinnedHeaderState(int groupPosition, int childPosition);

        /**
         * Fills the header for the given position; alpha ranges from 0 to 255.
         */
        void configurePinnedHeader(View header, int groupPosition, int childPosition, int alpha);
    }
    
    public static interface OnPinnedHeaderClickLisenter {
    	void onClick(View view, MotionEvent ev);
    }
    
    public static interface OnPinnedHeaderLongClickLisenter {
    	void onLongClick(View view);
    }

}
