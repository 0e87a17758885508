package cn.com.prinofen.android.ui.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import cn.com.prinofen.R;

/**
 * Opens the page of chat records whose number the user types into the page field; a number outside
 * 1..page count is left alone. The arrows are enabled as on the first and last page.
 */
class PageTextWatcher implements TextWatcher {

	final ChatRecordsActivity activity;

	PageTextWatcher(ChatRecordsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		int page;
		try {
			page = Integer.parseInt(s.toString().trim());
		} catch (NumberFormatException e) {
			return;
		}
		if (page < 1 || page > activity.pageCount || page == activity.currentPage) {
			return;
		}
		activity.currentPage = page;
		activity.pageIndex = activity.pageCount - page;
		activity.getChatRecords(activity.pageIndex, false);
		View left = activity.findViewById(R.id.imageview_record_left);
		View right = activity.findViewById(R.id.imageview_record_right);
		left.setEnabled(page > 1);
		right.setEnabled(page < activity.pageCount);
	}
}
