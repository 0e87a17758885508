package com.zenrimex.cmcc.app.lemon;

/**
 * A String out-parameter of the lemon API: a call stores its result here and the caller reads it
 * afterwards.
 */
public class MtcString {

    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
