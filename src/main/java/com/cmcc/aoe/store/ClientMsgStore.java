/*
 * Stand-in for a class of this bundled SDK that binds to its native engine or its service, which is not available here: each call does nothing and answers a neutral value (0, false, empty).
 * GENERATED-STANDIN
 */
package com.cmcc.aoe.store;

import android.content.Context;

public class ClientMsgStore {

    public static ClientMsgStore getInstance(Context arg0) {
        return null;
    }

    public ClientMsgRecord find(String arg0) {
        return null;
    }

    public void trim() {
    }

    public void insert(ClientMsgRecord arg0) {
    }
}
