/*
 * A LinearLayout that reports each height change to a single callback. A shrink is reported as
 * true; a growth or an unchanged height is reported as false.
 */
package cn.com.prinofen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 捕获键盘弹出状态的Layout
 */
public class ResizeLayout extends LinearLayout {
	public interface softAlterCallback {
		public void softAltered(Boolean stat);
	}
	
	/**
	 * Only one callback is held, and each call replaces the previous one.
	 */
	public void setAlterCallback(softAlterCallback callback) {
		alterCallback = callback;
	}
	

	softAlterCallback alterCallback;
	public ResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// With no callback set, size changes are simply passed to the superclass.
		if (alterCallback == null) {
			return;
		}
		// Example: oldh 1800 and h 1000 reports true. The first layout has oldh 0, so it reports
		// false, as does a width-only change.
		if (oldh > h) {
			alterCallback.softAltered(true);
		} else {
			alterCallback.softAltered(false);
		}
	}

}
