package com.huawei.rcs.call;

import android.net.Uri;

/**
 * Content URI of the enhanced address book contacts (table eab_contacts) that RichAddressBookProvider serves. It is read when the class is first
 * used, so after RCSApplicationEx has set the provider's authority.
 */
public class RichAddressBookData {

    public static final Uri CONTENT_URI = Uri.withAppendedPath(RichAddressBookProvider.AUTHORITY_URI, "eab");
}
