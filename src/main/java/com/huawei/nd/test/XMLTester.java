package com.huawei.nd.test;

import android.content.Context;

import com.huawei.nd.bean.trans.GetContentInfoReq;
import com.huawei.nd.http.NDRequest;
import com.huawei.nd.util.Log;
import com.huawei.nd.xml.NDWrapper;

/**
 * Developer check of the request serialisation: writes a sample content-info request as XML to the
 * log.
 */
public class XMLTester {

    private static final String TAG = "XMLTester";

    public static void testWrapper(Context context) {
        GetContentInfoReq req = new GetContentInfoReq();
        req.setContentID("0");
        try {
            Log.i(TAG, NDWrapper.wrap(new NDRequest(req)).toString("UTF-8"));
        } catch (Exception e) {
            Log.e(TAG, "wrap failed: " + e);
        }
    }
}
