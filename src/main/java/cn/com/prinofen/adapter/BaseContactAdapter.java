/*
 * Abstract cursor adapter for a contact list grouped by the first letter of each row's sort_key
 * column. getAlpha reduces any text to an uppercase A to Z letter or "#", and both the pinned
 * header and the section indexer use it, so header text and index sections agree. updateIndexer
 * must run with a cursor whose extras carry the index letters and counts before the section
 * methods return real data; until then they fall back to a single blank section and -1.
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
import cn.com.prinofen.view.pinnedheader.PinnedHeaderListView;
import android.widget.ListView;

public abstract class BaseContactAdapter extends BaseSyncLoadAdapter
		implements SectionIndexer
		,PinnedHeaderListView.PinnedHeaderListAdapter {
	/**
	 * Used only for its header view count, which separates list headers from cursor rows.
	 */
	private final ListView mContactListView;
	private ContactsSectionIndexer mIndexer;
	String baseAbc="ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	public BaseContactAdapter(Context context, Cursor cursor,
			ListView listview, View.OnClickListener abcListener) {
		super(context, cursor, listview);
		mContactListView = listview;
	}

	public BaseContactAdapter(Context context, Cursor cursor,
			ListView listview, boolean selectable) {
		super(context, cursor, selectable);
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

		// Reads the letter of the row before position and then, through moveToNext, of the row at
		// position, moving the shared cursor. Example: sort keys "adam" then "bob" at position 1
		// give "A" and "B", so state 2; equal letters or no previous row give 1, and positions
		// inside the list headers give 0.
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
		ContactHeaderHolder holder = (ContactHeaderHolder) header.getTag();

		if (holder == null) {
			holder = new ContactHeaderHolder();
			holder.headerText = (TextView) header
					.findViewById(R.id.header_text);
			header.setTag(holder);
		}
		// The header count is subtracted here so the cursor row matches the list position; the
		// header text keeps its old value when that row does not exist.
		final int realPosition = position
				- mContactListView.getHeaderViewsCount();

		Cursor cursor = super.getCursor();
		if (cursor.moveToPosition(realPosition)) {
			String alphaValue = getAlpha(cursor.getString(cursor
					.getColumnIndex("sort_key")));
			holder.headerText.setText(alphaValue);
		}
	}

	private class ContactHeaderHolder {
		TextView headerText;
	}

	/**
	 * Without an indexer there is one blank section and -1 from both int lookups.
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
	 * Requires an indexer built by updateIndexer; this overload has no null fallback.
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
			// Each letter from the extras goes through getAlpha, so "a" becomes "A" and "3"
			// becomes "#"; count is the total row count handed to the indexer.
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
	 * Takes the first non-space character in upper case and keeps it only if it is A to Z: " bob"
	 * gives "B", while "9x", null and blank give "#".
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
	 * Replaces the base behaviour: the cursor is not closed here, only observers of the contact
	 * URI are notified.
	 */
	@Override
	public void destory() {
		mContext.getContentResolver().notifyChange(ProviderUris.CONTACT_URI, null);
	}
}
