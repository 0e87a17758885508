package com.huawei.rcs.call;

import android.net.Uri;

/**
 * Content URI of the aggregated contacts (table aggregation) that RichAddressBookProvider serves. It is read when the class is first
 * used, so after RCSApplicationEx has set the provider's authority.
 */
public class AggregationData {

    public static final Uri CONTENT_URI = Uri.withAppendedPath(RichAddressBookProvider.AUTHORITY_URI, "aggregation");
}
