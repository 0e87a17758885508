/*
 * Holds a PDU with the message box and thread id it was filed under. All three are set once in the
 * constructor and only read afterwards, and the PDU reference is stored without copying.
 */
package com.google.android.mms2.util;

import com.google.android.mms2.pdu.GenericPdu;

public final class PduCacheEntry {
    private final GenericPdu mPdu;
    private final int mMessageBox;
    private final long mThreadId;

    public PduCacheEntry(GenericPdu pdu, int msgBox, long threadId) {
        super();
        this.mPdu = pdu;
        this.mMessageBox = msgBox;
        this.mThreadId = threadId;
    }
    
    public final int getMessageBox() {
        return mMessageBox;
    }
    
    public final GenericPdu getPdu() {
        return mPdu;
    }
    
    public final long getThreadId() {
        return mThreadId;
    }
}
