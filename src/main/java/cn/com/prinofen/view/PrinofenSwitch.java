/*
 * Switch drawn as a thumb bitmap that slides between two x positions over the button's own
 * content. init sizes the view from the on and off drawables and reads the thumb size.
 * checkedChangeLeft and checkedChangeRight move the thumb and post a redraw, and onDraw paints it.
 * The thumb position does not follow isChecked(), so callers must move it themselves.
 */
package cn.com.prinofen.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import cn.com.prinofen.R;

/**
 * ClassName:PrinofenSwitch
 * function:自定义switch组件
 * 
 */
public class PrinofenSwitch extends CompoundButton {

	private Paint mPaint;
	private Paint mTextPaint;
	private Bitmap mSubviewBitmap;
	/**
	 * map is the thumb's x offset. mTop is both its y offset and the gap kept at either horizontal
	 * end.
	 */
	private float map, mTop;
	private int mWidth, mHeight;
	private int mSubviewWidth, mSubviewHeight;

	public PrinofenSwitch(Context context) {
		super(context);
		init(context);
	}

	public PrinofenSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PrinofenSwitch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// A finger toggles the switch, as the platform's check boxes do through their style.
		setClickable(true);
		mPaint = new Paint();
		mTextPaint = new Paint();
		mSubviewBitmap = ((BitmapDrawable) context.getResources()
				.getDrawable(R.drawable.prinofen_switch_subview)).getBitmap();
		mSubviewWidth = mSubviewBitmap.getWidth();
		mSubviewHeight = mSubviewBitmap.getHeight();
		Drawable onDrawable = context.getResources().getDrawable(
				R.drawable.switch_on);
		mWidth = onDrawable.getMinimumWidth();
		this.setWidth(mWidth);
		Drawable offDrawable = context.getResources().getDrawable(
				R.drawable.switch_off);
		mHeight = offDrawable.getMinimumHeight();
		this.setHeight(mHeight);

		// The division is done in integers before widening: height 31 with a 24 px thumb gives 3,
		// not 3.5.
		mTop = (mHeight - mSubviewHeight) / 2;
		map = mTop;
	}

	/**
	 * 设置默认状态
	 */
	public void setDefault() {

	}

	/**
	 * 初始化左边的状态值
	 * */
	public void checkedChangeLeft() {

		map = mTop;
		this.postInvalidate();
	}

	/**
	 * 初始化右边
	 * */
	public void checkedChangeRight() {

		// The right stop mirrors the left gap: width 60, mTop 3 and thumb 24 give x 33.
		map = mWidth - mTop - mSubviewWidth;
		this.postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {

		mPaint.setAntiAlias(true);
		float start = mSubviewHeight;
		float left = mTop;

		float right = mWidth - mTop - mSubviewWidth;

		mTextPaint.setAntiAlias(true);
		mTextPaint.setTextSize(mSubviewWidth);
		mTextPaint.setColor(Color.WHITE);

		// The thumb is drawn before super.onDraw, so CompoundButton's button drawable and text
		// paint over it.
		canvas.drawBitmap(mSubviewBitmap, map, mTop, mPaint);
		super.onDraw(canvas);
	}

}
