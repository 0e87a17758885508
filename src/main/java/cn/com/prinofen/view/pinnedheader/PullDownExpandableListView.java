/*
 * Extends ExpandableListView with a pull-down-to-refresh header and a pull-up signal. init
 * inflates the header, measures its two heights (with and without the last-update line) and adds
 * it collapsed. onTouchEvent then resizes the header's inner layout as the finger moves and moves
 * the state field between DONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH and REFRESHING, while
 * changeHeaderViewByState sets the arrow, progress bar and title for each state. On release a
 * Scroller animates the height, which computeScroll applies frame by frame; REFRESHING calls the
 * OnRefreshListener after the scroll duration, and the client must then call onRefreshComplete to
 * return to DONE and collapse the header. The list is its own scroll listener, forwards to the
 * user's, and sends message 0 to pullupHandler when scrolling stops with the last row visible.
 */
package cn.com.prinofen.view.pinnedheader;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.PrinofenLog;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ExpandableListView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * <code>PullDownExpandableListView is inheriated from ExpandableListView which
 * is used to support pull down refresh and pull up load for new message
 *
 * Another character is different heights of head view in normal state and
 * refresh state. The height with last update time without refresh is greater
 * than the height without last update time when pulling down refresh.
 */
public class PullDownExpandableListView extends ExpandableListView
        implements OnScrollListener {
    private static final String TAG = "PullDownExpandableListView";

    /**
     * A value of -1 means no position has been seen in the current gesture. onTouchEvent sets it
     * from the first event and resets it to -1 on up or cancel.
     */
    private float mLastY = -1;  // save event y
    private Scroller mScroller;  // used for scroll back
    private OnScrollListener mScrollListener;  // user's scroll listener
    // the interface to trigger refresh and load more.
    private OnRefreshListener refreshListener;
    private OnTouchListener mOnTouchListener;  // user's touch listener

    // -- header view
    /**
     * whether the header uses the height without the last update time.
     */
    private boolean isSecondPullDown = true;
    private LayoutInflater inflater;
    private LinearLayout headView;
    private LinearLayout headViewInner;
    private RelativeLayout headViewInnner;
    private TextView lastUpdate;
    private TextView title;
    private ImageView arrowImageView;
    private ProgressBar progressBar;
    // 是否倒转过
    private boolean isBack;
    /**
     * 用于保证startY的值在一个完整的touch事件中只被记录一次
     */
    private boolean isRecored;
    /**
     * header实际高度，包含时间
     */
    private int mHeaderViewHeightWithDate;
    /**
     * header不含时间时高度
     */
    private int mHeaderViewHeightNoDate;
    /**
     * headView的高度
     */
    private int mHeaderViewHeight;

    /**
     * List-relative y at which the pull began. It is compared with later y values to tell a
     * downward drag (DONE to PULL_TO_REFRESH).
     */
    private int startY;
    /**
     * Kept from onScroll; the pull is only recorded while this is 0, meaning the header row is the
     * first visible item.
     */
    private int firstItemIndex;
    private RotateAnimation animation;
    private RotateAnimation reverseAnimation;

    /**
     * Current pull state, one of the constants below. It starts as DONE in init.
     */
    private int state;

    private final static int RATIO = 2;
    private boolean isRefreshable;

    private final static int PULL_TO_REFRESH = 1;
    private final static int RELEASE_TO_REFRESH = 0;
    private final static int REFRESHING = 2;
    private final static int DONE = 3;
    private final static int LOADING = 4;

    /**
     * Never assigned here, so it keeps its default of 0, which equals SCROLLBACK_HEADER.
     * computeScroll therefore always applies the scroller to the header.
     */
    private int mScrollBack;
    private final static int SCROLLBACK_HEADER = 0;
    private final static int SCROLL_DURATION = 400; // scroll back duration
    /**
     * Finger movement is divided by this before it is added to the header height. For example, an
     * 18 px drag grows the header by 10 px.
     */
    private final static float OFFSET_RADIO = 1.8f;

    // add for check pull up
    private boolean isPullUp = false;
    /**
     * One past the index of the last visible row, taken from onScroll. When it reaches the adapter
     * count, the last row is on screen.
     */
    private int lastVisibleItem;
    private int mCount;
    /**
     * Gets an empty message with what 0 when pull-up is enabled and scrolling goes idle at the end
     * of the list. If it is null, nothing is sent.
     */
    private Handler pullupHandler = null;
    /**
     * Set by setTimeViewVisible. When true, onRefreshComplete keeps the current header height and
     * does not switch to the with-date height.
     */
    private boolean isConversationList = false;

    public PullDownExpandableListView(Context context) {
        super(context);
        init(context);
    }

    public PullDownExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullDownExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Stores the caller's listener instead of installing it. init makes this view the real
        // listener, and onScroll and onScrollStateChanged forward to this field.
        mScrollListener = l;
    }

    private void init(Context context) {
        setCacheColorHint(context.getResources().getColor(R.color.transparent));
        inflater = LayoutInflater.from(context);
        mScroller = new Scroller(context, new DecelerateInterpolator());

        // init head view.
        headView = (LinearLayout) inflater.inflate(R.layout.pull_down_refresh_head_view, null);
        headView.setBackgroundColor(0xdddddd);
        headViewInner = (LinearLayout) headView.findViewById(R.id.head_contentLayout_headView);
        headViewInnner = (RelativeLayout) headView.findViewById(R.id.head_contentLayout);
        arrowImageView = (ImageView) headView.findViewById(R.id.pull_listview_arrow);
        progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
        title = (TextView) headView.findViewById(R.id.head_title);
        lastUpdate = (TextView) headView.findViewById(R.id.head_lastUpdate);
        measureView(headView);
        mHeaderViewHeightWithDate = headView.getMeasuredHeight();
        lastUpdate.setVisibility(View.GONE);
        measureView(headView);
        mHeaderViewHeightNoDate = headView.getMeasuredHeight();
        mHeaderViewHeight = isSecondPullDown ? mHeaderViewHeightNoDate
                                             : mHeaderViewHeightWithDate;
        ViewGroup.LayoutParams params =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        mHeaderViewHeight);
        headViewInnner.setLayoutParams(params);
        setVisiableHeight(headViewInner, 0);
        headView.invalidate();
        addHeaderView(headView);
        // Calls the superclass directly because the override above only saves the listener;
        // without this line, firstItemIndex and lastVisibleItem would never update.
        super.setOnScrollListener(this);

        // The arrow turns 0 to -180 degrees around its centre in 300 ms, and reverseAnimation
        // turns it back in 260 ms. fillAfter keeps the end angle until clearAnimation is called.
        animation = new RotateAnimation(0,
                -180,
                RotateAnimation.RELATIVE_TO_SELF,
                0.5f,
                RotateAnimation.RELATIVE_TO_SELF,
                0.5f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(300);
        animation.setFillAfter(true);
        reverseAnimation = new RotateAnimation(-180,
                0,
                RotateAnimation.RELATIVE_TO_SELF,
                0.5f,
                RotateAnimation.RELATIVE_TO_SELF,
                0.5f);
        reverseAnimation.setInterpolator(new LinearInterpolator());
        reverseAnimation.setDuration(260);
        reverseAnimation.setFillAfter(true);
        // Starting in DONE with refresh disabled means touches change nothing until
        // setonRefreshListener is called.
        state = DONE;
        isRefreshable = false;
        // sameHeightItem(false): a call of a vendor ListView that the platform ListView lacks; its rows may differ in height anyway.
        changeHeaderViewByState();
    }

    /**
     * Measures a view that is not yet attached so getMeasuredHeight can be read. A positive fixed
     * height is used exactly; otherwise the height is UNSPECIFIED, so the view reports its natural
     * content height.
     */
    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }

        // Uses getAdapter, so the count includes the header view, which matches lastVisibleItem
        // from onScroll. For example, first 8 plus 5 visible gives 13, which is at least 13 rows
        // and sends the message once the list is idle.
        if (isPullUp) {
            mCount = this.getAdapter().getCount();
            if (lastVisibleItem >= mCount && (scrollState == SCROLL_STATE_IDLE)) {
                if (pullupHandler != null)
                    pullupHandler.sendEmptyMessage(0);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

        firstItemIndex = firstVisibleItem;
        lastVisibleItem = firstVisibleItem + visibleItemCount;
    }

    @Override
    public void setOnTouchListener(OnTouchListener listener) {
        mOnTouchListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            if (mOnTouchListener != null) {
                mOnTouchListener.onTouch(this, ev);
            }
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            PrinofenLog.error("PullDownRefreshList", e.toString());
        }

        return true;
    }

    /**
     * Registering a listener is what turns pull-down handling on in onTouchEvent.
     */
    public void setonRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        isRefreshable = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reporting idle on every touch-down lets the pull-up check in onScrollStateChanged run
        // again, even when no scroll takes place.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.onScrollStateChanged(this, SCROLL_STATE_IDLE);
        }

        if (isRefreshable) {
            // While a scroll-back animation is running, touches do not change the header or state;
            // they go only to the superclass.
            if (mScroller.isFinished()) { // no scroll back.
                if (mLastY == -1) {
                    mLastY = event.getRawY();
                }

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mLastY = event.getRawY();
                        // isRecored makes sure startY is taken only once per gesture, and only
                        // when the list is at its top.
                        if (firstItemIndex == 0 && !isRecored) {
                            isRecored = true;
                            startY = (int) event.getY();
                        }

                        // Unless a refresh is running, touch-down clears the header padding and
                        // sets the visible height to 0, using SCROLLBACK_HEADER's value as a
                        // height.
                        if (state != REFRESHING && state != LOADING) {
                            headView.setPadding(0, 0, 0, 0);
                            setVisiableHeight(headViewInner, SCROLLBACK_HEADER);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        mLastY = -1; // reset
                        switch (state) {
                            // 下拉刷新超过临界值
                            case RELEASE_TO_REFRESH:
                                state = REFRESHING;
                                changeHeaderViewByState();
                                // Shrinks the header from its pulled height to mHeaderViewHeight
                                // so the refreshing row stays visible. The listener is called only
                                // after SCROLL_DURATION, when that animation has finished.
                                resetHeaderHeight(true);
                                // call the listener user registered.
                                postDelayed(new Runnable() {
                                    public void run() {
                                        onRefresh();
                                    }
                                }, SCROLL_DURATION);
                                break;
                            case PULL_TO_REFRESH:
                                state = DONE;
                                changeHeaderViewByState();
                                resetHeaderHeight(false);
                                break;
                            case REFRESHING:
                                // If the user pulls further during a refresh, release brings the
                                // header back to its full height rather than to 0.
                                if (getVisiableHeight(headViewInner) > mHeaderViewHeight)
                                    resetHeaderHeight(true);
                                break;
                            case DONE:
                                resetHeaderHeight(false);
                                break;
                        }
                        // Clearing these lets the next gesture record a new startY and begin
                        // without the reverse-arrow flag.
                        isRecored = false;
                        isBack = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // startY and tempY use list-relative y to decide the direction. deltaY
                        // uses raw screen y, because the list content moves while the header
                        // grows.
                        int tempY = (int) event.getY();
                        if (!isRecored && firstItemIndex == 0) {
                            isRecored = true;
                            startY = tempY;
                        }
                        float deltaY = event.getRawY() - mLastY;
                        mLastY = event.getRawY();
                        if (isRecored) {
                            if (state != REFRESHING && state != LOADING) {
                                // The checks run in order, so one move can move from RELEASE to
                                // PULL or from PULL to RELEASE against mHeaderViewHeight. DONE
                                // only moves to PULL when the finger is below where it started.
                                if (state == RELEASE_TO_REFRESH) {
                                    if ((getVisiableHeight(headViewInner) < mHeaderViewHeight)) {
                                        state = PULL_TO_REFRESH;
                                        // isBack tells changeHeaderViewByState to play the reverse
                                        // arrow animation, because the pull went past the
                                        // threshold and then came back.
                                        isBack = true;
                                        changeHeaderViewByState();
                                    }
                                }
                                if (state == PULL_TO_REFRESH) {
                                    if ((getVisiableHeight(headViewInner) > mHeaderViewHeight)) {
                                        state = RELEASE_TO_REFRESH; // 已经到达header的足够高度
                                        changeHeaderViewByState();
                                    }
                                }

                                if (state == DONE) {
                                    if (tempY - startY > 0) {
                                        state = PULL_TO_REFRESH;
                                        changeHeaderViewByState();
                                    }
                                }
                            }
                        }

                        // The header grows on a downward move, or changes in either direction once
                        // it is already open. A move up therefore shrinks it, while a move up on a
                        // closed header scrolls the list as usual.
                        if (mScroller.isFinished() && getFirstVisiblePosition() == 0) {
                            if (getVisiableHeight(headViewInner) > 0 || deltaY > 0) {
                                updateHeaderHeight(deltaY / OFFSET_RADIO);
                            }
                        }
                        break;
                }
            }
        }

        return super.onTouchEvent(event);
    }

    private void changeHeaderViewByState() {
        switch (state) {
            case RELEASE_TO_REFRESH:
                arrowImageView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                title.setVisibility(View.VISIBLE);
                arrowImageView.clearAnimation();
                arrowImageView.startAnimation(animation);
                title.setText("\u677e\u5f00\u5373\u53ef\u5237\u65b0");
                break;
            case PULL_TO_REFRESH:
                progressBar.setVisibility(View.GONE);
                title.setVisibility(View.VISIBLE);
                arrowImageView.clearAnimation();
                arrowImageView.setVisibility(View.VISIBLE);
                headView.invalidate();

                if (isBack) {
                    isBack = false;
                    arrowImageView.clearAnimation();
                    arrowImageView.startAnimation(reverseAnimation);
                    title.setText("\u4e0b\u62c9\u53ef\u4ee5\u5237\u65b0");
                } else {
                    title.setText("\u4e0b\u62c9\u53ef\u4ee5\u5237\u65b0");
                }

                break;
            case REFRESHING:
                progressBar.setVisibility(View.VISIBLE);
                arrowImageView.clearAnimation();
                arrowImageView.setVisibility(View.GONE);
                title.setText("\u6b63\u5728\u5237\u65b0...");
                // Marks that onRefreshComplete should show the last-update line and switch the
                // header to the with-date height.
                isSecondPullDown = true;
                break;
            case DONE:
                progressBar.setVisibility(View.GONE);
                arrowImageView.clearAnimation();
                // Resets the arrow image and the title to show that the refresh has finished.
                arrowImageView.setImageResource(R.drawable.pull_listview_arrow);
                title.setText(R.string.textview_pull_down_refresh_finished);
                break;
        }
    }

    private void onRefresh() {
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    /**
     * Must be called by the client after its refresh work ends; it is the only way out of
     * REFRESHING. It stamps the current time into the last-update text and animates the header
     * back to 0.
     */
    public void onRefreshComplete() {
        state = DONE;
        if (!isConversationList) {
            // On a normal list the date line is shown and mHeaderViewHeight becomes the with-date
            // height. The inner layout is resized to match, so later pulls need to go further to
            // reach the threshold.
            if (isSecondPullDown) {
                lastUpdate.setVisibility(View.VISIBLE);
                measureView(headView);
                isSecondPullDown = false;
                mHeaderViewHeight = isSecondPullDown ? mHeaderViewHeightNoDate
                                                     : mHeaderViewHeightWithDate;
                ViewGroup.LayoutParams params =
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                mHeaderViewHeight);
                headViewInnner.setLayoutParams(params);
                headView.invalidate();
            }
        }

        lastUpdate.setText("\u6700\u540e\u66f4\u65b0\u65f6\u95f4 " + getLastUpdadeTime());
        changeHeaderViewByState();
        resetHeaderHeight(false);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Fills in the last-update text with the current time before any refresh has happened.
        lastUpdate.setText("\u6700\u540e\u66f4\u65b0\u65f6\u95f4 " + getLastUpdadeTime());
        super.setAdapter(adapter);
    }
    
    /**
     * change headview's background
     */
    public void setTimeViewVisible() {
        // Unlike the colour set in init, this one has a full alpha byte. It also marks the list as
        // a conversation list for onRefreshComplete.
        headView.setBackgroundColor(0xffdddddd);
        isConversationList = true;
    }

    private String getLastUpdadeTime() {
        // Gives the 24-hour hour and minute in the default locale and time zone, for example
        // 14:05. A new formatter is created on each call.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(new Date(System.currentTimeMillis()));

    }

    public void setPullUp(boolean isPullUp) {
        this.isPullUp = isPullUp;
    }

    public void setPullupHandler(Handler pullupHandler) {
        this.pullupHandler = pullupHandler;
    }

    @Override
    public void computeScroll() {
        // Runs during drawing. While the scroller is active, each frame copies its current y into
        // the header height and asks for another frame until the animation ends.
        if (mScroller.computeScrollOffset()) {
            if (mScrollBack == SCROLLBACK_HEADER) {
                setVisiableHeight(headViewInner, mScroller.getCurrY());
            }
            postInvalidate();
        }
        super.computeScroll();
    }

    private void updateHeaderHeight(float delta) {
        // The float delta is cut to an int, so very small moves add nothing. setSelection(0) keeps
        // the growing header pinned at the top of the list.
        int newHeight = (int) delta + getVisiableHeight(headViewInner);
        setVisiableHeight(headViewInner, newHeight);
        setSelection(0); // scroll to top each time
    }

    private int getVisiableHeight(View view) {
        // The visible height is the layout-params height of headViewInner, so the cast requires
        // those params to be LinearLayout.LayoutParams.
        return ((LinearLayout.LayoutParams) view.getLayoutParams()).height;
    }

    private void setVisiableHeight(View view, int height) {
        // Negative heights are clamped to 0, so a move up cannot give the header a negative size.
        if (height < 0) {
            height = 0;
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
        lp.height = height;
        view.setLayoutParams(lp);
    }

    private void resetHeaderHeight(boolean isRefresh) {
        int height = getVisiableHeight(headViewInner);
        if (isRefresh) {
            // With refresh set, the header scrolls to mHeaderViewHeight; for example, from 200
            // with a threshold of 120 the dy is -80. Otherwise dy is minus the height, so it ends
            // at 0. The invalidate call starts computeScroll.
            mScroller.startScroll(0, height, 0, -(height - mHeaderViewHeight), SCROLL_DURATION);
        } else {
            mScroller.startScroll(0, height, 0, height * (-1), SCROLL_DURATION);
        }
        invalidate();
    }

    public interface OnRefreshListener {
        public void onRefresh();
    }
}
