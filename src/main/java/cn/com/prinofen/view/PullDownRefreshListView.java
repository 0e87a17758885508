/*
 * A ListView with a pull-down header: dragging down at the top grows an inner header area, and
 * that area's layout height drives a state machine (DONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH,
 * REFRESHING) that swaps the arrow, the progress bar and the title text. onTouchEvent relies on
 * the first visible position that onScroll records, and on release a Scroller animates the header
 * height, which computeScroll applies frame by frame. Releasing past the full header height calls
 * OnRefreshListener after 400 ms, and the caller must then call onRefreshComplete to return to
 * DONE and collapse the header. In pull-up mode, a Handler gets message 0 when scrolling stops at
 * the bottom. Pulling only works after setonRefreshListener or setisRefreshable(true), because
 * init leaves it off.
 */
package cn.com.prinofen.view;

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
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PullDownRefreshListView extends ListView implements AbsListView.OnScrollListener 
{

	/**
	 * Drag distance is divided by this, so a finger move of 90 px grows the header by 50 px, which
	 * gives the rubber-band feel.
	 */
	private static final float OFFSET_RADIO = 1.8f;
	private static final int RATIO = 2;
	private static final String TAG = "PullDownRefreshListView";
	/**
	 * Holds the listener given to setOnTouchListener; dispatchTouchEvent feeds it every event, so
	 * this class's own onTouchEvent still runs.
	 */
	private View.OnTouchListener mOnTouchListener;
	/**
	 * Outside scroll listener; the view registers itself with the superclass and forwards both
	 * callbacks here.
	 */
	private OnScrollListener onScrollListener;
	private Scroller mScroller;
	
	public final static int RELEASE_TO_REFRESH = 0;
	public final static int PULL_TO_REFRESH = 1;
	public final static int REFRESHING = 2;
	public final static int DONE = 3;
	public final static int LOADING = 4;
	//用于下拉刷新	
	private LayoutInflater inflater;
	/**
	 * headView is the header row added to the list; the drag resizes its child headViewInner,
	 * while headViewInnner keeps the fixed content height.
	 */
	private LinearLayout headView;
	
	private TextView lastUpdate;
	//用于下拉刷新
	private TextView title;
	//用于下拉刷新
	private ImageView arrowImageView;
	//用于下拉刷新 
	private ProgressBar progressBar;
	//用于下拉刷新 
	private RotateAnimation animation;
	//用于下拉刷新 
	private RotateAnimation reverseAnimation;
	
	// 用于保证startY的值在一个完整的touch事件中只被记录一次
	private boolean isRecored;
	//用于下拉刷新
	private int mHeaderViewHeight;
	//用于下拉刷新 
	private int mHeaderViewHeightWithDate;
	//用于下拉刷新 
	private int mHeaderViewHeightNoDate;
	//用于下拉刷新
	private int startY;
	//用于下拉刷新
	private boolean isBack;
	// 当前处理什么状态，可选值有 RELEASE_TO_REFRESH,PULL_TO_REFRESH,REFRESHING,DONE,LOADING;
	private int state;
	// true情况下才能下拉刷新
	private boolean isRefreshable;	
	/**
	 * Set by onScroll; a pull's start point is only recorded while this is 0.
	 */
	private int firstItemIndex;
	private OnRefreshListener refreshListener;
	private LinearLayout headViewInner;
	private RelativeLayout headViewInnner;
	private static final int SCROLL_DURATION = 400;//mScroller 滚动的时间。
	/**
	 * When true, onRefresh saves the top of a row into mTop and onRefreshComplete leaves the
	 * header open, so restoreScroll is the call that collapses it.
	 */
	private boolean isConversationPullDown = false;	

	/**
	 * Starts true so the first header uses the height without the date line; the first
	 * onRefreshComplete outside a conversation list switches to the taller height and clears this
	 * flag.
	 */
	private boolean isSecondPullDown = true;
	//判断是否是会话列表下拉刷新
	private boolean isConversationList = false;	

	private boolean isPullUp = false;
	
	private Handler pullupHandler = null;
	
	//上拉
	private int lastVisibleItem;
	private int mCount;
	private int mTop;
	
	public PullDownRefreshListView(Context context){
		super(context);
		init(context);
	}

	public PullDownRefreshListView(Context context, AttributeSet attrs){
		super(context, attrs);
		init(context);
	}

	public PullDownRefreshListView(Context context, AttributeSet attrs,
			int defStyle){
		super(context, attrs, defStyle);
		init(context);
	}
	
	public int getState()
	{
		return state;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l){
		this.onScrollListener = l;
	}	
	
	private void init(Context context) {
		this.setCacheColorHint(context.getResources().getColor(R.color.transparent));
		inflater = LayoutInflater.from(context);
		mScroller = new Scroller(context,new DecelerateInterpolator());
		headView = (LinearLayout) inflater.inflate(
				R.layout.pull_down_refresh_head_view, null);
		headView.setBackgroundColor(14540253);
		headViewInner= (LinearLayout) headView.findViewById(R.id.head_contentLayout_headView);
		headViewInnner=(RelativeLayout) headView.findViewById(R.id.head_contentLayout);
		arrowImageView = (ImageView) headView
		 				.findViewById(R.id.pull_listview_arrow);

		progressBar = (ProgressBar) headView
				.findViewById(R.id.head_progressBar);
		title = (TextView) headView.findViewById(R.id.head_title);
		lastUpdate = (TextView) headView.findViewById(R.id.head_lastUpdate);
		// 先调用onMeasure()方法，这样，无论child显示与否，都占位
		measureView(headView);
		// The header is measured once with the last-update line shown and once with it gone, so
		// both heights are known before either is needed.
		mHeaderViewHeightWithDate = headView.getMeasuredHeight();
		lastUpdate.setVisibility(View.GONE);
		measureView(headView);
		mHeaderViewHeightNoDate = headView.getMeasuredHeight();

		if(isSecondPullDown){
		mHeaderViewHeight=mHeaderViewHeightNoDate;
		}else{
		mHeaderViewHeight=mHeaderViewHeightWithDate;	
		}
		// The content layout gets a fixed height of mHeaderViewHeight, while headViewInner starts
		// at height 0 so the header begins hidden.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, mHeaderViewHeight);
		headViewInnner.setLayoutParams(lp);
		setVisiableHeight(headViewInner, 0);
		headView.invalidate();  
		addHeaderView(headView);
		// Registering on the superclass bypasses the overridden setOnScrollListener, so outside
		// listeners cannot displace the tracking that onScroll does.
		super.setOnScrollListener(this);

		// Flips the arrow up when entering RELEASE_TO_REFRESH; reverseAnimation flips it back, and
		// fill-after keeps each end angle.
		animation = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(300);
		animation.setFillAfter(true);

		reverseAnimation = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		reverseAnimation.setDuration(260);
		reverseAnimation.setFillAfter(true);

		state = DONE;
		isRefreshable = false;
		// sameHeightItem(false): a call of a vendor ListView that the platform ListView lacks; its rows may differ in height anyway.
		changeHeaderViewByState();
	}
	/**
	 * 测量控件。
	 * @param child
	 */
	private void measureView(View child){
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null)
		{
			p = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		// A positive height is measured exactly; otherwise an unspecified spec lets the header
		// report its natural content height.
		if (lpHeight > 0){
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (onScrollListener != null) {
			onScrollListener.onScrollStateChanged(view, scrollState);
		}
		
		// lastVisibleItem is one past the last visible position and the adapter count includes the
		// header. For example, first 15 plus 5 visible gives 20, which meets a count of 20, and
		// scroll state 0 is idle.
		if(isPullUp)
		{
			mCount = getAdapter().getCount();
			
			// 滚动停止且已到列表底部时通知加载更多
			if (lastVisibleItem >= mCount && scrollState==0)
			{
				if(pullupHandler != null)
				{
					pullupHandler.sendEmptyMessage(0);
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
		if (onScrollListener != null) {
			onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
		firstItemIndex = firstVisibleItem;
		
		lastVisibleItem = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void setOnTouchListener(View.OnTouchListener l){
		mOnTouchListener = l;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The outside listener's return value is ignored, and exceptions are logged and swallowed
		// so the list still gets the event.
		try {
			if (mOnTouchListener != null)
				mOnTouchListener.onTouch(this, ev);
		}
		catch (Exception e){
			PrinofenLog.error("PullDownRefreshList",e.toString());
		}
		return super.dispatchTouchEvent(ev);
	}


	public  void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
		// Giving a listener also turns pulling on.
		isRefreshable = true;
	}
	
	/**
	 * 设置是否允许刷新。
	 * @param isRefreshable
	 */
	public void setisRefreshable(boolean isRefreshable){
		this.isRefreshable=isRefreshable;
	}
	
	/**
	 * -1 means no previous raw Y is known; it is reset on up and cancel so the next gesture starts
	 * fresh.
	 */
	private float mLastY = -1;
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A down press reports the idle state, so the pull-up check also runs when the list is
		// touched while resting at the bottom.
		if (ev.getAction() == MotionEvent.ACTION_DOWN)
		{
			onScrollStateChanged(this, 0);
		}

		if (isRefreshable) {
			// Header handling is skipped while the Scroller is still animating the header height.
			if (mScroller.isFinished()==true){
				if (mLastY == -1){
					mLastY = ev.getRawY();
				}
				switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mLastY = ev.getRawY();
					// isRecored makes startY be taken once per gesture, and only when the top item
					// is showing.
					if (firstItemIndex == 0 && !isRecored) {
	
						isRecored = true;
						startY = (int) ev.getY();
					}
					// Outside a refresh, each new press collapses the header at once.
					if (state != REFRESHING && state != LOADING) {
						headView.setPadding(0, 0, 0, 0);
	
						setVisiableHeight(headViewInner, 0);
					}
	
					break;
	
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					mLastY = -1;
					switch (state) {
					case RELEASE_TO_REFRESH:
	
						// Releasing past the threshold starts the refresh, animates the header
						// back to its full content height, and calls the listener after 400 ms,
						// matching SCROLL_DURATION.
						state = REFRESHING;
	
						changeHeaderViewByState();
						resetHeaderHeight(true);
						postDelayed(new Runnable() {
							@Override
							public void run() {
								onRefresh();
							}
						},400);
						break;
	
					case PULL_TO_REFRESH:
	
						state = DONE;
	
						changeHeaderViewByState();
						resetHeaderHeight(false);
						break;
	
					case REFRESHING:
						// During a refresh, a release only shrinks the header when it was dragged
						// taller than its content, and then only back to mHeaderViewHeight.
						if(getVisiableHeight(headViewInner)>mHeaderViewHeight){
							resetHeaderHeight(true);
						}
						break;
	
					case DONE:
						resetHeaderHeight(false);
						break;
	
					default:
						break;
					}
	
					isRecored = false;
					isBack = false;
	
					break;
	
				case MotionEvent.ACTION_MOVE:
					
					int tempY = (int) ev.getY();
					if (!isRecored && firstItemIndex == 0) {
	
						isRecored = true;
						startY = tempY;
					}
					// Positive when the finger moves down since the last event.
					float offset = ev.getRawY() - mLastY;
					mLastY = ev.getRawY();
					
					if (isRecored && state != REFRESHING && state != LOADING) {
	
						// The threshold is mHeaderViewHeight: with a 60 px header, 61 visible px
						// turns PULL into RELEASE and sets isBack, and dropping back below 60
						// turns it back and plays the reverse flip.
						if (state == RELEASE_TO_REFRESH) {
	
							// 往上推了，推到了屏幕足够掩盖head的程度，但是还没有推到全部掩盖的地步
							
							if ( getVisiableHeight(headViewInner)<mHeaderViewHeight) {
	
								state = PULL_TO_REFRESH;
	
								changeHeaderViewByState();
							}
	
						}
	
						if (state == PULL_TO_REFRESH) {
	
							// 往下拉了，或者还没有上推到屏幕顶部掩盖head的地步
							
							if ( getVisiableHeight(headViewInner)>mHeaderViewHeight) {
	
								state = RELEASE_TO_REFRESH;
								isBack = true;
	
								changeHeaderViewByState();
	
							}
	
						}
	
						if (state == DONE) {
	
							// From DONE, any move below the recorded startY begins a pull.
							if (tempY - startY > 0) {
	
								state = PULL_TO_REFRESH;
	
								changeHeaderViewByState();
	
							}						
	
						}
	
					}
	
					// update headView size
					if (mScroller.isFinished()) 
					
					{
						// 以下实现了下拉的时候有橡皮筋的效果，如果是上推，那么headView就撑不开了
						if (getFirstVisiblePosition() == 0 && (getVisiableHeight(headViewInner)> 0 || offset > 0)) 
						{
							// The header only grows at the top of the list, when it is already
							// open or the finger moves down; upward moves shrink it, and
							// setVisiableHeight clamps the height at 0.
							updateHeaderHeight(offset / OFFSET_RADIO);
						}
					}
	
					break;

				default:
					break;
				}
			}
		}

		return super.onTouchEvent(ev);
	}
		
	private void changeHeaderViewByState() {

		switch (state) {
		case RELEASE_TO_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			title.setVisibility(View.VISIBLE);

			arrowImageView.clearAnimation();
			arrowImageView.startAnimation(animation);
			title.setText("松开即可刷新");
			break;

		case PULL_TO_REFRESH:
			progressBar.setVisibility(View.GONE);
			title.setVisibility(View.VISIBLE);

			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.VISIBLE);

			headView.invalidate(); // View.invalidate():请求view树重画
			// isBack is only set on entering RELEASE_TO_REFRESH, so the reverse flip plays only
			// when returning from that state.
			if (isBack) {
				isBack = false;
				arrowImageView.clearAnimation();
				arrowImageView.startAnimation(reverseAnimation);
				title.setText("下拉可以刷新");
			} else {
				title.setText("下拉可以刷新");
			}
			break;
		case REFRESHING:
			progressBar.setVisibility(View.VISIBLE);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.GONE);

			title.setText("正在刷新...");
			break;
		case DONE:
			progressBar.setVisibility(View.GONE);
			arrowImageView.clearAnimation();
			arrowImageView.setImageResource(R.drawable.pull_listview_arrow);
			title.setText(R.string.textview_pull_down_refresh_finished);
			break;
		}
	}

	private void onRefresh() {
		
		if (refreshListener != null){
			refreshListener.onRefresh();
		}
		if(isConversationPullDown){
			// Child 1 is the first row below the header when the list sits at the top; its top is
			// used later by restoreScroll.
			View v = getChildAt(1);
			mTop = (v == null) ? 0 : v.getTop();
		}
	}

	public void onRefreshComplete() {
		state = DONE;
		// Conversation lists keep the shorter header without the date line; other lists switch
		// once to the taller one on the first completion.
		if(!isConversationList){					//如果是会话列表，头文件的高度为没有时间的头文件
			if(isSecondPullDown){					//如果是第二次刷新，此后越过if语句。
				lastUpdate.setVisibility(View.VISIBLE);
				measureView(headView);							//测量后，header的高度变了，但是它的高度数据还没更新。
				isSecondPullDown=false;
				mHeaderViewHeight=mHeaderViewHeightWithDate;
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, mHeaderViewHeight);			
				headViewInnner.setLayoutParams(lp);								
				headView.invalidate(); 						//调完setLayoutParams还要调用invalidate()就可以实现改变Layout高度了 
																			//请求view树重画		
			}
		}
		// The time is set on every completion, even while the line stays hidden.
		lastUpdate.setText("最后更新时间 "+ getLastUpdadeTime());
		changeHeaderViewByState();
		// Conversation pull-downs leave the header open here; restoreScroll collapses it.
		if(!isConversationPullDown){
			resetHeaderHeight(false);
		}
		
	}
	
	@Override
	public void setAdapter(ListAdapter adapter) {
		lastUpdate.setText("最后更新时间 "+ getLastUpdadeTime());
		super.setAdapter(adapter);
	}
	/**
	 * 设置当前页面是否是会话列表
	 */
	public void setTimeViewVisible(){
		headView.setBackgroundColor(-2236963);// 0xffdddddd
		isConversationList=true;
	}
	
	/**
	 * 在取到数据刷新页面后，移动到刷新之前用户看到的记录。
	 * @param mTop	oldview到ListView顶部的距离。
	 */
	public void restoreScroll(int section,int mTop){
		setVisiableHeight(headViewInner,0);
		// Adds the row top saved in onRefresh to the given offset, so a saved 60 plus 10 places
		// the row 70 px below the top.
		setSelectionFromTop(section,this.mTop+mTop);
	}
	
	/**
	 * 获取当前时间。
	 * @return HH:mm,简化模式的当前时间。
	 */
	private String getLastUpdadeTime(){
		// Only hours and minutes in 24-hour form, for example 14:05.
		return  new SimpleDateFormat("HH:mm").format(new Date(System.currentTimeMillis()));
	}

	public interface OnRefreshListener {
		public void onRefresh();
	}

	public void setPullUp(boolean isPullUp) {
		this.isPullUp = isPullUp;
	}
	public void setPullupHandler(Handler hander) {
		this.pullupHandler = hander;
	}
	//- - - - - - - - - - - -Scroller- -- - - - - - 
	//实现绵延效果
	@Override
	public void computeScroll() {
		// Each frame applies the Scroller's current Y as the header height, and postInvalidate
		// asks for the next frame until the scroll finishes.
		if (mScroller.computeScrollOffset()) {
			setVisiableHeight(headViewInner, mScroller.getCurrY());
			postInvalidate();
		}
		super.computeScroll();
	}
	private void updateHeaderHeight(float delta) {		
		int newHeight = (int) delta + getVisiableHeight(headViewInner);
		setVisiableHeight(headViewInner, newHeight);	
		// Keeps the list at position 0 so the growing header stays in view while dragging.
		setSelection(0);// scroll to top each time
	}
	
	private int getVisiableHeight(View view) {		
			// The layout height serves as the visible height; the view must carry
			// LinearLayout.LayoutParams or the cast fails.
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
			return lp.height;
	}
	
	private void setVisiableHeight(View view,int newHeight) {
		if(newHeight<0){
			newHeight=0;
		}
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)view.getLayoutParams();
		lp.height = newHeight;
		view.setLayoutParams(lp);
	}
	
	public void resetHeaderHeight(boolean release) {
		int currentHeight=getVisiableHeight(headViewInner);
		int now=currentHeight;
		if (release) {
			// Animates to the full content height: from 150 with a 60 px header, dy is -90 and the
			// scroll ends at 60.
			mScroller.startScroll(0, now,0,-(now-mHeaderViewHeight), SCROLL_DURATION);
		} else {
			// Animates the header down to 0.
			mScroller.startScroll(0, now,0, -currentHeight, SCROLL_DURATION);
		}
		
		invalidate();
		
	}

	public boolean isConversationPullDown() {
		return isConversationPullDown;
	}

	public void setConversationPullDown(boolean isConversationPullDown) {
		// Set before a refresh starts, since onRefresh and onRefreshComplete both read it.
		this.isConversationPullDown = isConversationPullDown;
	}

	/** The height of one contact row, measured by the adapter once the rows are laid out. */
	private int mMaxScroll;

	public void setMaxScroll(int maxScroll) {
		mMaxScroll = maxScroll;
	}


}
