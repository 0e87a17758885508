/*
 * Stand-in for the UltraPower media engine's AudioCodecType. It is a stand-in: the audio codecs, each
 * with its number.
 */
package com.ultrapower.mcs.engine;

public enum AudioCodecType {
    iSAC(0), SILK(1), AMRWB(2);

    private final int value;

    AudioCodecType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
