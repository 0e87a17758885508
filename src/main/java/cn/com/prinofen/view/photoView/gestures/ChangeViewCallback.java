package cn.com.prinofen.view.photoView.gestures;

/**
 * Told by an image browser when the user swipes to another picture and which page is shown.
 */
public interface ChangeViewCallback {

	/** left is true for a swipe towards the previous picture, right for the next. */
	void changeView(boolean left, boolean right);

	void getCurrentPageIndex(int currentPage);
}
