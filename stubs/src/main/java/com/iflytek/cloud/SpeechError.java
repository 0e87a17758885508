/*
 * Stand-in for the iFlytek speech SDK's SpeechError. It is a stand-in: an error with a code and a
 * description.
 */
package com.iflytek.cloud;

public class SpeechError extends Exception {

    /** The SDK's code for "no network": the speech service can't be reached. */
    public static final int ERROR_NO_NETWORK = 20001;

    private final int errorCode;

    public SpeechError(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getPlainDescription(boolean withCode) {
        return withCode ? getMessage() + " (" + errorCode + ")" : getMessage();
    }
}
