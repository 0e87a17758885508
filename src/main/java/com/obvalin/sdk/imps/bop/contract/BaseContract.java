/*
 * Shared column-name strings: BaseColumns gives the id and owner id names that the contact, system
 * contact and user column interfaces inherit, and BaseSortColumns names sort-related columns.
 */
package com.obvalin.sdk.imps.bop.contract;

public class BaseContract {

	public interface BaseColumns {

		public static final String _ID = "_id";

		public static final String OWNER_ID = "owner_id";
	}

	public interface BaseSortColumns {
		public static final String ENGLISH_CHINESE_ORDER = "english_chinese_order";
		public static final String SORT_KEY = "sort_key";
		public static final String SPECIAL_CHARACTERS = "special_characters";
		public static final String IS_TOP = "is_top";
	}
}
