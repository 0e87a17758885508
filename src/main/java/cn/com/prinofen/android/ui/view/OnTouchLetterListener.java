package cn.com.prinofen.android.ui.view;

import android.view.MotionEvent;

/**
 * A touch on a letter of a RapidIndexView: the event, the letter's index and the letter.
 */
public interface OnTouchLetterListener {

	void onTouchLetter(MotionEvent event, int index, String letter);
}
