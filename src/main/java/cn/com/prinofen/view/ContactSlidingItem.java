/*
 * Builds a list row whose content sits beside a button holder that the user reveals by dragging
 * sideways. The constructor taking a config value and a width inflates the row layout, sizes the
 * holder in pixels and scrolls to mHolderWidth, the resting offset that scrollback returns to. The
 * row handles no touches by itself: its owner forwards events to onRequireTouchEvent. That method
 * follows the finger between 0 and mHolderWidth and on release snaps to the nearer end, animated
 * by a Scroller that computeScroll advances.
 */
package cn.com.prinofen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import cn.com.prinofen.R;

/**
 * 联系人界面侧滑效果的条目类，侧滑后显示按钮操作视图。
 *
 */
public class ContactSlidingItem extends LinearLayout{
	/**
	 * 与内容具体呈现视图挂接并显示的容器。
	 */
	private RelativeLayout mViewContent;
	/**
	 * 放置侧滑显示视图的容器。LinearLayout才有{@code LinearLayout.LayoutParams}
	 * 或者可以理解为：重新设定高宽只能在LinearLayout.LayoutParams
	 */
	private LinearLayout mHolder;
	/**
	 * 侧滑视图的滑动器，以产生动画效果。
	 */
	private Scroller mScroller;
	/**
	 * 放置侧滑视图容器的宽度值。
	 */
	private int mHolderWidth = 249;
	
	/**
	 * 上次触摸事件触发时的横坐标值。
	 */
	private int mLastX = 0;
	
	/**
	 * Used for the Scroller and for inflation in initView.
	 */
	private Context mContext;
	
	/**
	 * 飞信电话
	 */
	 View prinofen_phone;
	 ImageView mPrinofenCall_imageView;
	
	 /**
	  * Any value other than "0" shows the phone views.
	  */
	 private String prinofenCallConfigValue = "1";
	
	public ContactSlidingItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		mContext = context;
	}
	
	/**
	 * Returns pixels once initView has run, and the raw dp value before that.
	 */
	public int getHolderWidth() {
		return mHolderWidth;
	}
	
	/**
	 * 用于监听侧滑View上面按钮的监听
	 * @param id 按钮的视图id。
	 * @return 侧滑容器中对应的按钮视图。
	 */
	public View getButton(int id){
		return mHolder.findViewById(id);
	}

	public ContactSlidingItem(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	/**
	 * Only this constructor runs initView; a row built through the others has no inflated views,
	 * holder or scroller.
	 */
	public ContactSlidingItem(Context context, String prinofenCallConfigValue, int mHolderWidth) {
		this(context, null);
		this.prinofenCallConfigValue = prinofenCallConfigValue;
		this.mHolderWidth = mHolderWidth;
		initView();
	}

	public ContactSlidingItem(Context context) {
		this(context, null);
	}
	
	/**
	 * 初始化成员变量，并设置部分控件的位置信息。
	 */
	private void initView() {
		mScroller = new Scroller(mContext);
		this.setOrientation(LinearLayout.HORIZONTAL);
		
		/*
		 * 将条目的XML布局文件加载到本类侧滑布局之中。
		 */
		View view = inflate(mContext, R.layout.item_sliding_contact, this);
		mViewContent = (RelativeLayout) view.findViewById(R.id.relativeLayout_view_content);
		prinofen_phone = view.findViewById(R.id.prinofen_phone);
		mPrinofenCall_imageView = (ImageView) view.findViewById(R.id.imageview_prinofen_phone);
		mHolder = (LinearLayout) findViewById(R.id.button_holder);
		// The width is given in dp and converted here, so 249 dp on a screen with density 2
		// becomes 498 pixels; every later bound uses the pixel value.
		mHolderWidth = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				mHolderWidth, getResources().getDisplayMetrics()));
		
		/*
		 * 动态设置侧滑控件总体的宽度。这里采用特定布局管理器。
		 */
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		layoutParams.width = mHolderWidth;
		mHolder.setLayoutParams(layoutParams);
		
		/*
		 * 当上层服务配置关闭了条目飞信电话的时候就不显示。
		 */
		if(prinofenCallConfigValue.equals("0")){
			prinofen_phone.setVisibility(View.GONE);
			mPrinofenCall_imageView.setVisibility(View.GONE);
		}else{
			prinofen_phone.setVisibility(View.VISIBLE);
			mPrinofenCall_imageView.setVisibility(View.VISIBLE);
		}
		
		/*
		 * 默认为贴在右边。
		 */
		scrollTo(mHolderWidth, 0);
	}

	/**
	 * @return 放置内容视图的容器。
	 */
	public RelativeLayout getmViewContent() {
		return mViewContent;
	}
	
	/**
	 * 为条目视图配置内容视图，即对应项部分的视图部分。
	 * @param view 条目的内容部分视图。
	 */
	public void setContentView(View view) {
		mViewContent.addView(view);
	}
	
	/**
	 * Animates back to the resting offset mHolderWidth unless the row is already there.
	 */
	public void scrollback() {
		if (this.getScrollX() != mHolderWidth) {
			smoothScrollTo(mHolderWidth, 0);
		}
	}
	
	/**
	 * 平滑地横向滚动到指定位置。
	 * @param destX 滚动后的X位置。
	 * @param destY 未使用，纵向位置始终为0。
	 */
	private void smoothScrollTo(int destX, int destY) {
		int scrollX = getScrollX();
		int delta = destX - scrollX;
		// Duration equals the distance in milliseconds, so 300 pixels take 300 ms.
		mScroller.startScroll(scrollX, 0, delta, 0, Math.abs(delta));
		postInvalidate();
	}
	
    /**
     * Each frame applies the scroller's position and asks for another until it finishes.
     */
    @Override
    public void computeScroll() {
        // 先检查mScroller是否已经结束了 然后判断 是否返回真
        if (mScroller.computeScrollOffset()) {
            // 滚动到当前的位置
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }
    
	/**
	 * 因为Linearlayout不能响应触摸事件，所以在外面的主要UI视图控件中重写需要继续其处理的事件。
	 * @param event 触摸事件。
	 */
	public void onRequireTouchEvent(MotionEvent event) {
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			// A new press stops any running snap, so the finger takes over from the current
			// offset.
			if(!mScroller.isFinished()){
				mScroller.abortAnimation();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int curX = (int)event.getX();
			int scrollX = getScrollX();
			int deltaX = curX - mLastX;
			// Moving the finger right lowers scrollX. The result is clamped to 0..mHolderWidth, so
			// a drag past either end stops there.
			int willX = scrollX - deltaX;
			
			/*
			 * 只有位移量不为0时，才进行移动操作。
			 */
			if (deltaX != 0) {
				if (willX < 0) {
					willX = 0;
				} else if (willX > mHolderWidth) {
					willX = mHolderWidth;
				}
				scrollTo(willX, 0);
			}
			break;
		case MotionEvent.ACTION_UP:
			int scrollX2 = getScrollX();
			int meansurWidth = mHolderWidth;;
			
			int direction = 0;
			// Snaps to the nearer end: with a width of 498, a release at 300 goes to 498 and one
			// at 200 goes to 0; exactly half goes to mHolderWidth.
			if (scrollX2 >= meansurWidth / 2) {
				direction = meansurWidth;
			}
			
			smoothScrollTo(direction, 0);
			break;
		default:
			break;
		}
		// Runs for every event, including the press, so each move is measured from the previous
		// event.
		mLastX = (int)event.getX();
	}
}
