/*
 * A vertical index bar: a search icon at the top, followed by entries from a string-array
 * resource, scaled to fill the view's height. onDraw works out the letter size and spacing, draws
 * the icon and letters, and records two boundaries, mSearchY and mLastIndexY. onTouchEvent uses
 * those boundaries to map a touch to an index and reports the index and its string to the
 * listener. Index 0 stands for the search icon, so onDraw must have run before touches map to the
 * right entries.
 */
package cn.com.prinofen.android.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.com.prinofen.R;

/**
 * 快速索引视图
 * 
 * 
 */
public class RapidIndexView extends View {
	/** The ratios of the space height to letter height. */
	private float mSpaceScale = 0.2f;

	/**
	 * Extra top padding above the search button.
	 */
	private float mSpaceFirstIndexPaddingTop = 4f;

	/**
	 * Extra bottom padding reserved below the last letter indicator.
	 */
	private float mSpaceLastIndexPaddingBottom = 4f;

	private Paint mPaint;
	/**
	 * Set half a space below the icon's bottom; touches at or above it give index 0.
	 */
	private float mSearchY;
	/**
	 * Set half a space below the baseline of entry mLettersLength-2; touches at or below it give
	 * the last index.
	 */
	private float mLastIndexY;
	private String[] mLetters;
	private int mLettersLength;
	/**
	 * Written by onTouchEvent and read by onDraw to pick the pressed background and colours.
	 */
	private boolean mIsTouchDown;
	/**
	 * These rects are reused on every draw and emptied at its end.
	 */
	private Rect mRectSearch;
	private Rect mRectScrollerBg;
	private int mColorLetterNormal;
	private int mColorLetterPressed; // 按下字母

	private Drawable mSearch;
	private NinePatchDrawable mScrollerBg;
	private OnTouchLetterListener mOnTouchLetterListener;

	public RapidIndexView(Context context) {
		super(context);
		init(context);
	}

	public RapidIndexView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public RapidIndexView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// Element 0 fills the search icon's slot and is never drawn as text.
		mLetters = context.getResources().getStringArray(R.array.rapid_index_letter);
		mLettersLength = mLetters.length;

		// The resource must be a nine-patch drawable or this cast throws.
		mScrollerBg = (NinePatchDrawable) context.getResources().getDrawable(R.drawable.icon_scroller_bg);
		mSearch = context.getResources().getDrawable(R.drawable.btn_scroller_search);

		mColorLetterNormal = context.getResources().getColor(R.color.rapid_index_view_latter_normal);
		mColorLetterPressed = context.getResources().getColor(R.color.rapid_index_view_latter_pressed);
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(mColorLetterNormal);
		mPaint.setStyle(Style.FILL);
		mPaint.setTextAlign(Align.CENTER);

		mRectScrollerBg = new Rect();
		mRectSearch = new Rect();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// 设置背景图片
		if (mIsTouchDown) {
			// NOTE 注意该背景图进行了重复重绘。
			mRectScrollerBg.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight()
					- getPaddingBottom());
			mScrollerBg.setBounds(mRectScrollerBg);
			mScrollerBg.draw(canvas);
			invalidate(mRectScrollerBg);

			// 设置搜索图按下的图片。
			mSearch.setState(PRESSED_ENABLED_STATE_SET);
			mPaint.setColor(mColorLetterPressed);
		} else {
			// 默认搜索图。
			mSearch.setState(EMPTY_STATE_SET);
			mPaint.setColor(mColorLetterNormal);
		}

		int letterWidth;
		float letterHeight;
		float letterSpaceHeight;
		float tmpScale = 1;

		float totalPaddingHeight;
		totalPaddingHeight = getHeight() - getPaddingTop() - getPaddingBottom();

		// The height left after the icon and the two fixed paddings is split into n-1 letter
		// heights and n+1 spaces, each space a fraction mSpaceScale of a letter. Example: 512 px
		// left and n=28 give a divisor of 27 + 0.2*29 = 32.8, so letterHeight ≈ 15.6 and each
		// space ≈ 3.12.
		letterHeight = (totalPaddingHeight - mSearch.getIntrinsicHeight() - mSpaceFirstIndexPaddingTop
				- mSpaceLastIndexPaddingBottom) / (mLettersLength - tmpScale + mSpaceScale * (mLettersLength + tmpScale));
		letterSpaceHeight = letterHeight * mSpaceScale;

		// 如果设置的字体大小超过宽度设定的就按宽度的大小设定。
		if (letterHeight > getWidth() - getPaddingRight() - getPaddingLeft()) {
			letterHeight = getWidth() - getPaddingRight() - getPaddingLeft();
			letterSpaceHeight = (totalPaddingHeight - mSearch.getIntrinsicHeight() - mSpaceFirstIndexPaddingTop
					- mSpaceLastIndexPaddingBottom - letterHeight * (mLettersLength - tmpScale)) / (mLettersLength + 1);
		}
		// Despite the name, this is the horizontal centre x used with Align.CENTER.
		letterWidth = getWidth() / 2;

		// 默认居中显示。
		mPaint.setTextSize(letterHeight);
		mRectSearch.left = (getWidth() - mSearch.getIntrinsicWidth()) / 2;
		// The icon is centred at its intrinsic size, one space plus the extra padding below the
		// top padding.
		mRectSearch.top = (int) (getPaddingTop() + letterSpaceHeight + mSpaceFirstIndexPaddingTop);
		mRectSearch.right = (getWidth() + mSearch.getIntrinsicWidth()) / 2;
		mRectSearch.bottom = mRectSearch.top + mSearch.getIntrinsicHeight();
		mSearch.setBounds(mRectSearch);
		mSearch.draw(canvas);
		invalidate(mRectSearch);
		mSearchY = mRectSearch.bottom + letterSpaceHeight / 2;

		float tempBaseY;
		// Both branches give the same baseline, iconBottom + i*(letterHeight + space); for example
		// i=3 with the sizes above lands 56.2 px below the icon.
		for (int i = 1; i < mLettersLength; i++) {
			if (1 == i) {
				tempBaseY = mRectSearch.bottom + letterSpaceHeight + letterHeight;
			} else {
				tempBaseY = mRectSearch.bottom + letterSpaceHeight + letterHeight + (i - 1)
						* (letterHeight + letterSpaceHeight);
			}
			if (mLettersLength - 2 == i) {
				mLastIndexY = letterSpaceHeight / 2 + tempBaseY;
			}

			canvas.drawText(mLetters[i], letterWidth, tempBaseY, mPaint);
		}

		// 绘制完成后清空区域。
		mRectScrollerBg.setEmpty();
		mRectSearch.setEmpty();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Move events leave mIsTouchDown unchanged. The listener below is called for every event,
		// moves included.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 既然是在用户按下/移动时面板才可以使用，就说明当有ACTION_MOVE和ACTION_UP产生时，肯定有一个ACTION_DOWN发生。
			mIsTouchDown = true;
			break;
		case MotionEvent.ACTION_UP:
			mIsTouchDown = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			mIsTouchDown = false;
			break;
		}

		if (mOnTouchLetterListener != null) {
			int index = -1;
			float curY = event.getY();
			if (curY <= mSearchY) {
				index = 0;
			} else if (curY >= mLastIndexY) {
				index = mLettersLength -1;
			} else {
				// This reduces to (mLastIndexY - mSearchY)/(n-2), splitting the middle band evenly
				// over indexes 1 to n-2. Example: boundaries 60 and 540 with n=28 give a space of
				// ≈18.46, so y=100 gives (int)(40/18.46)+1 = 3.
				float space = (getHeight() - mSearchY - (getHeight() - mLastIndexY))
						/ (mLettersLength - 2);
				index = (int) ((curY - mSearchY) / space) + 1;
				// The result is clamped so the middle band never returns 0 or the last index.
				if (index <= 1) {
					index = 1;
				} else if (index >= mLettersLength - 1) {
					index = mLettersLength - 2;
				}
			}

			mOnTouchLetterListener.onTouchLetter(event, index, mLetters[index]);
		}

		// Always consuming the event keeps the rest of the gesture, its moves and up, coming to
		// this view.
		return true;
	}

	/**
	 * 设置快速索引栏字母触摸监听器。
	 */
	public void setOnTouchLetterListener(OnTouchLetterListener onTouchLetterListener) {
		this.mOnTouchLetterListener = onTouchLetterListener;
	}
}
