/*
 * Holds string constants for system contact data: a directory name and column names for name,
 * phone, user id and versions. The sort column names repeat BaseSortColumns' values without
 * extending it, and USERID maps to "user_id".
 */
package com.obvalin.sdk.imps.bop.contract;

public class SystemContactContract {
    public static final String SYSTEM_CONTACT_DIRECTORY = "system_contact";

    public interface SystemContactColumns extends BaseContract.BaseColumns {
        public static final String NAME = "name";
        public static final String ENGLISH_CHINESE_ORDER = "english_chinese_order";
        public static final String SORT_KEY = "sort_key";
        public static final String PHONE = "phone";
        public static final String SPECIAL_CHARACTERS = "special_characters";
        public static final String USERID = "user_id";
        public static final String VERSION = "version";
        // user sync version
        public static final String SYN_VERSION = "sync_version";

    }
}
