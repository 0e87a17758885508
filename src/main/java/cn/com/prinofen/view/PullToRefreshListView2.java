/*
 * A ListView with a header row, hidden above the first item, that the user drags down while the
 * list is at its top to start a refresh. Touch events drive a small state machine, and each state
 * change calls changeHeaderView to update the header's title, arrow and progress bar. The header
 * is shown or hidden only through its top padding: minus the header height hides it and zero shows
 * it fully. A Scroller animates padding changes, which computeScroll applies frame by frame. The
 * caller gets onPulldownRefresh when a refresh starts and must call donePulldownRefresh when it
 * ends; two seconds later the header is hidden and the state returns to idle.
 */
package cn.com.prinofen.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import cn.com.prinofen.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class PullToRefreshListView2 extends ListView implements AbsListView.OnScrollListener {
    private final String TAG = "PULLTOREFRESH";
    /**
     * Normal path: IDLE, then RELEASE_NOTHING once a pull starts, RELEASE_REFRESH past the header
     * height, REFRESHING on release, DONE from donePulldownRefresh, and IDLE again through
     * mHandler.
     */
    private final int STATE_IDLE = 1;
    private final int STATE_RELEASE_NOTHING = 2;
    private final int STATE_RELEASE_REFRESH = 3;
    private final int STATE_REFRESHING = 4;
    private final int STATE_DONE = 5;

    /**
     * Sent from the Timer thread in donePulldownRefresh and handled by mHandler.
     */
    private final int MESSAGE_DONE = 10001;
    private final int MESSAGE_IDLE = 10002;

    private Context mContext;
    private ViewGroup mHeaderView;
    /**
     * Measured header height in pixels, used both as the hiding offset and as the pull distance
     * that arms a refresh.
     */
    private int mHeaderHeight;
    /**
     * Y where the current pull began, taken on the first ACTION_MOVE seen at the top of the list,
     * not on ACTION_DOWN.
     */
    private float mStart;
    private float mLast;
    private int mState;
    /**
     * True once mStart is recorded for the current gesture; ACTION_DOWN clears it.
     */
    private boolean isRecord;
    private RotateAnimation mUpAnimation;
    private RotateAnimation mDownAnimation;
    private ImageView mImageArrow;
    private ProgressBar mProgressBar;
    private TextView mTextTitle;
    private TextView mTextTime;
    private Handler mHandler;
    private Scroller mScroller;
    /**
     * Last top padding set by touch handling, used as the start value of the release animation.
     */
    private int mCurrentPadding;
    private int mFirstVisibleIndex;

    private OnScrollListener onScrollListener;
    private OnRefreshListener onRefreshListener;

    public interface OnRefreshListener {
        void onPulldownRefresh();
    }

    public PullToRefreshListView2(Context context) {
        super(context);
        initialize(context);
    }

    public PullToRefreshListView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public PullToRefreshListView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    private void initialize(Context context) {
        isRecord = false;
        mState = STATE_IDLE;
        mContext = context;

        mScroller = new Scroller(mContext, new DecelerateInterpolator());
        // Created in the constructor, so the Timer task's messages run on the thread that built
        // the view rather than on the Timer thread.
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case MESSAGE_DONE:
                    // Animates the padding from 0 to -mHeaderHeight, collapsing a fully shown
                    // header; computeScroll applies each step.
                    mScroller.startScroll(0, 0, 0, -mHeaderHeight);
                    postInvalidate();

                    mState = STATE_IDLE;
                    changeHeaderView();
                    break;

                // The list has scrolled away from the top, so only the state and labels are reset,
                // with no animation.
                case MESSAGE_IDLE:
                    mState = STATE_IDLE;
                    changeHeaderView();
                    break;
                }
                super.handleMessage(msg);
            }

        };
        setCacheColorHint(context.getResources().getColor(android.R.color.transparent));

        mHeaderView = (ViewGroup) LayoutInflater.from(mContext)
                .inflate(R.layout.sms_pull_refresh_header, null);
        mImageArrow = (ImageView) mHeaderView
                .findViewById(R.id.pulldown_headerview_framelayout_arrow);
        mProgressBar = (ProgressBar) mHeaderView
                .findViewById(R.id.pulldown_headerview_framelayout_progress);
        mTextTitle = (TextView) mHeaderView
                .findViewById(R.id.pulldown_headerview_relativelayout_title);
        mTextTime = (TextView) mHeaderView
                .findViewById(R.id.pulldown_headerview_relativelayout_time);

        // Up turns the arrow from 0 to -180 degrees about its centre; down turns it from -180 to
        // -360, which looks like 0 again. fillAfter keeps the end angle after the 300 ms run.
        mUpAnimation = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mUpAnimation.setDuration(300);
        mUpAnimation.setFillAfter(true);
        mDownAnimation = new RotateAnimation(-180, -360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mDownAnimation.setDuration(300);
        mDownAnimation.setFillAfter(true);

        // Measuring before the header is attached gives its natural height at construction time.
        mHeaderView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        mHeaderHeight = mHeaderView.getMeasuredHeight();
        Log.e(TAG, "mHeaderHeight = " + mHeaderHeight);
        mHeaderView.setPadding(0, -mHeaderHeight, 0, 0);

        addHeaderView(mHeaderView);
        // 自身接收滚动回调，再转发给外部设置的监听器
        super.setOnScrollListener(this);
    }

    /**
     * Stores the listener instead of replacing this view as the real scroll listener, so onScroll
     * still runs here and then forwards the call.
     */
    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        this.onScrollListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            isRecord = false;
            // Records the padding so a release without any move still animates from the right
            // value.
            mCurrentPadding = mHeaderView.getPaddingTop();
            break;

        case MotionEvent.ACTION_MOVE:
            // 只在列表顶部时处理下拉
            if (getFirstVisiblePosition() == 0) {
                if (!isRecord) {
                    isRecord = true;
                    mStart = ev.getY();
                    Log.e(TAG, " mStart = " + mStart);
                }

                // Example with a header height of 100: a finger 60 px below mStart moves IDLE to
                // RELEASE_NOTHING with padding -40. At 130 px the state becomes RELEASE_REFRESH
                // with padding 30.
                float diff = ev.getY() - mStart;
                Log.e(TAG, "diff = " + diff);
                // A diff exactly equal to mHeaderHeight matches neither branch and leaves the
                // state unchanged.
                if (diff > 0 && diff < mHeaderHeight
                        && (mState == STATE_RELEASE_REFRESH || mState == STATE_IDLE)) {
                    // 刚开始下拉，或拉过头部高度后又拉回头部高度以内时
                    mState = STATE_RELEASE_NOTHING;
                    changeHeaderView();
                } else if (diff > mHeaderHeight && mState == STATE_RELEASE_NOTHING) {
                    // 从下拉状态拉过头部高度后才计为松开刷新
                    mState = STATE_RELEASE_REFRESH;
                    changeHeaderView();
                }

                mCurrentPadding = (int) (diff - mHeaderHeight);
                // While refreshing or done, the header already rests at padding 0, so the pull is
                // measured from 0: a diff of 50 gives padding 50.
                if(mState == STATE_REFRESHING || mState == STATE_DONE) {
                    mCurrentPadding += mHeaderHeight;
                }
                mHeaderView.setPadding(0, mCurrentPadding, 0, 0);
            }
            break;

        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            if (getFirstVisiblePosition() == 0) {
                // The state stays IDLE if the first move after mStart jumps past the header
                // height, because the second branch needs RELEASE_NOTHING. Example: height 100,
                // padding 50 gives a delta of -150, ending at -100.
                if (mState == STATE_IDLE && mCurrentPadding > 0) {
                    mScroller.startScroll(0, mCurrentPadding, 0, -mCurrentPadding - mHeaderHeight);
                }
                // Released before the threshold: the header collapses back to hidden.
                if (mState == STATE_RELEASE_NOTHING) {
                    mState = STATE_IDLE;
                    changeHeaderView();
                    mScroller.startScroll(0, mCurrentPadding, 0, -mCurrentPadding - mHeaderHeight);
                } else if (mState == STATE_RELEASE_REFRESH) {
                    mState = STATE_REFRESHING;
                    changeHeaderView();
                    mScroller.startScroll(0, mCurrentPadding, 0, -mCurrentPadding);
                    if (onRefreshListener != null) {
                        onRefreshListener.onPulldownRefresh();
                    }
                } else if (mState == STATE_REFRESHING) {
                    mScroller.startScroll(0, mCurrentPadding, 0, -mCurrentPadding);
                } else if(mState == STATE_DONE) {
                    mScroller.startScroll(0, mCurrentPadding, 0, -mCurrentPadding);
                }
                // Triggers computeScroll, which plays whichever animation was just started.
                postInvalidate();
            }
            break;
        }
        // Every event is still passed on, so normal list scrolling and item clicks keep working
        // during a pull.
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // While the Scroller runs, its current Y becomes the header's top padding, and
        // postInvalidate asks for the next frame.
        if (mScroller.computeScrollOffset()) {
            mHeaderView.setPadding(0, mScroller.getCurrY(), 0, 0);
            postInvalidate();
        }
        super.computeScroll();
    }

    /**
     * Reads only mState, so callers set the state first. IDLE and RELEASE_NOTHING look the same,
     * and entering either turns the arrow back down.
     */
    private void changeHeaderView() {
        switch (mState) {
        case STATE_IDLE:
        case STATE_RELEASE_NOTHING:
            mTextTitle.setText("下拉可以刷新");

            mTextTime.setVisibility(View.GONE);

            mImageArrow.setVisibility(View.VISIBLE);
            mImageArrow.startAnimation(mDownAnimation);

            mProgressBar.setVisibility(View.GONE);
            break;

        case STATE_RELEASE_REFRESH:
            mTextTitle.setText("松开可以刷新");
            mImageArrow.startAnimation(mUpAnimation);
            break;

        case STATE_REFRESHING:
            mImageArrow.clearAnimation();
            mTextTitle.setText("正在刷新...");

            mProgressBar.setVisibility(View.VISIBLE);
            mImageArrow.setVisibility(View.GONE);
            break;

        case STATE_DONE:
            // Formatted with the default locale's date and time style.
            String time = SimpleDateFormat.getDateTimeInstance().format(new Date());
            mTextTime.setText(time);
            mTextTitle.setText("刷新完成");

            mProgressBar.setVisibility(View.GONE);
            mImageArrow.setVisibility(View.GONE);
            break;
        }
    }

    /**
     * Call when the refresh work ends. The done label shows for 2000 ms; the Timer task then
     * chooses an animated collapse if the list is still at its top, or a plain reset to IDLE if it
     * is not.
     */
    public void donePulldownRefresh() {
        mState = STATE_DONE;
        changeHeaderView();

        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                if (getFirstVisiblePosition() == 0) {
                    mHandler.sendEmptyMessage(MESSAGE_DONE);
                } else {
                    mHandler.sendEmptyMessage(MESSAGE_IDLE);
                }
                // Cancelling after the single run ends the Timer's background thread.
                timer.cancel();
            }
        }, 2000);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (onScrollListener != null) {
            onScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        if (onScrollListener != null) {
            onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

        mFirstVisibleIndex = firstVisibleItem;
    }

    /**
     * Holds one listener; a new call replaces the old one, and null stops the notification because
     * of the check at release.
     */
    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

}
