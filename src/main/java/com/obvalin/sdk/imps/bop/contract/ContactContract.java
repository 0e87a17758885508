/*
 * Holds string constants for contact data: a directory name, and the ContactColumns names for
 * name, user id, extension, phone, email, version, registration status and relationship fields,
 * which are added to the inherited id and owner id names.
 */
package com.obvalin.sdk.imps.bop.contract;

public class ContactContract {
    public static final String CONTACT_DIRECTORY = "contact";

    public interface ContactColumns extends BaseContract.BaseColumns {

        public static final String NAME = "name";

        public static final String USER_ID = "user_id";

        public static final String EXTENSION = "extension";

        public static final String MOBILE_NO = "mobile_no";

        public static final String EMAIL = "email";

        public static final String VERSION = "version";

        public static final String REGISTER_STATUS = "register_status";

        public static final String RELATIONSHIP = "relationship";

        public static final String RELATIONSHIP_USERID = "relationship_userid";
    }
}
