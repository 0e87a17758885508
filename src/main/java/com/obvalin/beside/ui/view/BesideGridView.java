/*
 * Grid whose height is measured with AT_MOST and a very large limit, so all rows are laid out
 * instead of scrolling inside it.
 */
package com.obvalin.beside.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 按内容高度完全展开的GridView
 */
public class BesideGridView extends GridView {
	public BesideGridView(Context context) {
		super(context);
	}

	public BesideGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BesideGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Shifting by two keeps the size clear of the two mode bits a MeasureSpec uses.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST); //重写这里的高度大小
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
