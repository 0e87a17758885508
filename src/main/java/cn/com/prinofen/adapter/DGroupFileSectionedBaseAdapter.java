package cn.com.prinofen.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Base for the sectioned group file list. Each section is one header row followed by its item
 * rows, so list positions are counted as header, rows, header, rows and so on. Subclasses give
 * the sections and their rows; this class maps list positions onto them.
 */
public abstract class DGroupFileSectionedBaseAdapter extends BaseAdapter {

	/** Headers take view type 0; item view types start at 1. */
	private static final int HEADER_VIEW_TYPE = 0;

	public abstract int getSectionCount();

	public abstract int getCountForSection(int section);

	public abstract Object getItem(int section, int row);

	public abstract long getItemId(int section, int row);

	public abstract View getItemView(int section, int row, View convertView, ViewGroup parent);

	public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

	public int getItemViewType(int section, int row) {
		return 0;
	}

	public int getItemViewTypeCount() {
		return 1;
	}

	public int getSectionHeaderViewType(int section) {
		return HEADER_VIEW_TYPE;
	}

	@Override
	public final int getCount() {
		int count = 0;
		for (int i = 0; i < getSectionCount(); i++) {
			count += getCountForSection(i) + 1;
		}
		return count;
	}

	@Override
	public final Object getItem(int position) {
		return isSectionHeader(position) ? null
				: getItem(getSectionForPosition(position), getPositionInSectionForPosition(position));
	}

	@Override
	public final long getItemId(int position) {
		return isSectionHeader(position) ? -1
				: getItemId(getSectionForPosition(position), getPositionInSectionForPosition(position));
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (isSectionHeader(position)) {
			return getSectionHeaderView(getSectionForPosition(position), convertView, parent);
		}
		return getItemView(getSectionForPosition(position), getPositionInSectionForPosition(position), convertView,
				parent);
	}

	@Override
	public final int getItemViewType(int position) {
		if (isSectionHeader(position)) {
			return getSectionHeaderViewType(getSectionForPosition(position));
		}
		return HEADER_VIEW_TYPE + 1
				+ getItemViewType(getSectionForPosition(position), getPositionInSectionForPosition(position));
	}

	@Override
	public final int getViewTypeCount() {
		return 1 + getItemViewTypeCount();
	}

	/**
	 * @return whether the position holds a section header
	 */
	public final boolean isSectionHeader(int position) {
		int sectionStart = 0;
		for (int i = 0; i < getSectionCount() && sectionStart <= position; i++) {
			if (position == sectionStart) {
				return true;
			}
			sectionStart += getCountForSection(i) + 1;
		}
		return false;
	}

	/**
	 * @return the section that holds the position; past the end, the last section
	 */
	public final int getSectionForPosition(int position) {
		int sectionStart = 0;
		for (int i = 0; i < getSectionCount(); i++) {
			int sectionEnd = sectionStart + getCountForSection(i) + 1;
			if (position < sectionEnd) {
				return i;
			}
			sectionStart = sectionEnd;
		}
		return Math.max(0, getSectionCount() - 1);
	}

	/**
	 * @return the row of the position within its section; -1 for a header
	 */
	public int getPositionInSectionForPosition(int position) {
		int sectionStart = 0;
		for (int i = 0; i < getSectionCount(); i++) {
			int sectionEnd = sectionStart + getCountForSection(i) + 1;
			if (position < sectionEnd) {
				return position - sectionStart - 1;
			}
			sectionStart = sectionEnd;
		}
		return -1;
	}
}
