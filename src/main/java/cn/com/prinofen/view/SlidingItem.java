/*
 * Builds a list row whose content area sits beside a button holder for sending a message, a
 * message center and a call. Sideways drags reveal or hide the holder. Only the four-argument
 * constructor inflates the given layout, sizes the holder to mHolderWidth and starts the row
 * scrolled by that width. The other constructors leave the children and Scroller unset. A parent
 * feeds touches to onRequireTouchEvent, which drags the offset between 0 and mHolderWidth and
 * snaps to the nearer end on release. setPrinofenCallAndMultPersonPhone stores the contact data
 * and arms isFirstMove. The next real drag step then calls moveState, which enables or disables
 * each button for that contact.
 */
package cn.com.prinofen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import cn.com.prinofen.R;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.util.ContactListUtil;
import cn.com.prinofen.util.VoipCallDialogs;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.VoipCallHelper;

public class SlidingItem extends LinearLayout {
	private LinearLayout mHolder;

	private Context mContext;

	private Scroller mScroller;

	/**
	 * Given in dip by the constructor and turned into pixels in initView, so getHolderWidth
	 * returns pixels after construction.
	 */
	private int mHolderWidth = 249;

	private int mLastX = 0;
	
	private String prinofenCallConfigValue;

	/**
	 * Armed by setPrinofenCallAndMultPersonPhone and cleared by moveState, so button states are
	 * refreshed only on the first drag step after each setup.
	 */
	boolean isFirstMove = false;

	private LinearLayout mViewContent;

	public int getHolderWidth() {
		return mHolderWidth;
	}

	public View getButton(int id) {
		return mHolder.findViewById(id);
	}

	public SlidingItem(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlidingItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
	}

	public SlidingItem(Context context, int layout, String PrinofenCallConfig,
			int mHolderWidth) {
		this(context, null);

		// Set before initView, which needs the context for the Scroller and the inflation; the
		// config string must be non-null because initView calls equals on it.
		mContext = context;
		this.prinofenCallConfigValue = PrinofenCallConfig;
		this.mHolderWidth = mHolderWidth;
		initView(layout);
	}

	private void initView(int layout) {

		mScroller = new Scroller(mContext);
		this.setOrientation(LinearLayout.HORIZONTAL);
		View.inflate(mContext, layout, this);

		mViewContent = (LinearLayout) findViewById(R.id.view_content);
		mHolder = (LinearLayout) findViewById(R.id.button_holder);
		mHolderWidth = Math.round(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, mHolderWidth, getResources()
						.getDisplayMetrics()));

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
		params.width = mHolderWidth;
		mHolder.setLayoutParams(params);
		this.mSendMessage_imageView = (ImageView) this
				.findViewById(R.id.imageview_send_message);

		this.mPrinofenCall_imageView = (ImageView) this
				.findViewById(R.id.imageview_prinofen_call);

		this.message_center_imageView = (ImageView) this
				.findViewById(R.id.imageview_multi_person_phone);
		message_center = this.findViewById(R.id.send_message_multi_person_phone);

		prinofen_phone = this.findViewById(R.id.prinofen_call);
		send_message = this.findViewById(R.id.send_message);

		// When the config is "0", the call button and its icon are removed from the layout (GONE),
		// not only disabled.
		if (prinofenCallConfigValue.equals("0")) {
			prinofen_phone.setVisibility(View.GONE);
			mPrinofenCall_imageView.setVisibility(View.GONE);
		} else {
			prinofen_phone.setVisibility(View.VISIBLE);
			mPrinofenCall_imageView.setVisibility(View.VISIBLE);
		}
		// Starts at offset mHolderWidth; dragging right lowers the offset toward 0.
		scrollTo(mHolderWidth, 0);
	}

	public LinearLayout getmViewContent() {
		return mViewContent;
	}

	public void setContentView(View view) {
		mViewContent.addView(view);
	}

	public void scrollback() {
		if (getScrollX() != mHolderWidth) {
			smoothScrollTo(mHolderWidth, 0);
		}
	}

	private void smoothScrollTo(int destX, int destY) {
		int scrollX = getScrollX();
		int delta = destX - scrollX;
		// One ms per pixel, e.g. snapping 249 px takes 249 ms.
		mScroller.startScroll(scrollX, 0, delta, 0, Math.abs(delta));
		postInvalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	public void onRequireTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int scrollX = getScrollX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// With config "0", the first drag shows the call dialog once and stores a flag so it
			// never shows again. That event then does no scrolling, and later drags scroll
			// normally.
			if (prinofenCallConfigValue.equals("0")&&!(PrinofenConfig.UserShareStore.getBoolean(
					"IS_SHOW_PRINOFEN_CALL_OFFLINE_DIALOG", false))) {
				VoipCallDialogs.showVoipCallDialog(getContext());
				PrinofenConfig.UserShareStore.putBoolean(
						"IS_SHOW_PRINOFEN_CALL_OFFLINE_DIALOG", true);
				break;
			}
			int dx = x - mLastX;
			int newScrollX = scrollX - dx;
			// A zero step neither scrolls nor triggers moveState.
			if (dx != 0) {
				if (newScrollX < 0) {
					newScrollX = 0;
				} else if (newScrollX > mHolderWidth) {
					newScrollX = mHolderWidth;
				}
				// Button states are refreshed before the first scroll that follows
				// setPrinofenCallAndMultPersonPhone.
				moveState();
				scrollTo(newScrollX, 0);
			}

			break;
		case MotionEvent.ACTION_UP:
			int newScrollToX = mHolderWidth;
			// Snaps to the nearer end using integer half width: at 249 px the half is 124, so
			// offset 100 goes to 0 and 130 returns to 249.
			newScrollToX = scrollX < mHolderWidth / 2 ? 0 : newScrollToX;
			smoothScrollTo(newScrollToX, 0);
			break;
		default:
			break;
		}

		mLastX = x;
	}

	ImageView mSendMessage_imageView;

	View send_message;

	ImageView mPrinofenCall_imageView;

	View prinofen_phone;

	ImageView message_center_imageView;

	View message_center;

	public void setPrinofenCallAndMultPersonPhone(
			ContactListUtil.CLUOnClickListener listener, String carrier,
			int prinofenCallConfig, String mobile) {
		this.mCarrier = carrier;
		this.mCLUOnClickListener = listener;
		this.mMobile = mobile;
		this.isFirstMove = true;
	}

	ContactListUtil.CLUOnClickListener mCLUOnClickListener;

	String mCarrier;

	String mMobile;

	/**
	 * fuctor：监测View滑动状态，如果View向左滑动到指定位置，校验发短信：飞信电话：多人通话的状态
	 */
	public void moveState() {
		// This runs once per setPrinofenCallAndMultPersonPhone call. Every enabled button shares the
		// same listener.
		if (this.isFirstMove) {
			this.isFirstMove = false;

			/** 让发短信可点击 */
			mSendMessage_imageView
					.setImageResource(R.drawable.send_message_valid);
			this.send_message.setClickable(true);
			this.send_message.setOnClickListener(mCLUOnClickListener);

			/**
			 * 如果号码是中国移动号判断是否是移动定制用户当号码为中国移动、属于移动定制用户，则提供移动飞信中心功能
			 */
			if (NetworkUtil.isCmccCarrier(this.mCarrier)
					&& ContactListUtil.getInstance().isCmccUser(mContext)) {
				this.message_center_imageView
						.setImageResource(R.drawable.message_center_valid);
				this.message_center.setClickable(true);
				this.message_center.setOnClickListener(mCLUOnClickListener);
			} else {/** 让移动飞信中心不可点击 */
				this.message_center_imageView
						.setImageResource(R.drawable.message_center_invalid);
				this.message_center.setClickable(false);
				this.message_center.setOnClickListener(null);
			}
			/**
			 * 校验飞信电话的按钮的显示与点击 true 1.号码是中国移动 2.号码属于飞信电话用户 false 除正常飞信电话用户外
			 */
			boolean flg = VoipCallHelper.isCmccForCall(mContext, mMobile,
					mCarrier);
			if (flg) {
				mPrinofenCall_imageView
						.setImageResource(R.drawable.prinofen_phone_valid);
				this.prinofen_phone.setClickable(true);
				this.prinofen_phone.setOnClickListener(mCLUOnClickListener);
			} else {
				mPrinofenCall_imageView
						.setImageResource(R.drawable.prinofen_phone_invalid);
				this.prinofen_phone.setClickable(false);
				this.prinofen_phone.setOnClickListener(null);
			}
		}
	}

	/**
	 * Converts only the stored value; the holder's layout params and scroll offset set in initView
	 * keep the old width.
	 */
	public void setmHolderWidth(int mHolderWidth) {
		this.mHolderWidth = Math.round(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, mHolderWidth, getResources()
						.getDisplayMetrics()));
	}
}
