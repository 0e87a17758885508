/*
 * Stand-in for the iFlytek speech SDK's SpeechListener. It is a stand-in: the callback of an upload.
 */
package com.iflytek.cloud;

import android.os.Bundle;

public interface SpeechListener {

    void onEvent(int eventType, Bundle params);

    void onData(byte[] buffer);

    void onCompleted(SpeechError error);
}
