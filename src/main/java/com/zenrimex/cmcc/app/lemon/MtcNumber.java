package com.zenrimex.cmcc.app.lemon;

/**
 * A int out-parameter of the lemon API: a call stores its result here and the caller reads it
 * afterwards.
 */
public class MtcNumber {

    private int value;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
