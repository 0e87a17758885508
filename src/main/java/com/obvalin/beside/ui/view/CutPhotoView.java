/*
 * Paints a full-width horizontal band RENT_LENGTH pixels tall, centred vertically, by darkening
 * the strips above and below it at alpha 0xb3 and outlining the band in white. With height 1000
 * and RENT_LENGTH 600, the top strip is y 0..200 and the band is y 200..800; an odd leftover
 * rounds the top strip down.
 */
package com.obvalin.beside.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.com.prinofen.R;

public class CutPhotoView extends View {

	private int RENT_LENGTH = (int) getContext().getResources().getDimension(R.dimen.beside_cut_phont_view_height);// 矩形边长

	public CutPhotoView(Context context) {
		super(context);
	}

	public CutPhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CutPhotoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();

		Paint paint = new Paint();
		paint.setColor(0xb3000000);

		canvas.drawRect(0, 0, width, (height - RENT_LENGTH) / 2, paint);// 上
		canvas.drawRect(0, (height - RENT_LENGTH) / 2 + RENT_LENGTH, width,height, paint);// 下

		Paint pp = new Paint();
		pp.setColor(0xffffffff);// 设置边框颜色
		canvas.drawLine(0, (height - RENT_LENGTH) / 2, width,(height - RENT_LENGTH) / 2, pp);// 上1
		canvas.drawLine(0, (height - RENT_LENGTH) / 2 + RENT_LENGTH, width,(height - RENT_LENGTH) / 2 + RENT_LENGTH, pp);// 下2
		canvas.drawLine(0, (height - RENT_LENGTH) / 2, 0, (height - RENT_LENGTH) / 2 + RENT_LENGTH, pp);// 左3
		// Drawn at width - 1 so the right edge lands on the last pixel column inside the view,
		// matching the left edge at x 0.
		canvas.drawLine(width - 1, (height - RENT_LENGTH) / 2, width - 1,(height - RENT_LENGTH) / 2 + RENT_LENGTH, pp);// 右4
	}
}
