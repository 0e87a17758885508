/*
 * Lays an image layer under a scrolling content layer and stretches the view when the user drags
 * down past the top of the content. onFinishInflate takes the two children, the inner scroll view
 * and the space holder, and a layout listener derives how far the image may move and the pull
 * distance at which image and content start moving one to one. While the content scrolls normally,
 * the image wrapper copies its offset. When the inner view sits at its top and the finger pulls
 * down, dispatchTouchEvent moves the content wrapper and, more slowly, the image wrapper itself.
 * On release two Scrollers, advanced in computeScroll, bring both wrappers back to zero and the
 * listener is told.
 */
package cn.com.prinofen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.Scroller;

import cn.com.prinofen.PrinofenLog;

/**
 * 联系人交互界面中图片随内容下拉而拉伸的滚动视图。
 * 
 */
public class ContactInfoScrollView extends FrameLayout {
	private static final String TAG = "ContactInfoScrollView";
	private Context mContext;
	private View mImageView;
	private ContactInfoInnerScrollView mContentView;
	private ViewGroup mImageWrapper;
	private ViewGroup mContentWrapper;
	
	/**
	 * First child of the inner scroll view's first child; its height, set against the image's
	 * bottom edge, gives mImageDownRange.
	 */
	private View mSpaceHolder;
	
	/**
	 * Y of the previous touch event in this view's coordinates; each move measures its step from
	 * here.
	 */
	private float mLastY;
	private float mTouchY;
	
	/**
	 * Animate the image wrapper and the content wrapper back to offset 0 after release;
	 * computeScroll steps both of them.
	 */
	private Scroller mImageScroller;
	private Scroller mContentScroller;
	
	private OnScrollBackListener onScrollBackListener;
	
	/**
	 * 移动距离与图片拉伸高度的比例。
	 */
	private int mRate;
	/**
	 * 放置图片的容器所能下拉的最大距离。
	 */
	private int mImageDownRange;
	/**
	 * 放置内容的容器与放置图片的容器共同下拉的临界距离。
	 */
	private int mDividingDistance;
	/**
	 * 图片是否可以跟随内容的滚动而滚动。默认为是。
	 */
	private boolean mIsImageFollowContent;
	
	public ContactInfoScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public ContactInfoScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ContactInfoScrollView(Context context) {
		this(context, null);
	}
	
	/**
	 * 结束从XML文件中初始化操作，初始化成员变量。
	 */
	protected void onFinishInflate() {
		PrinofenLog.log(TAG, "onFinishInflate...");
		// The rate must stay above 1, because the dividing distance divides by mRate - 1 and a
		// rate of 1 would divide by zero.
		mRate = 2;
		mIsImageFollowContent = true;
		
		int childCount = getChildCount();
		PrinofenLog.log(TAG, "childCount = " + childCount);
		// Index 0 must be the image wrapper, whose first child is the image, and index 1 the
		// content wrapper.
		if(childCount != 2){
			throw new InflateException("ContactInfoScrollView类所制定的布局中，该控件只能有两个子控件。");
		}
		
		mImageScroller = new Scroller(mContext);
		mContentScroller = new Scroller(mContext);
		
		mImageWrapper = (ViewGroup) this.getChildAt(0);
		mImageView = mImageWrapper.getChildAt(0);
		mContentWrapper = (ViewGroup) this.getChildAt(1);
		
		/*
		 * 目前只针对联系人信息交互界面xml文件布局进行初始化。其他内容暂不可滚动。
		 */
		mContentView = (ContactInfoInnerScrollView) mContentWrapper.getChildAt(0);
		// The casts require the content wrapper's first child to be a ContactInfoInnerScrollView
		// whose first child is a ViewGroup; any other tree fails here with ClassCastException.
		mSpaceHolder = ((ViewGroup)mContentView.getChildAt(0)).getChildAt(0);
		
		// Child sizes are only known after layout, so both distances are recomputed on every
		// global layout pass instead of here.
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				/*
				 * 采用分割线的位置来记录内容区域透明空间的高度。
				 */
				mImageDownRange = (mImageView.getHeight() + mImageView.getTop() 
						- mSpaceHolder.getHeight());
				// The integer division happens before 0.5 is added, so the result truncates: mRate
				// 2 and a range of 100 give 200, and mRate 3 gives 300 / 2 = 150. At this
				// distance, distance / mRate equals distance - mImageDownRange, so the image
				// offset stays continuous when dispatchTouchEvent switches formulas.
				mDividingDistance = (int) (mRate * mImageDownRange / (mRate - 1) + 0.5);
				
				PrinofenLog.log(TAG, "mImageDownRange=" + mImageDownRange 
						+ "; mDividingDistance=" + mDividingDistance);
			}
		});
		
		/*
		 * 对内部ScrollView还有图片容器设置监听，使后者跟随前者进行接受性滚动。
		 */
		if(mIsImageFollowContent){
			// The image wrapper copies the inner view's offset exactly, so image and content
			// scroll together at the same speed.
			mContentView.setOnScrollChangedListener(new ContactInfoInnerScrollView.OnScrollChangedListener() {
				
				@Override
				public void onScrollChanged(int l, int t, int oldl, int oldt) {
					mImageWrapper.scrollTo(l, t);
				}
			});
		}
		
		super.onFinishInflate();
	}
	
	/**
	 * 设置移动距离与图片拉伸高度的比例，增大该比例可以显著提供效果。
	 * 默认为2，该值必须大于1。
	 * @param rate 大于1的比例。过小的数值意味着不会产生效果。
	 */
	public void setRate(int rate) {
		mRate = rate;
	}
	
	/**
	 * 设置用于缩放显示的图片的视图对象。
	 * @param imageView 缩放显示图片的视图对象。<br/>
	 * 该对象必须是FrameLayout视图的子视图，且该视图的直接父视图，
	 * 只能包含一个子视图（否则无法正常工作）
	 */
	public void setImageView(View imageView) {
		mImageView = imageView;
	}

	/**
	 * 设置滚动视图中的透明空间视图对象。
	 * @param spaceHolder 滚动视图中位于内容区域中的透明空间视图对象。
	 * 该对象必须是FrameLayout视图的对象的定义滚动内容区域部分的视图树中的视图。
	 * 
	 * 提示：scrollview中的第一个子视图，且可以放置任意控件
	 */
	public void setSpaceHolder(View spaceHolder) {
		mSpaceHolder = spaceHolder;
	}

	/**
	 * 设置用于用户交互的滚动视图对象。
	 * @param contentView 作为用户交互区域的滚动视图对象。<br/>
	 * 该对象必须是FrameLayout视图的子视图，且该视图的直接父视图，
	 * 只能包含一个子视图（否则无法正常工作）
	 */
	public void setContentView(ContactInfoInnerScrollView contentView) {
		mContentView = contentView;
	}
	
	/**
	 * 设置放置显示图片容器的视图对象。
	 * @param imageWrapper 放置显示图片容器的视图对象。<br/>
	 * 该对象必须是FrameLayout视图的子视图，而且盛放容器视图必须是
	 * 包含且仅包含一个子视图（否则无法正常工作）
	 */
	public void setImageWrapper(ViewGroup imageWrapper) {
		mImageWrapper = imageWrapper;
	}

	/**
	 * 设置放置交互界面容器的视图对象。
	 * @param contentWrapper 放置与用户进行交互部位容器的视图对象。<br/>
	 * 该对象必须是FrameLayout视图的子视图，而且盛放容器视图必须是
	 * 包含且仅包含一个子视图（否则无法正常工作）
	 */
	public void setContentWrapper(ViewGroup contentWrapper) {
		mContentWrapper = contentWrapper;
	}
	
	/**
	 * 设置滚动返回时进行回调的监听器。
	 */
	public void setOnScrollBackListener(OnScrollBackListener listener){
		onScrollBackListener = listener;
	}
	
	/**
	 * Installs or removes the same copying listener at runtime. It dereferences mContentView, so
	 * it belongs after inflation.
	 */
	public void setIsImageFollowContent(boolean isfollow){
		if(isfollow){
			mContentView.setOnScrollChangedListener(new ContactInfoInnerScrollView.OnScrollChangedListener() {
				
				@Override
				public void onScrollChanged(int l, int t, int oldl, int oldt) {
					mImageWrapper.scrollTo(l, t);
				}
			});
			
		}else{
			mContentView.setOnScrollChangedListener(null);
		}
	}
	
	/**
	 * 拦截并处理触摸事件的方法。
	 * @param ev 将被处理的触摸事件。
	 * @return true表示事件处理完毕，false表示该事件用户没有处理完毕。
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch(ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// Only Y is kept, so the first move measures its step from the press point.
			mLastY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			/*
			 * 回滚
			 */
			if(-mContentWrapper.getScrollY() != 0){
				PrinofenLog.log(TAG, "when ACTION_UP " + "mImageWrapper.getScrollY()="
						 + mImageWrapper.getScrollY() + " and mContentWrapper.getScrollY()=" 
						 + mContentWrapper.getScrollY());
				
				// Each scroller runs from its current offset to 0. The image takes twice its
				// distance in milliseconds and the content takes its distance, so an image offset
				// of -60 returns in 120 ms and a content offset of -150 returns in 150 ms.
				mImageScroller.startScroll(0, mImageWrapper.getScrollY(), 0, 
						 -mImageWrapper.getScrollY(), Math.abs(mImageWrapper.getScrollY()) * 2);
				mContentScroller.startScroll(0, mContentWrapper.getScrollY(), 0, 
						 -mContentWrapper.getScrollY(), Math.abs(mContentWrapper.getScrollY()));
				
				/*
				 * 开始回滚之后，进行回调。
				 */
				if(onScrollBackListener != null){
					// No animation frame has run yet, so the listener receives the offsets at
					// release rather than zeros.
					onScrollBackListener.onScrollBack(mContentWrapper.getScrollY(),
							mImageWrapper.getScrollY());
				}
				
				postInvalidate();
				// Consuming the release keeps children from acting on the end of a pull.
				return true;
			}else{
				break;
			}
		case MotionEvent.ACTION_MOVE:
			PrinofenLog.log(TAG, "mContentView.getScrollY()" + mContentView.getScrollY());
			PrinofenLog.log(TAG, "mContentWrapper.getScrollY()=" 
					+ mContentWrapper.getScrollY() + "; mImageWrapper.getScrollY()="
					+ mImageWrapper.getScrollY());
			
			mTouchY = ev.getY();
			// The finger step is damped to two fifths and is positive when moving down: a 50-pixel
			// drag moves the content 20 pixels.
			float length = (mTouchY - mLastY) * 2 / 5;
			mLastY = mTouchY;
			
			/*
			 * 当内部ScrollView滚动到头并且设置的有边界效果的时候，移动差值并不会遭改变。
			 * 故同样需要限制对该容器的移动。否则当内部ListView滚动到头和尾的时分别会有一个
			 * 明显的拉伸刷新效果。
			 */
			if((mContentView.getScrollY() <= 0 && length > 0) || mContentWrapper.getScrollY() < 0){
				int distanse = mContentWrapper.getScrollY();
				/*
				 * 处理内容容器移动之后下拉距离为整数的临界情况。
				 */
				if(length < distanse){
					length = distanse;
				}
				mContentWrapper.scrollBy(0, (int) -length);
				
				// distanse is the offset before this step. Up to the dividing distance the image
				// moves at 1/mRate of the content: with mRate 2 and distanse -100, -50 + 0.5
				// truncates to -49. Beyond it the image moves pixel for pixel: with a range of 100
				// and a dividing distance of 200, distanse -250 gives -150.
				if(distanse >= -mDividingDistance){
					mImageWrapper.scrollTo(0, (int) (distanse / mRate + 0.5));
				}else{
					mImageWrapper.scrollTo(0, distanse + mImageDownRange);
				}
				
				// Returning true keeps the move from children, so the inner view does not scroll
				// during a pull.
				return true;
			}
			break;
		}
		
		
		// 也有可能是其他控件接管了触摸事件处理。
        return super.dispatchTouchEvent(ev);
	}
	
    /**
     * Runs while drawing; each running scroller sets its wrapper's offset and asks for another
     * frame until it finishes.
     */
    @Override
    public void computeScroll() {
        // 先检查mScroller是否已经结束了 然后判断 是否返回真
        if (mContentScroller.computeScrollOffset()) {
            // 滚动到当前的位置
            mContentWrapper.scrollTo(0, mContentScroller.getCurrY());
            postInvalidate();
        }
        if(mImageScroller.computeScrollOffset()){
        	mImageWrapper.scrollTo(0, mImageScroller.getCurrY());
        	postInvalidate();
        }
        
        super.computeScroll();
    }
    
    /**
     * 当联系人交互界面开始回滚时需要进行的回调操作。
     */
    public interface OnScrollBackListener{
    	/**
    	 * Receives the content and image wrapper offsets as they were at release.
    	 */
    	public void onScrollBack(int contentScrollY, int imageScrollY);
    }
}
