/*
 * Stand-in for the mms2 library's GenericPdu. It is a stand-in written here: the base of an MMS PDU,
 * holding its message type.
 */
package com.google.android.mms2.pdu;

public class GenericPdu {

    private int messageType;

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }
}
