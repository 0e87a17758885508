package cn.com.prinofen.android.ui.activities;

import android.view.MotionEvent;
import android.view.View;

import cn.com.prinofen.android.ui.view.OnTouchLetterListener;

/**
 * Jumps the address book list to the letter under the finger on the index bar, and shows the letter
 * big while the bar is touched (hidden half a second after the finger leaves). The slot above the
 * letters goes to the top of the list and its search box.
 */
class LetterTouchListener implements OnTouchLetterListener {

	final ContactForSystemActivity activity;

	LetterTouchListener(ContactForSystemActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTouchLetter(MotionEvent event, int index, String letter) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			activity.mHandler.removeMessages(1);
			activity.mTextViewToastIndex.setVisibility(View.VISIBLE);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			activity.mHandler.sendEmptyMessageDelayed(1, 500L);
			break;
		default:
			break;
		}
		if (index == 0) {
			activity.mTextViewToastIndex.setVisibility(View.GONE);
			activity.mListView.setSelection(0);
			activity.mEditTextSearch.requestFocus();
			return;
		}
		activity.mTextViewToastIndex.setText(letter);
		int position = activity.mAdapter.getPositionForSection(letter);
		if (position >= 0) {
			activity.mListView.setSelection(position + activity.mListView.getHeaderViewsCount());
		}
	}
}
