/*
 * Wraps a ListView in a container that can pull a refresh header down from above or a load footer
 * up from below by scrolling the container itself. dispatchTouchEvent watches each MOVE; when the
 * list sits at its top or bottom, it consumes the event and scrolls the container by a damped
 * distance. It also steps the header or footer through idle, release-nothing, release-refresh,
 * refreshing and done states, and changeHeaderViewByState/changeFooterViewByState repaint text,
 * arrow and progress to match. On UP or CANCEL a Scroller animation, driven frame by frame in
 * computeScroll, settles the offset and the listener is told to refresh. The caller must then call
 * donePulldownRefresh or donePullupRefresh, which after one second posts Handler messages to
 * scroll back and reset the state.
 */
package cn.com.prinofen.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.PrinofenLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 支持头部下拉刷新、底部上拉加载的ListView容器。<br />
 * 不可以通过调用addView/removeView等多种方式增删本控件的子View。只能通过调用setListView()来改变自身的Child-ListView
 */
public class PullToRefreshListView extends ViewGroup
{

    private static final String TAG = "PulldownViewGroup";
    private ListView mListView;
    /**
     * Y of the previous event, set on DOWN and replaced on every MOVE, so each MOVE's delta is
     * measured from the event just before it rather than from the press.
     */
    private int mLastY;
    private int mTouchY;

    /**
     * Measured height of the inner header content; dragging past it arms a refresh, and while
     * refreshing the container rests at exactly this offset.
     */
    private int mHeaderHeight;
    private int mFooterHeight;

    /**
     * How far the header is pulled out, equal to -scrollY; compared against mHeaderHeight to
     * choose the header state.
     */
    private int mHeaderDiff;
    private int mFooterDiff;

    private boolean mHeaderEnable = true;
    private boolean mFooterEnable = false;

    /**
     * Header and footer states use separate values and are only ever compared for equality with
     * these constants.
     */
    private final int STATE_HEADER_IDLE = 0x10086;
    private final int STATE_HEADER_RELEASE_NOTHING = 0x10087;
    private final int STATE_HEADER_RELEASE_REFRESH = 0x10088;
    private final int STATE_HEADER_REFRESHING = 0x10089;
    private final int STATE_HEADER_REFRESH_DONE = 0x10090;

    private final int STATE_FOOTER_IDLE = 0x10010;
    private final int STATE_FOOTER_RELEASE_NOTHING = 0x10011;
    private final int STATE_FOOTER_RELEASE_REFRESH = 0x10012;
    private final int STATE_FOOTER_REFRESHING = 0x10013;
    private final int STATE_FOOTER_REFRESH_DONE = 0x10014;

    private int mHeaderState = STATE_HEADER_IDLE;
    private int mFooterState = STATE_FOOTER_IDLE;

    /**
     * mUpAnimation turns the arrow 0 to -180 degrees and mDownAnimation -180 to -360; setFillAfter
     * keeps the final angle, so the two alternate cleanly.
     */
    private RotateAnimation mUpAnimation;
    private RotateAnimation mDownAnimation;

    private Context mContext;
    private Scroller mScroller;

    private OnRefreshListener refreshListener;

    /**
     * Integer division applies: a MOVE of 8 pixels scrolls 8/3 = 2 pixels, and any MOVE under 3
     * pixels scrolls nothing.
     */
    private int mDampRate; // 阻尼系数, 下拉的距离上升和手指移动的距离正比关系系数, 手指每移动一段距离, 头部跟随上移的一段距离

    private ViewGroup mHeaderViewGroup; // 包裹HeaderView具体内容的ViewGroup
    private ViewGroup mFooterViewGroup; // 包裹FooterView具体内容的ViewGroup

    private ViewGroup mHeaderWrapperViewGroup; // 包裹HeaderView的ViewGroup
    private ViewGroup mFooterWrapperViewGroup; // 包裹FooterView的ViewGroup

    private ImageView mHeaderArrow; // 头部View箭头标识
    private ProgressBar mHeaderProgress; // 头部View正在加载时的动画
    private TextView mHeaderStateText; // 头部View不同状态时的描述文字
    private TextView mHeaderLastTime; // 头部View提醒用户“上次刷新时间”

    private ImageView mFooterArrow; // 底部View箭头标识
    private ProgressBar mFooterProgress; // 底部View正在加载时的动画
    private TextView mFooterStateText; // 底部View不同状态时的描述文字
    private TextView mFooterLastTime; // 底部View提醒用户“上次刷新时间”

    /**
     * Set in onMeasure and read by onLayout to place the list, header and footer.
     */
    private int mMyWidth; // ViewGroup自己的宽度
    private int mMyHeight; // ViewGroup自己的高度

    /**
     * The header wrapper is laid out entirely above the container's top edge, so this height
     * decides how far it extends upward.
     */
    private int mHeaderWrapperHeight; // 包裹HeaderView的ViewGroup的高度
    private int mFooterWrapperHeight; // 包裹FooterView的ViewGroup的高度

    /**
     * Created on the constructing thread; the Timer callbacks in the done methods post here so
     * scrolling and view updates happen on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler;
  
    private final int MESSAGE_HEADER_UPDATE_DONE = 0x10055; // Handler的消息ID，更新头部View的“刷新完成”
    private final int MESSAGE_HEADER_UPDATE_IDLE = 0x10056; // Handler的消息ID，更新头部View默认的“拉动刷新”

    private final int MESSAGE_FOOTER_UPDATE_DONE = 0x10057; // Handler的消息ID，更新底部View的“加载完成”
    private final int MESSAGE_FOOTER_UPDATE_IDLE = 0x10058; // Handler的消息ID，更新底部View默认的“拉动刷新”

    /**
     * Tracks whether the last header drag left scrollY negative; the done timer reads it to decide
     * whether to animate back.
     */
    private boolean mHeaderViewVisible = false; // 头部View是否可见
    private boolean mFooterViewVisible = false; // 底部View是否可见

    /**
     * Heights are captured once, so later size changes of the header or footer layouts are not
     * picked up.
     */
    private boolean mMeasured = false; // 标识是否已经测量过，只在第一次布局时记录头部和底部的高度
    /**
     * Set by donePullupRefresh; the next MOVE that neither drag branch handles skips the snap back
     * to 0 and clears it.
     */
    private boolean mDoneFooterRefresh = false; // 标识底部刷新控件是否显示加载完毕

    /**
     * Set by any consumed drag MOVE so the following UP or CANCEL is swallowed and the list does
     * not turn the drag into a click.
     */
    private boolean mDisableDispatchClick = false;// 下拉刷新的时候 禁用点击事件

    public PullToRefreshListView(Context context, AttributeSet attrs) {
	this(context, attrs, 0);
    }

    public PullToRefreshListView(Context context) {
	this(context, null);
    }

    /**
     * Every constructor ends here, so the header, footer and default list exist before any layout
     * pass.
     */
    public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);
	initData(context);
    }

    @SuppressLint("HandlerLeak")
    private void initData(Context context) {
	this.mContext = context;

	mScroller = new Scroller(this.mContext);

	mDampRate = 3;

	// DONE messages animate from the current scrollY back to 0 over 500 ms; IDLE messages only
	// reset the state and redraw the header or footer views.
	mHandler = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
		switch (msg.what) {
		case MESSAGE_HEADER_UPDATE_DONE:// 放下刷新
		    mScroller.startScroll(0, getScrollY(), 0, -getScrollY(), 500);
		    mHeaderViewVisible = false;
		    postInvalidate();
		    break;
		case MESSAGE_HEADER_UPDATE_IDLE:
		    mHeaderState = STATE_HEADER_IDLE;
		    changeHeaderViewByState();
		    break;
		case MESSAGE_FOOTER_UPDATE_DONE:// 放下刷新
		    mScroller.startScroll(0, getScrollY(), 0, -getScrollY(), 500);
		    mFooterViewVisible = false;
		    postInvalidate();
		    break;
		case MESSAGE_FOOTER_UPDATE_IDLE:
		    mFooterState = STATE_FOOTER_IDLE;
		    changeFooterViewByState();
		    break;
		default:
		    break;
		}
	    }
	};

	LayoutInflater inflater = LayoutInflater.from(this.mContext);

	// Because a root is passed, inflate attaches the layout to the new FrameLayout and returns
	// that FrameLayout, so the wrapper is the FrameLayout and findViewById searches inside it.
	mHeaderWrapperViewGroup = (ViewGroup) inflater.inflate(R.layout.pulldown_viewgroup_headerview, new FrameLayout(
		this.mContext));
	mFooterWrapperViewGroup = (ViewGroup) inflater.inflate(R.layout.pulldown_viewgroup_footerview, new FrameLayout(
		this.mContext));

	mHeaderViewGroup = (ViewGroup) mHeaderWrapperViewGroup.findViewById(R.id.pulldown_headerview);
	mFooterViewGroup = (ViewGroup) mFooterWrapperViewGroup.findViewById(R.id.pulldown_footerview);

	mHeaderArrow = (ImageView) mHeaderViewGroup.findViewById(R.id.pulldown_headerview_framelayout_arrow);
	mHeaderProgress = (ProgressBar) mHeaderViewGroup.findViewById(R.id.pulldown_headerview_framelayout_progress);
	mHeaderStateText = (TextView) mHeaderViewGroup.findViewById(R.id.pulldown_headerview_relativelayout_title);
	mHeaderLastTime = (TextView) mHeaderViewGroup.findViewById(R.id.pulldown_headerview_relativelayout_time);

	mFooterArrow = (ImageView) mFooterViewGroup.findViewById(R.id.pulldown_footerview_framelayout_arrow);
	mFooterProgress = (ProgressBar) mFooterViewGroup.findViewById(R.id.pulldown_footerview_framelayout_progress);
	mFooterStateText = (TextView) mFooterViewGroup.findViewById(R.id.pulldown_footerview_relativelayout_title);
	mFooterLastTime = (TextView) mFooterViewGroup.findViewById(R.id.pulldown_footerview_relativelayout_time);

	mUpAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
		RotateAnimation.RELATIVE_TO_SELF, 0.5f);
	mUpAnimation.setDuration(300);
	mUpAnimation.setFillAfter(true);

	mDownAnimation = new RotateAnimation(-180, -360, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
		RotateAnimation.RELATIVE_TO_SELF, 0.5f);
	mDownAnimation.setDuration(300);
	mDownAnimation.setFillAfter(true);

	// Creates the default ListView first; the footer and header are then added after it.
	setListView(null);
	addView(mFooterWrapperViewGroup);
	addView(mHeaderWrapperViewGroup);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
	// Heights come from the measure pass that precedes the first layout.
	if (!mMeasured) {
	    mHeaderWrapperHeight = mHeaderWrapperViewGroup.getMeasuredHeight();
	    mHeaderHeight = mHeaderViewGroup.getMeasuredHeight();

	    mFooterWrapperHeight = mFooterWrapperViewGroup.getMeasuredHeight();
	    mFooterHeight = mFooterViewGroup.getMeasuredHeight();

	    PrinofenLog.log(TAG, "mHeaderWrapperHeight=" + mHeaderWrapperHeight + "; mHeaderHeight=" + mHeaderHeight);
	    PrinofenLog.log(TAG, "mFooterWrapperHeight=" + mFooterWrapperHeight + "; mFooterHeight=" + mFooterHeight);

	    mMeasured = true;
	}

	// Header above the top edge and footer below the bottom edge stay off-screen until scrollY
	// goes negative (header) or positive (footer).
	mHeaderWrapperViewGroup.layout(0, -mHeaderWrapperHeight, mMyWidth, 0);

	mFooterWrapperViewGroup.layout(0, mMyHeight, mMyWidth, mMyHeight + mFooterWrapperHeight);

	mListView.layout(0, 0, mMyWidth, mMyHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	// Children are measured with the container's own specs, and the container takes the full spec
	// size.
	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	int width = measureWidth(widthMeasureSpec);
	int height = measureHeight(heightMeasureSpec);

	measureChildren(widthMeasureSpec, heightMeasureSpec);
	this.setMeasuredDimension(width, height);

	mMyWidth = width;
	mMyHeight = height;

	PrinofenLog.log(TAG, "mMyWidth=" + mMyWidth + "; mMyHeight=" + mMyHeight);
    }

    /**
     * Takes the spec size for EXACTLY and AT_MOST, so AT_MOST fills the maximum; UNSPECIFIED gives
     * 0.
     */
    private int measureHeight(int measureSpec) {
	int specMode = MeasureSpec.getMode(measureSpec);
	int specSize = MeasureSpec.getSize(measureSpec);

	switch (specMode) {
	case MeasureSpec.EXACTLY:
	    break;
	case MeasureSpec.AT_MOST:
	    break;
	case MeasureSpec.UNSPECIFIED:
	    specSize = 0;
	    break;
	}

	return specSize;
    }

    /**
     * Same rule as measureHeight, applied to width.
     */
    private int measureWidth(int measureSpec) {
	int specMode = MeasureSpec.getMode(measureSpec);
	int specSize = MeasureSpec.getSize(measureSpec);

	switch (specMode) {
	case MeasureSpec.EXACTLY:
	    break;
	case MeasureSpec.AT_MOST:
	    break;
	case MeasureSpec.UNSPECIFIED:
	    specSize = 0;
	    break;
	}

	return specSize;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
	// With both header and footer disabled, every event goes straight to the normal dispatch.
	if (mHeaderEnable || mFooterEnable) // 只要头部和底部 有一个可以被拉动
	{
	    switch (ev.getAction()) {
	    case MotionEvent.ACTION_DOWN:
		mLastY = (int) ev.getY();

		break;
	    case MotionEvent.ACTION_MOVE:
		mTouchY = (int) ev.getY();

		final int diffY = mTouchY - mLastY; // 这一个事件MOVE的Y轴距离；手指从上往下移动时为正

		mLastY = mTouchY; // 每次移动，Y轴坐标都会改变

		// Recomputed on every MOVE from the scroll position. The footer branch below updates it
		// again when it handles the move.
		if (mFooterEnable) {// 如果允许拉动底部View刷新
		    mFooterViewVisible = getScrollY() > 0;
		}

		// 其一：如果是头部View需要手指移动操作，如果listView里面已经有内容且第一个可见的View不是ListView的首个View的话，ListView是不应该通知FrameLayout手指在移动的
		// 其二：如果不可见的时候往下滑动，不是刷新行为；如果是可见的时候往下滑动来“加速头部刷新”是刷新行为
		// 其三：如果listView为空；或者listView有内容且第一个View可见的话，第一个View的Top坐标大于等于0
		// 其四、还有一种就是listView在滚动回弹状态下，所以这里必须用第一个可见的Child的Top坐标来作为该listView是否滚动到位的判定，而不是用Scroller
		if (mHeaderEnable && !mFooterViewVisible && mListView.getFirstVisiblePosition() == 0
			&& (diffY > 0 || mHeaderViewVisible)
			&& (mListView.getCount() == 0 || mListView.getChildAt(0).getTop() >= 0)) {

		    // Pulling down is damped. Pushing back up is undamped but capped so the container
		    // never passes 0: with scrollY -20 and diffY -30 it scrolls by 20 to 0, and with diffY
		    // -5 it scrolls by 5 to -15.
		    if (diffY > 0) {
			scrollBy(0, (-diffY / mDampRate));
		    } else {
			scrollBy(0, -(diffY < getScrollY() ? getScrollY() : diffY));
		    }

		    // Header visibility simply follows the sign of scrollY after the move.
		    if (getScrollY() < 0) {
			if (!mHeaderViewVisible) {
			    mHeaderViewVisible = true;
			}
		    } else {
			if (mHeaderViewVisible) {
			    mHeaderViewVisible = false;
			}
		    }

		    mHeaderDiff = -getScrollY();

		    // IDLE or RELEASE_REFRESH drops to RELEASE_NOTHING below the header height, and
		    // RELEASE_NOTHING rises to RELEASE_REFRESH above it. A distance exactly equal changes
		    // nothing, and REFRESHING or DONE are left alone by dragging. With height 60, pulling
		    // to 61 arms the refresh and easing back to 59 disarms it.
		    if (mHeaderState == STATE_HEADER_IDLE || mHeaderState == STATE_HEADER_RELEASE_REFRESH) {
			if (mHeaderDiff < mHeaderHeight) {
			    mHeaderState = STATE_HEADER_RELEASE_NOTHING;
			    changeHeaderViewByState();
			}
		    } else if (mHeaderState == STATE_HEADER_RELEASE_NOTHING) {
			if (mHeaderDiff > mHeaderHeight) {
			    mHeaderState = STATE_HEADER_RELEASE_REFRESH;
			    changeHeaderViewByState();
			}
		    }

		    // Returning true keeps the MOVE from the list so it does not scroll under the drag;
		    // clearing pressed removes any item highlight from the initial touch.
		    mListView.setPressed(false);
		    mDisableDispatchClick = true;// 只要是满足了以上几个条件，就说明 在拖动ListView的Header
		    return true;

		}

		// 其一：如果是底部View需要手指移动操作，如果listView里面已经有内容且最后一个可见的View是ListView的最后一个的话，ListView是应该通知FrameLayout手指在移动的
		// 其二：如果不可见的时候往上滑动，不是刷新行为；如果是可见的时候往上滑动来“加速底部刷新”是刷新行为
		if (mFooterEnable && (mListView.getAdapter() == null || mListView.getLastVisiblePosition() == mListView
			.getAdapter().getCount() - 1)
			&& (diffY < 0 || mFooterViewVisible)
			&& (mListView.getCount() == 0 || (mListView.getChildAt(mListView.getLastVisiblePosition()
				- mListView.getFirstVisiblePosition()).getBottom() <= mListView.getHeight()))) {

		    // Mirror of the header case. The bottom test uses the last visible child (index last
		    // minus first visible position). Pushing up scrolls by -diffY/3, and pulling back down
		    // is capped at scrollY: with scrollY 20 and diffY 30 it scrolls by -20 to 0.
		    if (diffY < 0) {
			scrollBy(0, (-diffY / mDampRate));
		    } else {
			scrollBy(0, -(diffY > getScrollY() ? getScrollY() : diffY));
		    }

		    if (getScrollY() > 0) {
			if (!mFooterViewVisible) {
			    mFooterViewVisible = true;
			}
		    } else {
			if (mFooterViewVisible) {
			    mFooterViewVisible = false;
			}
		    }

		    // Footer pull distance is scrollY itself, positive while the footer shows.
		    mFooterDiff = getScrollY();

		    // Same thresholds as the header, against mFooterHeight.
		    if (mFooterState == STATE_FOOTER_IDLE || mFooterState == STATE_FOOTER_RELEASE_REFRESH) {
			if (mFooterDiff < mFooterHeight) {
			    mFooterState = STATE_FOOTER_RELEASE_NOTHING;
			    changeFooterViewByState();
			}
		    } else if (mFooterState == STATE_FOOTER_RELEASE_NOTHING) {
			if (mFooterDiff > mFooterHeight) {
			    mFooterState = STATE_FOOTER_RELEASE_REFRESH;
			    changeFooterViewByState();
			}
		    }

		    mListView.setPressed(false);
		    mDisableDispatchClick = true;// 只要是满足了以上几个条件，就说明 在拖动ListView的Footer
		    return true;
		}

		// 未在拖动头部或底部时，如果控件没有回到原位且不是底部刷新刚完成，则立即滚动回原位
		if (getScrollY() != 0 && !mDoneFooterRefresh) {
		    scrollTo(0, 0);
		}

		if (mDoneFooterRefresh) {// 底部刷新完成后的第一次MOVE只重置标识，不重置滚动位置
		    mDoneFooterRefresh = false;
		}
		break;
	    case MotionEvent.ACTION_CANCEL:
	    case MotionEvent.ACTION_UP:
		// Released without arming, the header animates to 0. Released while armed, it animates to
		// -mHeaderHeight: with scrollY -90 and height 60, dy is 30, ending at -60 so the
		// refreshing content stays in view, and then the listener is called. While already
		// refreshing or done, it only settles back to -height if pulled further than that.
		if (mHeaderViewVisible && mHeaderEnable) {
		    if (mHeaderState == STATE_HEADER_RELEASE_NOTHING) {

			mHeaderState = STATE_HEADER_IDLE;
			mScroller.startScroll(0, getScrollY(), 0, -getScrollY(), 500);
			postInvalidate();
		    } else if (mHeaderState == STATE_HEADER_RELEASE_REFRESH) {
			mScroller.startScroll(0, getScrollY(), 0, -getScrollY() - mHeaderHeight, 500);
			postInvalidate();

			mHeaderState = STATE_HEADER_REFRESHING;
			changeHeaderViewByState();

			if (refreshListener != null) {
			    refreshListener.onPulldownRefresh();
			}

		    } else if (mHeaderState == STATE_HEADER_REFRESHING || mHeaderState == STATE_HEADER_REFRESH_DONE) {
			if (getScrollY() < -mHeaderHeight) {
			    mScroller.startScroll(0, getScrollY(), 0, -getScrollY() - mHeaderHeight, 500);
			    postInvalidate();
			}
		    }
		}

		// Footer mirror: the armed target is +mFooterHeight, so with scrollY 90 and height 60, dy
		// is -30 and the offset ends at 60.
		if (mFooterViewVisible && mFooterEnable) {
		    if (mFooterState == STATE_FOOTER_RELEASE_NOTHING) {
			mFooterState = STATE_FOOTER_IDLE;
			mScroller.startScroll(0, getScrollY(), 0, -getScrollY(), 500);
			postInvalidate();
		    } else if (mFooterState == STATE_FOOTER_RELEASE_REFRESH) {
			mScroller.startScroll(0, getScrollY(), 0, -getScrollY() + mFooterHeight, 500);
			postInvalidate();

			mFooterState = STATE_FOOTER_REFRESHING;
			changeFooterViewByState();

			if (refreshListener != null) {
			    refreshListener.onPullupRefresh();
			}
		    } else if (mFooterState == STATE_FOOTER_REFRESHING || mFooterState == STATE_FOOTER_REFRESH_DONE) {
			if (getScrollY() > mFooterHeight) {
			    mScroller.startScroll(0, getScrollY(), 0, -getScrollY() + mFooterHeight, 500);
			    postInvalidate();
			}
		    }
		}

		// After a drag the UP or CANCEL is consumed, so the list never receives it and no item
		// click fires.
		mListView.setPressed(false);
		if (mDisableDispatchClick) {// 下拉刷新的时候 禁用点击事件
		    mDisableDispatchClick = false;
		    return true;
		}
	    }
	}

	return super.dispatchTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
	if (mScroller.computeScrollOffset()) {
	    scrollTo(0, mScroller.getCurrY());
	    postInvalidate();
	}

	super.computeScroll();
    }

    /**
     * IDLE and RELEASE_NOTHING look the same and replay mDownAnimation, ending at -360 degrees,
     * which is the arrow's starting angle; RELEASE_REFRESH turns it to -180.
     */
    private void changeHeaderViewByState() {
	switch (mHeaderState) {
	case STATE_HEADER_RELEASE_NOTHING:
	case STATE_HEADER_IDLE:
	    mHeaderStateText.setText("下拉可以刷新");
	    mHeaderProgress.setVisibility(View.INVISIBLE);
	    mHeaderArrow.setVisibility(View.VISIBLE);
	    mHeaderArrow.startAnimation(mDownAnimation);
	    break;
	case STATE_HEADER_RELEASE_REFRESH:
	    mHeaderStateText.setText("松开即可刷新");
	    mHeaderArrow.startAnimation(mUpAnimation);

	    break;
	case STATE_HEADER_REFRESHING:
	    mHeaderArrow.clearAnimation();
	    mHeaderStateText.setText("正在刷新...");
	    mHeaderProgress.setVisibility(View.VISIBLE);
	    mHeaderArrow.setVisibility(View.GONE);

	    break;
	case STATE_HEADER_REFRESH_DONE:
	    // The completion time is shown in the default locale's date-time format.
	    String lastTime = SimpleDateFormat.getDateTimeInstance().format(new Date());
	    mHeaderLastTime.setText(lastTime);
	    mHeaderStateText.setText("刷新完成");
	    mHeaderProgress.setVisibility(View.GONE);
	    mHeaderArrow.setVisibility(View.GONE);

	    break;
	}
    }

    /**
     * The footer uses the two rotations in the opposite roles to the header, mUpAnimation for idle
     * and mDownAnimation for armed.
     */
    private void changeFooterViewByState() {
	switch (mFooterState) {
	case STATE_FOOTER_RELEASE_NOTHING:
	case STATE_FOOTER_IDLE:
	    mFooterStateText.setText("上拉可以加载");
	    mFooterProgress.setVisibility(View.INVISIBLE);
	    mFooterArrow.setVisibility(View.VISIBLE);
	    mFooterArrow.startAnimation(mUpAnimation);
	    break;
	case STATE_FOOTER_RELEASE_REFRESH:
	    mFooterStateText.setText("松开即可加载");
	    mFooterArrow.startAnimation(mDownAnimation);

	    break;
	case STATE_FOOTER_REFRESHING:
	    mFooterStateText.setText("正在加载...");
	    mFooterProgress.setVisibility(View.VISIBLE);
	    mFooterArrow.clearAnimation();
	    mFooterArrow.setVisibility(View.GONE);

	    break;
	case STATE_FOOTER_REFRESH_DONE:
	    String lastTime = SimpleDateFormat.getDateTimeInstance().format(new Date());
	    mFooterLastTime.setText(lastTime);
	    mFooterStateText.setText("刷新完成");
	    mFooterProgress.setVisibility(View.GONE);
	    mFooterArrow.setVisibility(View.GONE);

	    break;
	}
    }

    /**
     * Call when the work started by onPulldownRefresh finishes; it does nothing while the header
     * is disabled. It shows the done state, then after 1000 ms on a Timer thread it posts the
     * scroll-back if the header is still out, always posts the idle reset, and cancels its own
     * Timer.
     */
    public void donePulldownRefresh() {
	if (mHeaderEnable) {
	    mHeaderState = STATE_HEADER_REFRESH_DONE;
	    changeHeaderViewByState();

	    final Timer timer = new Timer();
	    timer.schedule(new TimerTask() {
		@Override
		public void run() {
		    if (mHeaderViewVisible) {
			mHandler.sendEmptyMessage(MESSAGE_HEADER_UPDATE_DONE);
		    }

		    mHandler.sendEmptyMessage(MESSAGE_HEADER_UPDATE_IDLE);
		    timer.cancel();
		}
	    }, 1000);
	}
    }

    /**
     * Like donePulldownRefresh, but it also sets mDoneFooterRefresh so a MOVE arriving before the
     * scroll-back does not jump the offset to 0.
     */
    public void donePullupRefresh() {
	if (mFooterEnable) {
	    mDoneFooterRefresh = true;

	    mFooterState = STATE_FOOTER_REFRESH_DONE;
	    changeFooterViewByState();

	    final Timer timer = new Timer();
	    timer.schedule(new TimerTask() {
		@Override
		public void run() {
		    if (mFooterViewVisible) {
			mHandler.sendEmptyMessage(MESSAGE_FOOTER_UPDATE_DONE);
		    }

		    mHandler.sendEmptyMessage(MESSAGE_FOOTER_UPDATE_IDLE);
		    timer.cancel();
		}
	    }, 1000);
	}
    }

    public ListView getListView() {
	return this.mListView;
    }

    /**
     * Removes the current list, then adds the given one, or a new fill-parent ListView when null.
     * A given ListView that already has a parent is rejected by addView.
     */
    public void setListView(ListView listView) {
	if (mListView != null) {
	    removeView(mListView);
	}

	if (listView == null) {
	    mListView = new ListView(mContext);
	    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
		    ViewGroup.LayoutParams.FILL_PARENT);

	    mListView.setLayoutParams(params);
	} else {
	    mListView = listView;
	}

	addView(mListView);
    }

    public void setHeaderEnable(boolean headerEnable) {
	this.mHeaderEnable = headerEnable;
    }

    /**
     * The footer starts disabled, so pull-up loading needs this call.
     */
    public void setFooterEnable(boolean footerEnable) {
	this.mFooterEnable = footerEnable;
    }

    public boolean getHeaderEnable() {
	return mHeaderEnable;
    }

    public boolean getFooterEnable() {
	return mFooterEnable;
    }

    /**
     * May be null; dispatchTouchEvent checks before each callback.
     */
    public void setOnRefreshListener(OnRefreshListener listener) {
	this.refreshListener = listener;
    }

    /**
     * Each callback fires on release past the threshold; until the matching done method is called,
     * the header or footer stays in its refreshing state at its resting offset.
     */
    public interface OnRefreshListener {
	public void onPulldownRefresh();

	public void onPullupRefresh();
    }
}
