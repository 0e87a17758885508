/*
 * Renders a vertical strip that holds a search icon, which can be omitted, above the letters of
 * the fast_letter_index_letters array, scaled to fit the view height. Array entry 0 is reserved
 * for the search slot and only entries 1 onward are drawn as text. onDraw stores the Y positions
 * of the first and last letter boundaries, and onTouchEvent converts a touch Y into an array index
 * against them before notifying the listener. Touches are therefore only mapped correctly after
 * the view has been drawn once.
 */
package cn.com.prinofen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.com.prinofen.R;

/**
 * 分组字母索引控件
 */
public class FastLetterIndexView extends View {
	private OnTouchLetterListener mOnTouchLetterListener;
	private NinePatchDrawable mScrollerBg;
	private Drawable mSearch;
	private int mColorLetterNormal;
	private int mColorLetterPressed;
	private Paint mPaint;
	private String[] mLetters;
	private int mLettersLength;
	private Rect mRectScrollerBg;
	private Rect mRectSearch;
	private boolean mIsTouchDown;
	/**
	 * Taken from styleable attribute 0. When true, the search slot gets zero height, and touches
	 * above the letters report index 1 rather than 0.
	 */
	private boolean mNoSearch;
	/**
	 * Touch boundary half a gap below the icon's bottom, refreshed on every draw.
	 */
	private float mSearchY;
	/**
	 * Touch boundary half a gap below the second-to-last letter's baseline. Touches at or past it
	 * report the last index.
	 */
	private float mLastIndexY;
	
	/**
	 * The gap between cells is one third of the letter height.
	 */
	private final float mSpaceScale = (float) 1/3;
	private final float mSpaceFirstIndexPaddingTop = 4;
	private final float mSpaceLastIndexPaddingBottom = 4;
	private final int mNoSearchHeight = 0;
	
	public FastLetterIndexView(Context context) {
		super(context);
		init(context);
	}
	public FastLetterIndexView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FastLetterIndexView);
		// Must be read before init, which chooses the search drawable from it. The one-argument
		// constructor keeps it false.
		mNoSearch = a.getBoolean(0,false);
		a.recycle();
		init(context);
	}
	public FastLetterIndexView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FastLetterIndexView);
		mNoSearch = a.getBoolean(0,false);
		a.recycle();
		init(context);
	}
	private void init(Context context)
	{
		mLetters = context.getResources().getStringArray(R.array.fast_letter_index_letters);
		mLettersLength = mLetters.length;
		
		mScrollerBg = (NinePatchDrawable)context.getResources().getDrawable(R.drawable.icon_scroller_bg);
		if(!mNoSearch)
			mSearch = context.getResources().getDrawable(R.drawable.btn_scroller_search);
		else
			mSearch = new ColorDrawable(Color.TRANSPARENT);
		mColorLetterNormal = context.getResources().getColor(R.color.dialog_content);
		mColorLetterPressed = context.getResources().getColor(R.color.dialog_content);
		
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(this.mColorLetterNormal);
		mPaint.setStyle(Style.FILL);
		mPaint.setTextAlign(Align.CENTER);
		
		mRectScrollerBg = new Rect();
		mRectSearch = new Rect();
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if(mIsTouchDown)
		{
			mRectScrollerBg.set(this.getPaddingLeft(), this.getPaddingTop(), this.getWidth() - this.getPaddingRight(), this.getHeight() - this.getPaddingBottom());
			mScrollerBg.setBounds(mRectScrollerBg);
			mScrollerBg.draw(canvas);
			invalidate(mRectScrollerBg);
			
			mSearch.setState(PRESSED_ENABLED_STATE_SET);
			this.mPaint.setColor(this.mColorLetterPressed);
		}
		else
		{
			mSearch.setState(EMPTY_STATE_SET);
			this.mPaint.setColor(this.mColorLetterNormal);
		}
		int iSearchHeight;
		if(mNoSearch)
			iSearchHeight = this.mNoSearchHeight;
		else
			iSearchHeight = mSearch.getIntrinsicHeight();
		
		float fViewHeight = this.getHeight() - this.getPaddingTop() - this.getPaddingBottom();//控件可用高度，不包括的padding
		// For example, with 27 entries, 500 px of usable height and a 36 px icon: (500 - 36 - 8) /
		// (26 + 28/3) ≈ 12.9 px per letter, giving gaps of ≈ 4.3 px.
		float fTextHeight = (fViewHeight - iSearchHeight - this.mSpaceFirstIndexPaddingTop - this.mSpaceLastIndexPaddingBottom) / ((mLettersLength-1) + (mLettersLength+1)*this.mSpaceScale);//mLettersLength-1表示减去搜索按钮；mLettersLength+1表示总计出现间隙的个数；this.mSpaceScale表示每间隙与文本框高的比例
		float fSpaceHeight = fTextHeight * this.mSpaceScale;
		if(fTextHeight > this.getWidth() - this.getPaddingRight() - this.getPaddingLeft())
		{//当字母的高度超出View的宽度时，限制字母高度为View的宽度
			fTextHeight = this.getWidth() - this.getPaddingRight() - this.getPaddingLeft();
			// The leftover height is spread over the 28 gaps. With a 10 px wide strip in the
			// example above: (456 - 26 * 10) / 28 = 7 px.
			fSpaceHeight = (fViewHeight - iSearchHeight - this.mSpaceFirstIndexPaddingTop - this.mSpaceLastIndexPaddingBottom - (mLettersLength-1)*fTextHeight)/((mLettersLength+1));
		}
		
		float fCellX = this.getWidth()/2;
		
		this.mPaint.setTextSize(fTextHeight);
		
		this.mRectSearch.left = (this.getWidth()-mSearch.getIntrinsicWidth())/2;
		this.mRectSearch.top = (int) (this.getPaddingTop() + fSpaceHeight + this.mSpaceFirstIndexPaddingTop);
		this.mRectSearch.right = (this.getWidth()+mSearch.getIntrinsicWidth())/2;
		this.mRectSearch.bottom = this.mRectSearch.top + iSearchHeight;
		this.mSearch.setBounds(this.mRectSearch);
		this.mSearch.draw(canvas);
		
		this.mSearchY = mRectSearch.bottom + fSpaceHeight/2;
		
		// Index 0 is skipped because it is the search slot. Each later baseline steps down by one
		// letter height plus one gap.
		for(int iIndex = 1; iIndex < mLettersLength; ++iIndex)
		{
			float fCellBaseline;
			if(1 == iIndex)
				fCellBaseline = mRectSearch.bottom + fSpaceHeight + fTextHeight;
			else
				fCellBaseline = mRectSearch.bottom + fSpaceHeight + fTextHeight + (iIndex-1)*(fTextHeight + fSpaceHeight);
			
			if(mLettersLength - 2 == iIndex)
				mLastIndexY = fSpaceHeight/2 + fCellBaseline;
			
			canvas.drawText(this.mLetters[iIndex], fCellX, fCellBaseline, this.mPaint);
		}
		
		// The rects are shared across frames and reset after each draw.
		this.mRectScrollerBg.setEmpty();
		this.mRectSearch.setEmpty();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		switch(event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			this.mIsTouchDown = true;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			this.mIsTouchDown = false;
			break;
		}
		if(null != mOnTouchLetterListener)
		{
			float fY = event.getY();
			int iPos = 0;
			if(fY <= mSearchY)
			{
				if(mNoSearch)
					iPos = 1;
				else
					iPos = 0;
			}
			else if(fY >= mLastIndexY)
			{
				iPos = mLettersLength - 1;
			}
			else
			{
				// This is the band between mSearchY and mLastIndexY divided over indices 1..n-2.
				// With boundaries at 40 and 440 and 27 entries, each cell is 16 px, so a touch at
				// Y=90 gives (int)(50 / 16) + 1 = 4.
				float fCellHeight = (this.getHeight() - mSearchY - (this.getHeight() - mLastIndexY))/(mLettersLength-2);
				iPos = (int) ((fY - mSearchY)/fCellHeight) + 1;
				// Clamps rounding at the band edges back into the range 1..n-2, so the letter
				// lookup stays in bounds.
				if(iPos <= 1)
					iPos = 1;
				else if(iPos >= mLettersLength -1)
					iPos = mLettersLength - 2;
			}
			this.mOnTouchLetterListener.onTouchLetter(event, iPos, this.mLetters[iPos]);
		}
		// The event is always consumed and the view redrawn, so the pressed look tracks the touch.
		this.invalidate();
		return true;
	}
	
	public void setOnTouchLetterListener(OnTouchLetterListener mOnTouchLetterListener) {
		this.mOnTouchLetterListener = mOnTouchLetterListener;
	}

	public interface OnTouchLetterListener
	{
		void onTouchLetter(MotionEvent event, int position, String letter);
	}
	
}
