/*
 * Wraps a ConnectListView to give it pull-to-refresh and an auto-load indicator. The list is
 * expected as child 1, behind the pull header this layout inserts at index 0.
 * onInterceptTouchEvent decides when a downward drag at the list's top is taken over. onTouchEvent
 * then moves the list, the header and any empty view together, flips the arrow as the
 * header-height threshold is crossed, and on release hands a distance to FlingRunnable. state
 * blocks touch during auto-load and marks a refresh; reverseHeader and reverseAutoload return it
 * to idle. When the list has only header and footer rows, an empty view is placed inside the
 * header holder.
 */
package cn.com.prinofen.connect.uni.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.prinofen.R;

/**
 * 所有下拉视图或是上拉加载更多布局集合的容器
 * 
 */
public class PullLayout extends FrameLayout implements
		ViewTreeObserver.OnGlobalLayoutListener, HoldTouchListener {

	/**下拉时间间隔*/
	private static final int DELAYTIME = 500;
	/**
	 * Values of currentState: REVERSE_FLIP_ANIMATION while the pull is short of the header height,
	 * FLING_ANIMATION once it is past it.
	 */
	final private int REVERSE_FLIP_ANIMATION = 2;
	final private int FLING_ANIMATION = 1;

	/**
	 * Several methods write the literal 0 for this same idle state.
	 */
	private static final int STATUS_IDEL = 0;
	private static final int STATUS_LOADING = 1;
	private static final int STATUS_BEGIN = 2;

	/**是否需要初始化视图*/
	private boolean isNeedInitView = true;

	private int state = STATUS_IDEL;
	/**
	 * 是否已下拉越过顶部
	 */
	boolean isOver = false;

	/**下拉头的高度，超过此距离松手时刷新*/
	private int limit = 0;
	/**
	 * 列表为空时添加的空白View
	 */
	private View addedEmptyView;
	/**在上拉加载时提示信息的空间*/
	private ViewGroup autoLoadLayout;
	/**
	 * 当前的空刷新View
	 */
	private View currentEmptyView;

	/** 定义手势事件 */
	private FlingRunnable flingRunnable;
	/**页面滚动的极限*/
	private int overLimit;
	/**
	 * List top recorded at release. It decides between a refresh fling and a close fling.
	 */
	private int overDistince;
	/** 箭头翻转动画 */
	private RotateAnimation flipAnimation;
	/** 箭头回转动画 */
	private RotateAnimation reverseFlipAnimation;
	ConnectListView contentView;

	private float lastMotionY;
	/**
	 * Sum of distanceY since ACTION_DOWN, compared with the negative touchSlop to start a pull.
	 */
	private float currentDis;
	/**
	 * lastMotionY minus the current Y: positive when the finger moves up, negative when it drags
	 * down.
	 */
	private float distanceY;
	/**默认空刷新View*/
	private DefaultEmptyView emptyView;
	/**用户指定的空刷新页面*/
	private int customEmptyViewId;
	/** 初始化下拉布局的视图 */
	private LayoutInflater layoutInflater;
	private ImageView headerImageView;
	/** 定义下拉刷新的布局 */
	private ViewGroup pullHoder;
	/**下拉头的内容布局*/
	private View pullContent;
	private ProgressBar headerLoadingProgressBar;
	/** 下拉刷新提示文字视图 */
	private TextView headerTextView;
	/** 拉动临界点 */
	private int touchSlop;
	/**表示上拉和下拉的状态*/
	private int currentState = REVERSE_FLIP_ANIMATION;

	public PullLayout(Context context) {
		super(context);
		init(context);
	}

	public PullLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * 回弹关闭下拉头
	 * 
	 * @param unit
	 */
	private void flingCloseHeader(int unit) {
		flingRunnable.fling(unit);
	}

	/**
	 * 默认回弹距离 两种提示界面保持一致
	 * 
	 * @param unit
	 */
	final void flingRefreshHeader(int unit) {
		// Passes only the overshoot past the header height. For example, top 150 with limit 100
		// flings by 50.
		flingRunnable.fling(unit - limit);
	}

	/**
	 * 预留自定义空白视图
	 * 
	 * @return
	 */
	private View getEmptyView() {
		View view;
		// A custom layout is inflated afresh on each call and given the uni_empty_view id, which
		// is how the findViewById checks elsewhere spot it. The default view is created once and
		// reused.
		if (customEmptyViewId != 0) {
			view = inflate(getContext(), customEmptyViewId, null);
			view.setId(R.id.uni_empty_view);
		} else {
			if (emptyView == null)
				emptyView = new DefaultEmptyView(getContext());
			view = emptyView.getView();
		}
		return view;
	}

	/**
	 * 初始化下拉头视图与动画
	 */
	private void init(Context context) {
		layoutInflater = LayoutInflater.from(context);
		pullHoder = (ViewGroup) layoutInflater.inflate(R.layout.uni_pull_header,
				null);
		// The holder's first child is the part moved by offsetChildren; the holder itself also
		// receives the empty view.
		pullContent = pullHoder.getChildAt(0);

		headerImageView = (ImageView) getViewById(pullContent,
				R.id.pull_header_img);
		headerTextView = (TextView) getViewById(pullContent,
				R.id.pull_header_txt);
		headerLoadingProgressBar = (ProgressBar) getViewById(pullContent,
				R.id.pull_header_progress);

		// 初始化变化动画
		flipAnimation = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipAnimation.setInterpolator(new LinearInterpolator());
		flipAnimation.setDuration(250);
		flipAnimation.setFillAfter(true);
		reverseFlipAnimation = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseFlipAnimation.setInterpolator(new LinearInterpolator());
		reverseFlipAnimation.setDuration(250);
		reverseFlipAnimation.setFillAfter(true);

		flingRunnable = new FlingRunnable(PullLayout.this);
		// Negated because downward drags give negative distanceY. For example, a scaled slop of 8
		// becomes -8.
		touchSlop = -ViewConfiguration.get(getContext()).getScaledTouchSlop();

		// Index 0 puts the header beneath the list and leaves the list at child 1, where
		// onAttachedToWindow looks for it.
		addView(pullHoder, 0);
	}

	/**
	 * 更新下拉时的头布局的显示状态
	 */
	final void showRefreshHeader() {
		// Marks loading, swaps the arrow (alpha 0) for the progress bar and asks the list for its
		// newest data. reverseHeader undoes this.
		state = STATUS_LOADING;
		headerLoadingProgressBar.setVisibility(VISIBLE);
		headerImageView.setAlpha(0);
		headerTextView.setText(R.string.uni_listview_header_txt_active);
		state = STATUS_LOADING;
		contentView.loadingNewest();
	}

	/**
	 * 加载时所显示的提示框
	 */
	public void beginAutoLoad(final ConnectListView listView) {
		// The progress layout is added only for lists that auto-load, but state becomes
		// STATUS_BEGIN either way. That blocks touch handling until reverseAutoload.
		if (listView.isAutoLoad()) {
			autoLoadLayout = (ViewGroup) layoutInflater.inflate(
					R.layout.uni_custom_progress, null);
			addView(autoLoadLayout);
		}
		state = STATUS_BEGIN;
		listView.loadAuto();
	}

	protected View getViewById(View parent, int resId) {
		return parent.findViewById(resId);
	}

	/** 回到加载中 */
	public void imitateAutoLoad() {
		// Only starts from idle; AutoLoadRunnable runs 500 ms later.
		if(state==STATUS_IDEL){
			postDelayed(new AutoLoadRunnable(this), DELAYTIME);
		}
	}

	/**
	 * 获取当前当前布局是否过界
	 * 
	 */
	public boolean isOver() {
		return isOver;
	}

	/**
	 * 预留接口，用于重新设置默认空View的描述内容
	 * 
	 * @param text
	 */
	public void modifyDefaultEmptyViewText(CharSequence text) {
		if (emptyView == null)
			emptyView = new DefaultEmptyView(getContext());
		emptyView.setText(text);
	}

	/**
	 * 是否需要拦截Touch事件
	 */
	@Override
	public boolean needHoldTouchEvent() {
		// Touch is held only while the pull is past the top and no load is running.
		return isOver && state == STATUS_IDEL;
	}

	/**
	 * 重写布局的偏移方法
	 * 
	 * @param offset
	 */
	public void offsetChildren(int offset) {
		// All three move by the same amount, so the header and empty view stay aligned with the
		// list's top edge.
		contentView.offsetTopAndBottom(offset);
		pullContent.offsetTopAndBottom(offset);
		if (currentEmptyView != null) {
			currentEmptyView.offsetTopAndBottom(offset);
		}
		invalidate();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The list must already be child 1 with an adapter set, since its adapter count is read
		// straight away.
		contentView = (ConnectListView) getChildAt(1);

		getViewTreeObserver().addOnGlobalLayoutListener(this);
		// 列表为空时添加空白视图
		if (isNeedInitView) {
			// Runs on the first attach only. A list whose item count equals its header plus footer
			// count has no data rows, so an empty view is added unless one is already present;
			// otherwise HeaderLoadRunnable runs after 500 ms.
			contentView.requestLayout();
			if (contentView.getAdapter().getCount() == contentView
					.getHeaderViewsCount() + contentView.getFooterViewsCount()) {
				if (pullHoder.findViewById(R.id.uni_empty_view) == null) {
					addedEmptyView = getEmptyView();
					pullHoder.addView(addedEmptyView);
				}
			} else {
				postDelayed(new HeaderLoadRunnable(this), DELAYTIME);
			}
			isNeedInitView = false;
		}
	}

	/**
	 * 获取pulllayout距离顶部的最大距离
	 */
	@Override
	public void onGlobalLayout() {
		// Header height becomes the refresh threshold and twice that the drag cap. The listener
		// stays registered until a nonzero height is measured, so a layout pass before the header
		// is sized is tried again.
		limit = pullContent.getMeasuredHeight();
		overLimit = (limit) * 2;
		if (limit > 0) {
			getViewTreeObserver().removeGlobalOnLayoutListener(this);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 不可在加载过程中滑动滚轮
		if(state==STATUS_BEGIN){
			// During auto-load neither intercept nor touch handling runs, so the list scrolls
			// normally.
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			lastMotionY = ev.getY();
			distanceY = 0;
			currentDis = 0;
			break;
		}
		case MotionEvent.ACTION_UP:
			break;
		case MotionEvent.ACTION_MOVE:
			// 表示滚动像素 滚动方向
			distanceY = lastMotionY - ev.getY();
			lastMotionY = ev.getY();
		}

		// Once over, every event is intercepted until the list top is back at or above 0 and the
		// finger moves up; then normal dispatch resumes.
		if (isOver) {
			// 回到顶部且反向滚动时交还事件
			if (contentView.getTop() <= 0 && distanceY >= 0) {
				isOver = false;
				return super.onInterceptTouchEvent(ev);
			}
			return true;

		} else if (contentView.getFirstVisiblePosition() == 0
				&& contentView.getChildAt(0).getTop() == 0) {
			// Only checked while the first row sits exactly at the top, with downward moves
			// summed. With touchSlop -8, moves of -5 then -4 give -9 and start the pull.
			currentDis += distanceY;
			if (currentDis < touchSlop) {
				currentDis = 0;
				isOver = true;
				// 拦截事件
				return true;
			}
		}
		// Refreshed on each event that is not intercepted, so offsetChildren moves whichever empty
		// view is present now.
		currentEmptyView = pullHoder.findViewById(R.id.uni_empty_view);
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * 在滑动过程中计算界面的位置
	 * 
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 不可在加载过程中滑动滚轮
		if(state==STATUS_BEGIN){
			return false;
		}
		// 表示滚动像素 滚动方向
		distanceY = lastMotionY - event.getY();
		// 某视图下移不可过度
		if (distanceY > contentView.getTop()) {
			// When moving up past the resting spot, top 20 with distanceY 30 gives an offset of
			// -21, leaving top at -1 so the next intercept sees top <= 0 and hands events back.
			// Otherwise, downward drags stop at overLimit and upward ones always apply. For
			// example, distanceY -10 gives (int) 9.5 = 9, and distanceY 3.2 gives (int) -3.7 = -3.
			offsetChildren(-contentView.getTop() - 1);
			// 不具备HEADER展示条件时，根据阻力划过一定距离位置
		} else if (contentView.getTop() < overLimit || distanceY > 0) {
			// 采取了机器四舍五入舍去法,接受范围为正负0.5
			offsetChildren((int) (-distanceY - 0.5f));
		}

		// 在非加载状态，且为RELEASE状态，且超过HEADER_HEIGHT状态时,信息变成"释放立即刷新"
		if (contentView.getTop() > limit && state == 0
				&& currentState == REVERSE_FLIP_ANIMATION) {
			// The arrow flips once per crossing of limit and only while idle. currentState keeps
			// the animation from restarting on every move.
			headerImageView.clearAnimation()
					;
			headerImageView.startAnimation(flipAnimation);
			headerTextView
					.setText(R.string.uni_listview_header_txt_pull);
			currentState = FLING_ANIMATION;
			// 提示信息变成"下拉刷新"状态
		} else if (contentView.getTop() < limit && state == 0
				&& currentState == FLING_ANIMATION) {
			headerImageView.clearAnimation();
			headerImageView.startAnimation(reverseFlipAnimation);
			headerTextView
					.setText(R.string.uni_listview_header_txt_default);
			currentState = REVERSE_FLIP_ANIMATION;
		}

		// 在释放事件内松手，要回弹到制定位置，根据位置加载数据，并显示加载中状态
		// 不在释放状态是时，回弹到初始位置
		if (event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_CANCEL) {
			overDistince = contentView.getTop();

			// Past the header height the overshoot is flung for a refresh; otherwise the whole top
			// distance is flung to close.
			if (overDistince > limit) {
				flingRefreshHeader(overDistince);
			} else {
				flingCloseHeader(overDistince);
			}
		}
		// Stored for the next move. Returns true every time so the drag stays with this layout.
		lastMotionY = event.getY();
		return true;
	}

	/**
	 * Only the view this layout created is removed, and restoreEmpterView adds that same instance
	 * back.
	 */
	public void removeEmpterView() {
		if (addedEmptyView != null) {
			pullHoder.removeView(addedEmptyView);
		}
	}

	public void restoreEmpterView() {
		if (addedEmptyView != null) {
			pullHoder.addView(addedEmptyView);
		}
	}

	/**
	 * 列表加载状态回归空闲状态
	 * 
	 */
	public void reverseAutoload() {
		// Back to idle. An empty view is added when the list still has no data rows; otherwise
		// ReverseAutoLoadRunnable runs after 500 ms.
		state = 0;
		removeView(autoLoadLayout);
		if (contentView != null) {
			contentView.requestLayout();
			if (contentView.getAdapter().getCount() == contentView
					.getHeaderViewsCount() + contentView.getFooterViewsCount()) {
				if (pullHoder.findViewById(R.id.uni_empty_view) == null) {
					addedEmptyView = getEmptyView();
					pullHoder.addView(addedEmptyView);
				}
			} else {
				postDelayed(new ReverseAutoLoadRunnable(this), DELAYTIME);
			}
			isNeedInitView = false;
		}
	}

	/**
	 * 列表加载状态回归空闲状态
	 * 
	 */
	public void reverseHeader() {
		// Restores the arrow, hides the progress bar and clears isOver. The empty view is dropped
		// when the list now has data rows; otherwise ReverseHeaderRunnable runs after 500 ms.
		state = 0;
		headerImageView.setVisibility(VISIBLE);
		headerImageView.setImageResource(R.drawable.uni_list_fresh_arrow);
		headerImageView.setAlpha(255);
		headerLoadingProgressBar.setVisibility(INVISIBLE);
		headerTextView.setText(R.string.uni_listview_header_txt_default);
		// 恢复默认值
		state = 0;
		isOver = false;
		ViewConfiguration.get(getContext()).getScaledFadingEdgeLength();

		if (pullHoder.findViewById(R.id.uni_empty_view) != null
				&& contentView.getAdapter().getCount() > contentView
						.getHeaderViewsCount()
						+ contentView.getFooterViewsCount()) {
			// 列表已有内容时移除空白视图
			pullHoder.removeView(pullHoder.findViewById(R.id.uni_empty_view));
		} else {
			postDelayed(new ReverseHeaderRunnable(this), DELAYTIME);
		}
		// Shifts everything by minus the list's top, so the list ends at top 0 with the header
		// hidden.
		offsetChildren(-contentView.getTop());
	}

	/**
	 *设置空刷新View
	 *
	 */
	public void setEmptyView(int resId) {
		// Read only when an empty view is created, so set it before the layout is attached. 0
		// means the default view is used.
		customEmptyViewId = resId;
	}

}
