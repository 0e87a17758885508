package com.obvalin.beside.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A customized text view which will not respond to the touch event of
 * {@link MotionEvent#ACTION_MOVE}.
 */
public class DisableScrollTextView extends CopyTextView {

	public DisableScrollTextView(Context context) {
		super(context);
	}

	public DisableScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DisableScrollTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consuming moves without passing them to super keeps the text from scrolling; down and up
		// still reach super.
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			return true;
		} else {
			return super.onTouchEvent(event);
		}
	}
}
