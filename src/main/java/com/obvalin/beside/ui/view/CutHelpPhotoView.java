/*
 * Paints a crop mask: everything outside a square window is covered in black at alpha 0xb3, and
 * the window's four edges are traced in opaque white. The window starts RENT_TOP pixels down and
 * is inset RENT_LENGTH pixels from the left and right edges. Its height equals its width, width -
 * 2 * RENT_LENGTH, so with width 720, RENT_LENGTH 60 and RENT_TOP 100 it spans x 60..660 and y
 * 100..700.
 */
package com.obvalin.beside.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.com.prinofen.R;

public class CutHelpPhotoView extends View {
	/**
	 * Read from a dimension resource and truncated to whole pixels; onDraw uses it as the
	 * horizontal inset on both sides, not as the window's side.
	 */
	private int RENT_LENGTH = (int) getContext().getResources().getDimension(R.dimen.beside_cut_help_photo_height);// 矩形边长

	private int RENT_TOP = (int) getContext().getResources().getDimension(R.dimen.beside_cut_help_photo_top);// 矩形距离顶部

	public CutHelpPhotoView(Context context) {
		super(context);
	}

	public CutHelpPhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CutHelpPhotoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();

		Paint paint = new Paint();
		paint.setColor(0xb3000000);

		canvas.drawRect(0, 0, width, RENT_TOP, paint);// 上
		canvas.drawRect(0, RENT_TOP, RENT_LENGTH, RENT_TOP + (width - RENT_LENGTH * 2), paint);// 左
		canvas.drawRect(width - RENT_LENGTH, RENT_TOP, width,RENT_TOP + (width - RENT_LENGTH * 2), paint);// 右
		canvas.drawRect(0, RENT_TOP + (width - RENT_LENGTH * 2), width,height, paint);// 下

		Paint pp = new Paint();
		pp.setColor(0xffffffff);// 设置边框颜色
		canvas.drawLine(RENT_LENGTH, RENT_TOP, width - RENT_LENGTH, RENT_TOP,pp);// 上
		canvas.drawLine(RENT_LENGTH, RENT_TOP + (width - RENT_LENGTH * 2),width - RENT_LENGTH, RENT_TOP + (width - RENT_LENGTH * 2),pp);// 下
		canvas.drawLine(RENT_LENGTH, RENT_TOP, RENT_LENGTH, RENT_TOP + (width - RENT_LENGTH * 2), pp);// 左
		canvas.drawLine(width - RENT_LENGTH, RENT_TOP, width - RENT_LENGTH,RENT_TOP + (width - RENT_LENGTH * 2), pp);// 右
	}
}
