/*
 * Contract for an SSO worker that is started with a context, fed packets with callbacks, cancelled
 * and polled for liveness.
 */
package com.cmcc.sso.service;

import android.content.Context;
import android.os.Bundle;

public interface SsoServiceDao {

    void start(Context context);

    void addPacket(Bundle bundle, IPCCallback ipcCallback);

    void cancelThread();

    boolean isAlive();

}
