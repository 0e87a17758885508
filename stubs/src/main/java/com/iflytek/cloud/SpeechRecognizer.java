/*
 * Stand-in for the iFlytek speech SDK's SpeechRecognizer. It is a stand-in: the speech service can't
 * be reached here, so the engine reports a failed start, and each recognition ends at once with a
 * "no network" error.
 */
package com.iflytek.cloud;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {

    private static SpeechRecognizer recognizer;
    private final Map<String, String> parameters = new HashMap<String, String>();

    private SpeechRecognizer() {
    }

    public static synchronized SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        if (recognizer == null) {
            recognizer = new SpeechRecognizer();
        }
        if (listener != null) {
            listener.onInit(SpeechError.ERROR_NO_NETWORK);
        }
        return recognizer;
    }

    public static SpeechRecognizer getRecognizer() {
        return recognizer;
    }

    public boolean setParameter(String key, String value) {
        parameters.put(key, value);
        return true;
    }

    public int startListening(RecognizerListener listener) {
        if (listener != null) {
            listener.onError(new SpeechError(SpeechError.ERROR_NO_NETWORK, "speech service not reachable"));
        }
        return SpeechError.ERROR_NO_NETWORK;
    }

    public int writeAudio(byte[] buffer, int offset, int length) {
        return SpeechError.ERROR_NO_NETWORK;
    }

    public boolean isListening() {
        return false;
    }

    public void stopListening() {
    }

    public void cancel() {
    }

    public boolean destroy() {
        recognizer = null;
        return true;
    }
}
