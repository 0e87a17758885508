package cn.com.prinofen.connect.uni.ui;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Tracks the gestures on a list for its GestureListener: those GestureDetector knows, and the end
 * of a scroll (the finger lifted after moving), reported with the whole distance of the scroll.
 */
public class GestureTracker {

	private final GestureDetector detector;
	private final GestureListener listener;
	private MotionEvent down;
	private boolean scrolled;

	public GestureTracker(Context context, GestureListener listener) {
		this.listener = listener;
		this.detector = new GestureDetector(context, listener);
	}

	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			down = MotionEvent.obtain(event);
			scrolled = false;
			break;
		case MotionEvent.ACTION_MOVE:
			scrolled = true;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (scrolled && down != null) {
				listener.onScrollEnd(down, event, down.getX() - event.getX(),
						down.getY() - event.getY());
			}
			scrolled = false;
			break;
		default:
			break;
		}
		return detector.onTouchEvent(event);
	}
}
