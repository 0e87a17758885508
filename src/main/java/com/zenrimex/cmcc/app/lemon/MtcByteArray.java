package com.zenrimex.cmcc.app.lemon;

/**
 * A byte array out-parameter of the lemon API: a call stores its result here and the caller reads
 * it afterwards.
 */
public class MtcByteArray {

    private byte[] value;

    public byte[] getValue() {
        return value;
    }

    public void setValue(byte[] value) {
        this.value = value;
    }
}
