/*
 * A simpler index bar that draws A to Z and '#' down its right edge, sized from the view height. A
 * nine-patch background is drawn behind the letters while setTouch(true) is in effect. It handles
 * no touches itself; callers switch the pressed look through setTouch.
 */
package cn.com.prinofen.android.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.View;

import cn.com.prinofen.R;

/**
 * 快速索引视图
 * 
 * 
 */
public class RapidView extends View {
	
	/**
	 * Pixel gap between the letters, or their background, and the right edge.
	 */
	private static final int SPACE_RIGHT = 5;
	
	private Context mContext = null;
	private NinePatchDrawable scrollerBackground = null;
	
	private Paint mPaint;
	private int count = 27;		//26个字母+“#”
	
	private Rect mRect;
	
	private boolean isTouch = false;

	public RapidView(Context context) {
		super(context);
		init(context);
	}
	
	public RapidView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public RapidView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context) {
		mContext = context;
		scrollerBackground = (NinePatchDrawable) mContext.getResources().getDrawable(R.drawable.icon_scroller_bg);
		
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(0xf0d7ffff);
		mPaint.setStyle(Style.FILL);
		mPaint.setColor(0xff959595); // 字母颜色
		mPaint.setTextAlign(Align.CENTER);
		
		mRect = new Rect();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		float totalPaddingHeight = getHeight() - 10;
		// Letters take 5/6 of the height minus 10 px, split over count. Example: a height of 610
		// gives 600 px, so letterHeight ≈ 18.52 and spacing = (600 - 500)/26 ≈ 3.85.
		float letterHeight = totalPaddingHeight * 5.0f / 6.0f / count; // 字母高度
		//设置字体大小
		mPaint.setTextSize(letterHeight);	
		
		float letterSpaceHeight = (totalPaddingHeight - letterHeight * count) / (count - 1); //字母间距
		
		// 设置背景图片
		if (isTouch) {
			
			// The background is letterHeight+6 wide, ends SPACE_RIGHT from the right edge and
			// spans the full height.
			int l = getWidth() - (int)letterHeight - 6 - SPACE_RIGHT;
			int t = 0;
			int r = getWidth() - SPACE_RIGHT;
			int b = getHeight();
			mRect.set(l, t, r, b);
			scrollerBackground.setBounds(mRect);
			scrollerBackground.draw(canvas);
			
		}
		
		for (int i = 0; i < 27; i++)
		{
			// Character code 65+i gives 'A' to 'Z' for i from 0 to 25, and i=26 draws '#'. The x
			// position equals the centre of the background rect, and baseline i sits at
			// (letterHeight + spacing)*(i+1).
			canvas.drawText(i == 26?"#":String.valueOf((char) (65 + i)), getWidth() - letterHeight / 2 - 3 - SPACE_RIGHT, (letterHeight + letterSpaceHeight) * (i + 1), mPaint);
		}
		
		if (isTouch) {
			// Calling invalidate from inside onDraw while touched asks for another draw, so the
			// pressed look keeps redrawing.
			invalidate(mRect);
		}
	}
	
	/**
	 * This does not invalidate the view, so the change shows at the next draw.
	 */
	public void setTouch(boolean isTouch) {
		this.isTouch = isTouch;
	}
}
