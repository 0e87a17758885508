package cn.com.prinofen.connect.uni.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * The gestures a GestureTracker reports: those of GestureDetector and the end of a scroll.
 */
public interface GestureListener extends GestureDetector.OnGestureListener {
	boolean onScrollEnd(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);
}
