package cn.com.prinofen.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

/**
 * A tool bar that opens and closes: closed, it takes no room. With animation it slides in from,
 * or out to, its bottom edge.
 */
public class Panel extends LinearLayout {

	private static final long DURATION = 200;

	public Panel(Context context) {
		super(context);
	}

	public Panel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOpen(boolean open, boolean animate) {
		if (open == (getVisibility() == View.VISIBLE)) {
			return;
		}
		if (animate && getHeight() > 0) {
			TranslateAnimation slide = open ? new TranslateAnimation(0, 0, getHeight(), 0)
					: new TranslateAnimation(0, 0, 0, getHeight());
			slide.setDuration(DURATION);
			startAnimation(slide);
		}
		setVisibility(open ? View.VISIBLE : View.GONE);
	}
}
