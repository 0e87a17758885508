/*
 * Abstract cursor adapter for a contact list with a pinned letter header, grouped by the first
 * letter of each row's sort_key column. getAlpha turns any text into an uppercase A to Z letter or
 * "#", and the header and the section indexer both rely on it, so the two always show the same
 * letters. The section methods give real results only after updateIndexer has built an indexer
 * from the cursor extras; before that they return one blank section and -1.
 */
package cn.com.prinofen.adapter;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.view.pinnedheader.ContactsSectionIndexer;
import cn.com.prinofen.view.pinnedheader.PinnedHeaderListViewOne;
import android.widget.ListView;

public abstract class BaseContactAdapterOne extends BaseSyncLoadAdapter
		implements SectionIndexer
		,PinnedHeaderListViewOne.PinnedHeaderListAdapterOne {
	/**
	 * Only its header view count is read, to tell list headers apart from cursor rows.
	 */
	private final ListView mContactListView;
	private ContactsSectionIndexer mIndexer;
	String baseAbc="ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	public BaseContactAdapterOne(Context context, Cursor cursor,
			ListView listview, View.OnClickListener abcListener) {
		super(context, cursor, listview);
		mContactListView = listview;
	}

	@Override
	public int getPinnedHeaderState(int position) {
		int realPosition = position;
		Cursor cursor = super.getCursor();

		String currentGroup = null;
		String nextGroup = null;
		if (cursor == null) {
			return 0;
		}

		// Compares the letter of the row at position minus one with the one at position, moving
		// the shared cursor. With "amy" then "ann" at position 1 both give "A", so state 1; "amy"
		// then "ben" give 2; positions inside the list headers give 0.
		if (cursor.moveToPosition(realPosition - 1)) {
			currentGroup = getAlpha(cursor.getString(cursor
					.getColumnIndex("sort_key")));
		}

		if (cursor.moveToNext()) {
			nextGroup = getAlpha(cursor.getString(cursor
					.getColumnIndex("sort_key")));
		}

		if (realPosition < mContactListView.getHeaderViewsCount()) {
			return 0;
		} else if (currentGroup == null
				|| currentGroup.equals(nextGroup)) {

			return 1;
		}
		return 2;
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		ContactHeaderHolderOne holder = (ContactHeaderHolderOne) header.getTag();

		if (holder == null) {
			holder = new ContactHeaderHolderOne();
			holder.headerText = (TextView) header
					.findViewById(R.id.header_text);
			header.setTag(holder);
		}
		// Position minus header count is the cursor row; when the cursor cannot move there the
		// header text is left as it was.
		final int realPosition = position
				- mContactListView.getHeaderViewsCount();

		Cursor cursor = super.getCursor();
		if (cursor.moveToPosition(realPosition)) {
			String alphaValue = getAlpha(cursor.getString(cursor
					.getColumnIndex("sort_key")));
			holder.headerText.setText(alphaValue);
		}
	}

	private class ContactHeaderHolderOne {
		TextView headerText;
	}

	/**
	 * Falls back to a single blank section, and -1 from both int lookups, while no indexer exists.
	 */
	public Object[] getSections() {
		return (mIndexer == null) ? new String[] { " " } : mIndexer
				.getSections();
	}

	public int getPositionForSection(int sectionIndex) {
		return (mIndexer == null) ? -1 : mIndexer
				.getPositionForSection(sectionIndex);
	}

	public int getSectionForPosition(int position) {
		return (mIndexer == null) ? -1 : mIndexer.getSectionForPosition(position);
	}

	public void loadImage() {

	}

	/**
	 * Needs an indexer from updateIndexer; unlike the int overload it has no null fallback.
	 */
	public int getPositionForSection(String letter) {
		return mIndexer.getPositionForSection(letter);
	}

	public boolean isFirstLetterPosition(int pos) {
		int section = getSectionForPosition(pos);
		String alphaString = (String) getSections()[section];
		if (alphaString != null && getPositionForSection(section) == pos) {
			return true;
		} else {
			return false;
		}
	}

	protected void updateIndexer(Cursor cursor, int count) {
		if (cursor == null) {
			mIndexer = null;
		} else {
			Bundle bundle = cursor.getExtras();
			// Letters from the extras are normalised through getAlpha, so "c" becomes "C" and "7"
			// becomes "#"; count is the total row count given to the indexer.
			if (bundle.containsKey("address_book_index_letters")) {
				String[] letters = bundle
						.getStringArray("address_book_index_letters");
				int[] counts = bundle
						.getIntArray("address_book_index_counts");
				for(int i=0;i<letters.length;i++){
					letters[i]=getAlpha(letters[i]);
				}
				mIndexer = new ContactsSectionIndexer(letters,
						counts, count);
			} else {
				mIndexer = null;
			}
		}
	}

	/**
	 * Uppercases the first non-space character and keeps it only for A to Z: " carl" gives "C",
	 * and "1st", null and blank give "#".
	 */
	protected String getAlpha(String str) {
		if (str == null) {
			return "#";
		}
		if (str.trim().length() == 0) {
			return "#";
		}
		char c = str.trim().charAt(0);

		String sortStr = ("" + c).toUpperCase();
		if(baseAbc.contains(sortStr)){
		return sortStr;
		}else{
		return "#";
		}
	}
	/**
	 * Overrides the base method, so closeCursor is not called here; it only notifies observers of
	 * the contact URI.
	 */
	@Override
	public void destory() {
		mContext.getContentResolver().notifyChange(ProviderUris.CONTACT_URI, null);
	}
}
