package cn.com.prinofen.android.ui.adapters;

import java.util.List;
import java.util.Map;

/**
 * One result of ContactForSystemAdapter's keyword filter: the contacts that match, and the
 * section letters by position and positions by letter that the pinned headers and the index need.
 */
class FilterData {

	final ContactForSystemAdapter.KeywordFilter filter;
	List contacts;
	Map positionsAndSections;
	Map sectionsAndPositions;
	Map positionsAndSectionsAll;

	FilterData(ContactForSystemAdapter.KeywordFilter filter) {
		this.filter = filter;
	}
}
