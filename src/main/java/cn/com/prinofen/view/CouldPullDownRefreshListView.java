/*
 * Extends ListView with a pull-to-refresh header. init inflates the header, records its measured
 * height and collapses its inner container to zero height before adding it as the list's header
 * row. Once a listener is set, onTouchEvent tracks drags at the top of the list, grows the
 * container with the finger and moves through DONE, PULL_To_REFRESH, RELEASE_To_REFRESH and
 * REFRESHING, with changeHeaderViewByState updating the hint. On release, resetHeaderHeight starts
 * a Scroller whose Y computeScroll writes back as the container height, opening it for a refresh
 * or closing it. onRefreshComplete closes it when the caller's work is done.
 */
package cn.com.prinofen.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import cn.com.prinofen.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * An extension of the ListView view, support refresh pull down列表控件。
 *
 */
public class CouldPullDownRefreshListView extends ListView implements
		AbsListView.OnScrollListener {
	private static final String TAG = "listview";

	private final static int RELEASE_To_REFRESH = 0;
	private final static int PULL_To_REFRESH = 1;
	private final static int REFRESHING = 2;
	private final static int DONE = 3;
	private final static int LOADING = 4;

	/**
	 * 实际的padding的距离与界面上偏移距离的比例。
	 */
	private final static int RATIO = 3;

	private LayoutInflater inflater;

	private LinearLayout headView;

	private TextView tipsTextview;
	private TextView lastUpdatedTextView;
	private ProgressBar progressBar;

	/**
	 * 用于保证startY的值在一个完整的touch事件中只被记录一次
	 */
	private boolean isRecored;

	/**
	 * Y within the list where the pull began; any move below it turns DONE into PULL_To_REFRESH.
	 */
	private int startY;
	/**
	 * First visible position reported by onScroll; 0 means the header row is on screen and a pull
	 * may start.
	 */
	private int firstItemIndex;

	/**
	 * Holds one of the state constants and starts as DONE.
	 */
	private int state;

	private boolean isBack;

	/**
	 * False until setonRefreshListener runs; while it is false, onTouchEvent leaves every touch to
	 * the list.
	 */
	private boolean isRefreshable;

	private OnRefreshListener refreshListener;

	/**
	 * 向上与向下的旋转动画。
	 */
	private RotateAnimation animation;
	private RotateAnimation reverseAnimation;

	private Scroller mScroller;
	/**
	 * Natural height of the header content; a pulled height above it means releasing will refresh.
	 */
	private int mHeaderViewHeight;
	private int mScrollBack;
	/**
	 * Finger movement is divided by this before it becomes header height, so a 36-pixel drag grows
	 * the header by 20.
	 */
	private static final float OFFSET_RADIO = 1.8f;

	/**
	 * 向上滚回顶部的动画时间（以毫秒为单位）。
	 */
	private static final int SCROLL_DURATION = 700; // scroll back duration
	private static final int SCROLLBACK_HEADER = 0;

	/**
	 * Raw screen Y of the previous event; -1 means no gesture is being tracked.
	 */
	private float mLastY = -1; // save event y

	/**
	 * @param context
	 *            The context to use.
	 */
	public CouldPullDownRefreshListView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * @param context The context
	 * @param attrs The attributes of the XML tag that is inflating the view.
	 */
	public CouldPullDownRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * headViewInnner keeps the fixed full height. headViewInner, declared next, is the container
	 * whose layout height changes to reveal more or less of the header.
	 */
	private RelativeLayout headViewInnner;
	private LinearLayout headViewInner;

	/**
	 * Initialize the ListView.
	 * 
	 * @param context
	 *            The context to use.
	 */
	private void init(Context context) {
		inflater = LayoutInflater.from(context);

		headView = (LinearLayout) inflater.inflate(
				R.layout.could_pull_down_refresh_head, this, false);

		headViewInner = (LinearLayout) headView
				.findViewById(R.id.head_contentLayout_headView);

		headViewInnner = (RelativeLayout) headView
				.findViewById(R.id.head_contentLayout);

		mScroller = new Scroller(context, new DecelerateInterpolator());

		progressBar = (ProgressBar) headView
				.findViewById(R.id.head_progressBar);
		tipsTextview = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView
				.findViewById(R.id.head_lastUpdatedTextView);

		// The header has no size before layout, so it is measured once here to learn its natural
		// height.
		measureView(headView);
		mHeaderViewHeight = headView.getMeasuredHeight();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				mHeaderViewHeight);
		headViewInnner.setLayoutParams(params);
		// Starts collapsed, so the header row takes no space until pulled.
		setVisiableHeight(headViewInner, 0);
		headView.invalidate();
		// 设置list的头部视图。
		addHeaderView(headView);
		// 设置列表的滚动监听器为本对象。
		setOnScrollListener(this);

		// Turns 180 degrees about its centre in 250 ms and keeps the end pose; the reverse turns
		// back in 200 ms.
		animation = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(250);
		animation.setFillAfter(true);

		reverseAnimation = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		reverseAnimation.setDuration(200);
		reverseAnimation.setFillAfter(true);

		state = DONE;
		isRefreshable = false;
	}

	public void onScroll(AbsListView view, int firstVisiableItem,
			int visibleItemCount, int totalItemCount) {
		firstItemIndex = firstVisiableItem;
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (isRefreshable ) {
			// While the header is animating, touches go straight to the list, so a new drag cannot
			// fight the animation.
			if(!mScroller.isFinished())
				return super.onTouchEvent(ev);
			// Covers gestures whose press did not pass through this method.
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			headView.setBackgroundColor(Color.parseColor("#d6d6d6"));
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:

				mLastY = ev.getRawY();

				// startY is taken at most once per gesture, and only with the list at its top.
				if (firstItemIndex == 0 && !isRecored) {
					isRecored = true;
					startY = (int) ev.getY();
				}
				// Outside a refresh, a press collapses the header at once and clears any leftover
				// height.
				if(state != REFRESHING && state != LOADING){
					headView.setPadding(0, 0, 0, 0);
					setVisiableHeight(headViewInner, 0);
				}
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				mLastY = -1; // reset
				switch (state) {
				case RELEASE_To_REFRESH:
					state = REFRESHING;
					changeHeaderViewByState();
					resetHeaderHeight(true);
					onRefresh();
					break;
				case PULL_To_REFRESH:
					state = DONE;
					changeHeaderViewByState();
					resetHeaderHeight(false);
					break;
				case REFRESHING:
					// During a refresh, a header pulled taller than its natural height springs
					// back to that height; a shorter one is left as it is.
					if(getVisiableHeight(headViewInner) > mHeaderViewHeight) {
						resetHeaderHeight(true);
					}
					break;
				case DONE:
					resetHeaderHeight(false);
					break;
				default:
					break;
				}
				// Clearing these lets the next gesture record a new start.
				isRecored = false;
				isBack = false;
				break;

			case MotionEvent.ACTION_MOVE:
				int tempY = (int) ev.getY();
				
				// 在列表位于顶部时记录起始位置。
				if (!isRecored && firstItemIndex == 0) {
					isRecored = true;
					startY = tempY;
				}
				// The step is measured in screen pixels and is positive when the finger moves
				// down.
				float delta = ev.getRawY() - mLastY;
				mLastY = ev.getRawY();
				// States change only while no refresh runs and a start point exists; comparing the
				// header height with mHeaderViewHeight chooses between the two pulled states.
				if (state != REFRESHING && isRecored && state != LOADING) {
					// 头部高度回落到原始高度以下，由松开刷新转为下拉刷新
					if (state == RELEASE_To_REFRESH
							&& getVisiableHeight(headViewInner) < mHeaderViewHeight) {
						state = PULL_To_REFRESH;
						changeHeaderViewByState();

					}
					// 头部高度超过原始高度，由下拉刷新转为松开刷新
					else if (state == PULL_To_REFRESH
							&& getVisiableHeight(headViewInner) > mHeaderViewHeight) {
						state = RELEASE_To_REFRESH;
						changeHeaderViewByState();
					}

					if (state == DONE && (tempY - startY) > 0) {
						state = PULL_To_REFRESH;
						changeHeaderViewByState();
					}
				}

				// 更新header的大小
				if (mScroller.isFinished() && getFirstVisiblePosition() == 0
						&& (getVisiableHeight(headViewInner) > 0 || delta > 0)) {
					updateHeaderHeight(delta
							/ OFFSET_RADIO);
				}
		
			default:

			}
		}
		return super.onTouchEvent(ev);
	}

	/**
	 *  在头部的状态切换的时候，进行视图样式的变化。
	 */
	private void changeHeaderViewByState() {
		// REFRESHING shows the progress bar; the other states hide it and show the hint text.
		switch (state) {
		case RELEASE_To_REFRESH:
			progressBar.setVisibility(View.GONE);
			tipsTextview.setVisibility(View.VISIBLE);
			lastUpdatedTextView.setVisibility(View.VISIBLE);

			tipsTextview.setText("松开刷新");
			break;
		case PULL_To_REFRESH:
			progressBar.setVisibility(View.GONE);
			tipsTextview.setVisibility(View.VISIBLE);
			lastUpdatedTextView.setVisibility(View.VISIBLE);
			// 是由RELEASE_To_REFRESH状态转变来的
			if (isBack) {
				isBack = false;
				tipsTextview.setText("下拉刷新");
			} else {
				tipsTextview.setText("下拉刷新");
			}
			break;

		case REFRESHING:

			progressBar.setVisibility(View.VISIBLE);
			tipsTextview.setText("正在刷新...");
			lastUpdatedTextView.setVisibility(View.VISIBLE);
			break;
		case DONE:

			progressBar.setVisibility(View.GONE);
			tipsTextview.setText("下拉刷新");
			lastUpdatedTextView.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * Setting a listener is what enables pulling; until then the header never opens.
	 */
	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
		isRefreshable = true;
	}

	/**
	 * 该接口用于操作外部中的刷新数据部分。另提供了一个设置子类监听器的方法。
	 */
	public interface OnRefreshListener {
		public void onRefresh();
	}

	/**
	 * Stamps the update time and closes the header. It touches views, so it belongs on the main
	 * thread.
	 */
	public void onRefreshComplete() {
		state = DONE;
		String date = new SimpleDateFormat("yyyy年MM月dd日  HH:mm").format(new Date());
		lastUpdatedTextView.setText("最近更新:" + date);
		changeHeaderViewByState();
		resetHeaderHeight(false);
	}

	/**
	 * Reached only on the switch from RELEASE_To_REFRESH to REFRESHING in onTouchEvent.
	 */
	private void onRefresh() {
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	/**
	 *  这个方法是根据结果的大小来决定，headerView的宽高（根据MeasureSpec）
	 */
	private void measureView(View child) {
		// A header without layout params is measured as match-parent wide and wrap-content tall.
		ViewGroup.LayoutParams params = child.getLayoutParams();

		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		int width = getChildMeasureSpec(0, 0, params.width);
		int height = params.height;
		int childMeasureSpec;
		// A positive fixed height is measured exactly; otherwise the height is left unconstrained,
		// so the header reports its natural height.
		if (height > 0) {
			childMeasureSpec = MeasureSpec.makeMeasureSpec(height,
					MeasureSpec.EXACTLY);
		} else {
			childMeasureSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}

		child.measure(width, childMeasureSpec);
	}
	
	/**
	 * Overloads setAdapter for BaseAdapter arguments, so the update time appears as soon as data
	 * is attached.
	 */
	public void setAdapter(BaseAdapter adapter) {
		String date = new SimpleDateFormat("yyyy年MM月dd日  HH:mm")
		.format(new Date());
		lastUpdatedTextView.setText("最近更新:" + date);
		super.setAdapter(adapter);
	}

	/**
	 *  为滚动刷新提供滚动条支持。
	 */
	@Override
	public void computeScroll() {
		// resetHeaderHeight starts the scroller at the current header height, so its current Y is
		// the height to apply on each frame.
		if (mScroller.computeScrollOffset()) {
			// mScrollBack is private and only read here, so it stays 0 and this branch runs every
			// time.
			if (mScrollBack == SCROLLBACK_HEADER) {
				setVisiableHeight(headViewInner, mScroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}
	
	/**
	 * 按照偏移量更新头部的可见高度。
	 * @param delta 高度的变化量。
	 */
	private void updateHeaderHeight(float delta) {
		// setVisiableHeight clamps the sum at 0, and setSelection keeps the header row in view
		// while it grows.
		int newHeigt = (int) delta
				+ getVisiableHeight(headViewInner);
		setVisiableHeight(headViewInner, newHeigt);
		setSelection(0); // scroll to top each time
	}

	private int getVisiableHeight(View view) {
		// Reads the height last requested through layout params, which setVisiableHeight changes
		// at once, instead of the measured height.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
		return params.height;
	}

	private void setVisiableHeight(View view, int height) {
		// A negative height from an upward drag or an overshooting animation becomes 0.
		if (height < 0)
			height = 0;
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
		params.height = height;
		view.setLayoutParams(params);
	}
	
	/**
	 * @param scrollToRefresh 向上打开或关闭的状态设定值。true表示打开刷新界面，
	 * false表示关闭该界面。
	 */
	private void resetHeaderHeight(boolean scrollToRefresh) {
		// Both branches animate over 700 ms with the decelerating interpolator: true runs from the
		// current height to mHeaderViewHeight, for example from 150 down to 100, and false runs
		// down to 0.
		int finalHeight = 0;

		// 初始化动画过渡的初始位置
		int scrollY = getVisiableHeight(headViewInner);
		if (scrollToRefresh) {
			finalHeight = mHeaderViewHeight;
			mScroller.startScroll(
					0,
					scrollY,
					0,
					finalHeight - scrollY,
					SCROLL_DURATION);
		} else {
			mScroller.startScroll(
					0,
					scrollY,
					0,
					scrollY*-1,
					SCROLL_DURATION);
		}

		invalidate();
	}

}
