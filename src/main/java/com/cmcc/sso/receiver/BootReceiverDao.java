package com.cmcc.sso.receiver;

import android.content.Context;

/**
 * What BootReceiver runs at boot: the sign-in SDK's service starter, loaded by name. This base
 * starts nothing; the loaded class starts the sign-in service.
 */
public class BootReceiverDao {

    public void startService(Context context) {
    }
}
