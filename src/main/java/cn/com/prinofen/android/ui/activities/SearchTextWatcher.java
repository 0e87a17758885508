package cn.com.prinofen.android.ui.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import cn.com.prinofen.android.logic.PortraitManager;

/**
 * Searches the contact lists as the user types into their search box. Text (spaces aside) shows
 * the clear button and filters the list; an empty box hides the button and brings the whole list
 * back. The contact screens search through the contact logic (the result comes back as their
 * contact event); the address book screen filters its own adapter, held back while the list moves.
 * In the contact picker a search shows the list of all contacts.
 */
class SearchTextWatcher implements TextWatcher {

	final BaseActivity activity;

	/** Whether the box held a keyword at the last change */
	private boolean mSearching;

	SearchTextWatcher(ContactActivity activity) {
		this.activity = activity;
	}

	SearchTextWatcher(ContactForSystemActivity activity) {
		this.activity = activity;
	}

	SearchTextWatcher(MultiSelectContactActivity activity) {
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
		String keyword = s.toString().trim();
		boolean searching = keyword.length() > 0;
		int clearVisibility = searching ? View.VISIBLE : View.GONE;
		if (activity instanceof ContactForSystemActivity) {
			ContactForSystemActivity screen = (ContactForSystemActivity) activity;
			screen.mButtonClearSearch.setVisibility(clearVisibility);
			if (!searching) {
				screen.mViewEmptyFilter.setVisibility(View.GONE);
			}
			screen.mFilter.filter(keyword, screen.mFilterListener);
		} else {
			if (activity instanceof ContactActivity) {
				ContactActivity screen = (ContactActivity) activity;
				screen.mButtonClearSearch.setVisibility(clearVisibility);
				if (searching && !mSearching) {
					// The groups are expanded for the first matches of a new search only.
					screen.mIsFirstSearch = true;
				} else if (!searching && mSearching) {
					// The whole list comes back with the groups expanded as before the search.
					screen.mIsExpandGroup = true;
				}
			} else {
				MultiSelectContactActivity screen = (MultiSelectContactActivity) activity;
				screen.mBtnDel.setVisibility(clearVisibility);
				if (searching) {
					screen.setTypeVisibility(true);
				}
			}
			PortraitManager.getContactLogic().search(keyword);
		}
		mSearching = searching;
	}
}
