/*
 * Stand-in for the iFlytek speech SDK's RecognizerListener. It is a stand-in: the callback of a
 * recognition.
 */
package com.iflytek.cloud;

public interface RecognizerListener {

    void onVolumeChanged(int volume);

    void onBeginOfSpeech();

    void onEndOfSpeech();

    void onResult(RecognizerResult result, boolean isLast);

    void onError(SpeechError error);

    void onEvent(int eventType, int arg1, int arg2, String msg);
}
