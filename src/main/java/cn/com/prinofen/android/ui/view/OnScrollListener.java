package cn.com.prinofen.android.ui.view;

/**
 * Told by a ScrollLayout when it scrolls a screen to the left, to the right, or past its ends.
 */
public interface OnScrollListener {

	void onScrollLeft();

	void onScrollRight();

	void onScrollOutOfRange();
}
