/*
 * Holds one shared instance of each query strategy, created at class load and returned by the
 * static getters, so every caller gets the same objects.
 */
package cn.com.prinofen.common.biz.query;

class SortStrategies {
	private static SearchConditionBase searchBase =   new LikeConditionBuilder();
	private static ContactSortBase  sortBase  =  new ContactSortKeyBuilder();
	private static SortRules sortRules = new DefaultSortRules();
	public static SearchConditionBase getSearchBase() {
		return searchBase;
	}
	public static ContactSortBase getSortBase() {
		return sortBase;
	}
	public static SortRules getSortRules() {
		return sortRules;
	}
}
