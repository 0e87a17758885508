package cn.com.prinofen.connect.uni.ui;

/**
 * A view that may keep the touch events from its children, as PullLayout does while its header is pulled.
 */
public interface HoldTouchListener {
	boolean needHoldTouchEvent();
}
