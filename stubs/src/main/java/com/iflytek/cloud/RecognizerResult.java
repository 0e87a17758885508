/*
 * Stand-in for the iFlytek speech SDK's RecognizerResult. It is a stand-in: it holds a result text.
 */
package com.iflytek.cloud;

public class RecognizerResult {

    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
