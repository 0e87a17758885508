package cn.com.prinofen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.prinofen.R;
import cn.com.prinofen.PrinofenLog;

/**
 * The Class PageControlView.
 */
public class PageControlView extends LinearLayout {	
	
	/** The m context. */
	private Context mContext;
	
	/** The m gap. */
	private int mGap = 0;
	
	/** The m size. */
	private int mSize = 0;
	
	/**
	 * -1 means no image has been set; snapCurrentIndex refuses to draw visible dots while either
	 * id is still -1.
	 */
	private int mNormlImage = -1;
	
	private int mFocusImage = -1;
	
	/** The m count. */
	private int mCount;
	
	/** The Constant DEAULT_MAX_PAGESIZE. */
	private static final int DEAULT_MAX_PAGESIZE = 30;
	
	/**
	 * Instantiates a new page control view.
	 * 
	 * @param context
	 *            the context
	 */
	public PageControlView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Instantiates a new page control view.
	 * 
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 */
	public PageControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Index 0 of the styleable is the gap and index 1 is the dot size. Both are read as
		// dimensions, cut to int, and default to 0.
		TypedArray typearray = context.obtainStyledAttributes(attrs,
				R.styleable.PageControlView2);
		mGap = (int) typearray.getDimension(0, 0);
		mSize = (int) typearray.getDimension(1, 0);
		typearray.recycle();
		init(context);
	}
	
	/**
	 * Instantiates a new page control view.
	 * 
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 * @param defStyle
	 *            the gap
	 */
	public PageControlView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		init(context);
		// Here defStyle is stored as the gap, not used as a style, and mSize stays 0.
		mGap = defStyle;
	}
	
	
	/**
	 * When true, dots are still added and take up space but get no image, so unset image ids are
	 * allowed.
	 */
	private boolean mHideView = false;
	
	public void hideTipView(boolean hide){
		this.mHideView = hide;
	}
	
	public int getCount() {
		return mCount;
	}

	public void setCount(int count) {
		this.mCount = count;
	}
	
	/**
	 *  init normal image and focus image.
	 *
	 * @param normalId the normal id
	 * @param focusId the focus id
	 * @category init
	 */
	public void initImageSourceId(int normalId, int focusId){
		mNormlImage = normalId;
		mFocusImage = focusId;
	}
	
	/**
	 * Sets the gap.
	 * 
	 * @param gap
	 *            the new gap
	 */
	public void setGap(int gap) {
		mGap = gap;
	}
	
	/**
	 * snap current tip index
	 * 
	 * @param currentIndex
	 *            the new focus.
	 */
	public void snapCurrentIndex(int currentIndex) {
		// Throws only when dots would be drawn without both images set.
		if(!mHideView && (mNormlImage == -1 || mFocusImage == -1)){
			throw new PrinofenExpressionPageControlException(
					"plase init  image source id ..");
		}

		generatePageControl(currentIndex);
	}
	
	/**
	 * Inits the.
	 * 
	 * @param context
	 *            the context
	 */
	private void init(Context context) {
		mContext = context;
	}
	
	/**
	 * Generate page control.
	 * 
	 * @param currentIndex
	 *            the m index
	 */
	private void generatePageControl(int currentIndex) {
		// Rebuilds every dot on each call, so count and focus changes show up only here.
		this.removeAllViews();
		
		// Example with 65 pages: index 62 lies in the last, partial group, so 65 % 30 = 5 dots show
		// with dot 2 focused. Index 10 lies in a full group, so 30 dots show with dot 10 focused.
		if (mCount > DEAULT_MAX_PAGESIZE) {
			if (currentIndex / DEAULT_MAX_PAGESIZE == mCount / DEAULT_MAX_PAGESIZE) {
				for (int i = 0; i < mCount % DEAULT_MAX_PAGESIZE; i++) {
					ImageView img = new ImageView(mContext);
					// Square dots of mSize, with equal weight sharing any extra width.
					LayoutParams params = new LayoutParams(mSize, mSize, 1.0f);
					if (0 != mGap) {
						params.setMargins(mGap, 0, mGap, 0);
					}

					img.setLayoutParams(params);
					// Maps the page index to its slot within the current group of 30.
					if (currentIndex >= DEAULT_MAX_PAGESIZE) {
						currentIndex %= DEAULT_MAX_PAGESIZE;
					}
					
					if (!mHideView) {
						if (currentIndex == i) {
							img.setImageResource(mFocusImage);
						} else {
							img.setImageResource(mNormlImage);
						}
					}

					this.addView(img);
				}
			} else {
				for (int i = 0; i < DEAULT_MAX_PAGESIZE; i++) {
					ImageView img = new ImageView(mContext);
					LayoutParams params = new LayoutParams(mSize, mSize, 1.0f);
					if (0 != mGap) {
						params.setMargins(mGap, 0, mGap, 0);
					}
					img.setLayoutParams(params);
					if (currentIndex >= DEAULT_MAX_PAGESIZE) {
						currentIndex %= DEAULT_MAX_PAGESIZE;
					}

					if (!mHideView) {
						if (currentIndex == i) {
							img.setImageResource(mFocusImage);
						} else {
							img.setImageResource(mNormlImage);
						}
					}
					this.addView(img);
				}
			}
		} else {
			// One dot per page. An index outside 0..mCount-1 leaves every dot unfocused.
			for (int i = 0; i < mCount; i++) {
				ImageView img = new ImageView(mContext);

				LayoutParams params = new LayoutParams(mSize, mSize, 1.0f);
				if (0 != mGap) {
					params.setMargins(mGap, 0, mGap, 0);
				}

				img.setLayoutParams(params);

				if (!mHideView) {
					if (currentIndex == i) {
						img.setImageResource(mFocusImage);
					} else {
						img.setImageResource(mNormlImage);
					}
				}

				this.addView(img);
			}
		}
	}

	/**
	 * Sets the count.
	 * 
	 * @param count
	 *            the count
	 * @param position
	 *            the position
	 * @category setCount
	 */
	public void setCount(int count, int position) {
		this.mCount = count;
	}
	
	/**
	 * Unchecked, so snapCurrentIndex declares nothing. The message is written to the log when the
	 * exception is built.
	 */
	private class PrinofenExpressionPageControlException extends
			NullPointerException {

		private static final long serialVersionUID = 1L;

		public PrinofenExpressionPageControlException(String message) {
			PrinofenLog.error("exception", "class name:" + this.getClass().getName()
					+ "  method is  snapCurrentIndex()..." + "\n"
					+ " exception message is :" + message);
		}

	}

}
